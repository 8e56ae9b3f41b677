// Stand-in for the Bugfender remote-logging SDK (the one served version lacks enableCrashReporting):
// its calls do nothing, so no log, crash or UI event is collected or sent.
package com.bugfender.sdk;

import android.app.Application;
import android.content.Context;

public class Bugfender {
    public static void init(Context context, String appKey, boolean debug) { }

    public static void enableCrashReporting() { }

    public static void enableUIEventLogging(Application application) { }

    public static void enableLogcatLogging() { }
}
