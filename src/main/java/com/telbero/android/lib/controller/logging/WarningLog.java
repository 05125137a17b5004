package com.telbero.android.lib.controller.logging;

import android.util.Log;

/**
 * Warnings about commands that were refused. The third argument is an optional cause.
 */
public final class WarningLog {

    private WarningLog() {
    }

    public static void warn(String tag, String msg, Throwable cause) {
        Log.w(tag, msg, cause);
    }

    public static void log(String tag, String msg, Throwable cause) {
        warn(tag, msg, cause);
    }
}
