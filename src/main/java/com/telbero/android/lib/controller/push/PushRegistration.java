package com.telbero.android.lib.controller.push;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.R;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The registration for push messages: the push service, the app's sender id and the token the
 * service gave, kept in the preferences.
 */
public class PushRegistration {

    public static final String TOKEN_KEY = "sg_sp_push_notification_token";

    public final String logTag = getClass().getSimpleName();
    public GoogleCloudMessaging gcm;
    final SGActivityAbstract activity;

    public PushRegistration(SGActivityAbstract activity) {
        this.activity = activity;
    }

    String getSenderId() {
        return TelberoApp.config("sg_sp_app_config_push_sender_id", R.string.sg_sp_app_config_push_sender_id);
    }
}
