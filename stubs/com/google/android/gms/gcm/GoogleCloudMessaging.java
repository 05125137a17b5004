/*
 * Stand-in for Google Cloud Messaging, which can't be had here: it makes the registration token
 * locally instead of asking the push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * A registration token for the senders: their ids and a random part.
     */
    public String register(String... senderIds) {
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
