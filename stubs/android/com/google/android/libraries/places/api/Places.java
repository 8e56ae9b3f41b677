// Stand-in for Google Places (the served 6.x lacks this API): remembers that it was set up.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public class Places {
    private static boolean initialized;

    /**
     * The key and locale are ignored; real Places uses both.
     */
    public static void initialize(Context context, String apiKey, Locale locale) { initialized = true; }

    public static boolean isInitialized() { return initialized; }
}
