/*
 * SCAFFOLD(E) Stand-in for Google Cloud Messaging, which can't be had here.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }
}
