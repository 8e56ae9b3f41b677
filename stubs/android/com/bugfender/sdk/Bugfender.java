// Stand-in for the Bugfender remote-logging SDK (the one served version lacks enableCrashReporting):
// sends nothing; logs go to logcat.
package com.bugfender.sdk;

import android.app.Application;
import android.content.Context;

public class Bugfender {
    public static void init(Context context, String appKey, boolean debug) { }

    public static void enableCrashReporting() { }

    public static void enableUIEventLogging(Application application) { }

    public static void enableLogcatLogging() { }
}
