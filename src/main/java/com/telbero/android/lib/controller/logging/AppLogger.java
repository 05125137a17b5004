/*
 * Sends the app's log lines to android.util.Log under one shared switch. The info, warn and error
 * forms write only while loggingEnabled is true or their forced argument is true, and their
 * two-argument forms pass false.
 */
package com.telbero.android.lib.controller.logging;

import android.util.Log;

/**
 * The app's log. While logging is switched off only the forced forms, and those given true, write.
 */
public final class AppLogger {

    /**
     * Public and static, so any caller can switch logging off for the whole process; it starts on.
     */
    public static boolean loggingEnabled = true;

    private AppLogger() {
    }

    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void info(String tag, String msg, boolean forced) {
        if (loggingEnabled || forced) {
            Log.i(tag, msg);
        }
    }

    /**
     * Writes whatever loggingEnabled and forced hold, as do warnForced and verboseForced.
     */
    public static void infoForced(String tag, String msg, boolean forced) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, false);
    }

    public static void warn(String tag, String msg, boolean forced) {
        if (loggingEnabled || forced) {
            Log.w(tag, msg);
        }
    }

    public static void warnForced(String tag, String msg, boolean forced) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, false);
    }

    public static void error(String tag, String msg, boolean forced) {
        if (loggingEnabled || forced) {
            Log.e(tag, msg);
        }
    }

    /**
     * Has no forced form, so debug lines vanish whenever logging is off.
     */
    public static void debug(String tag, String msg) {
        if (loggingEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void verboseForced(String tag, String msg, boolean forced) {
        Log.v(tag, msg);
    }
}
