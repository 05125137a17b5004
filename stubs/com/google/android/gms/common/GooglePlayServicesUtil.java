/*
 * Stand-in for Google Play services' availability check, which can't be had here: it reports the
 * services available (0) unless a test sets another result code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    /**
     * The result of the check: 0 is available; 1 missing, 2 too old and 3 disabled can be mended
     * by the user. Only tests set it.
     */
    public static int availability = 0;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode >= 1 && errorCode <= 3;
    }

    /**
     * A dialog telling the user that Google Play services need to be installed, updated or enabled.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
