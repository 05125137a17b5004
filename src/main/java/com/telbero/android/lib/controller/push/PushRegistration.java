package com.telbero.android.lib.controller.push;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(E): the registration for push messages.
 */
public class PushRegistration {

    public final String logTag = getClass().getSimpleName();
    public GoogleCloudMessaging gcm;
    final SGActivityAbstract activity;

    public PushRegistration(SGActivityAbstract activity) {
        this.activity = activity;
    }
}
