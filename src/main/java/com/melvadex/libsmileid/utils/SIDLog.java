package com.melvadex.libsmileid.utils;

import android.util.Log;

/**
 * Class responsible for handling logs in smile identity sdk.
 * Debug mode is true by default.
 */
public final class SIDLog {

    /**
     * Public and mutable. Setting it to false silences all four levels. Every tag gets the
     * "MelvaDex: " prefix.
     */
    public static boolean isDebugMode = true;

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            // Appending "" turns a null msg into the text "null" before it reaches Log.
            Log.d("MelvaDex: " + tag, msg + "");
        }
    }

    public static void e(String tag, String msg) {
        if (isDebugMode) {
            Log.e("MelvaDex: " + tag, msg + "");
        }
    }

    public static void i(String tag, String msg) {
        if (isDebugMode) {
            Log.i("MelvaDex: " + tag, msg + "");
        }
    }

    public static void w(String tag, String msg) {
        if (isDebugMode) {
            Log.w("MelvaDex: " + tag, msg + "");
        }
    }
}
