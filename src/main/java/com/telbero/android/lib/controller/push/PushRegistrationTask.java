package com.telbero.android.lib.controller.push;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Build;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.permission.PermissionManager;

import org.json.JSONArray;

/**
 * Registers with the push service off the UI thread, keeps the token in the preferences and sends
 * it to the pages as event pushNotificationToken [token].
 */
public class PushRegistrationTask extends AsyncTask<Void, Void, String> {

    private final PushRegistration registration;

    public PushRegistrationTask(PushRegistration registration) {
        this.registration = registration;
    }

    /**
     * Since Android 13 the notifications of pushes need the user's consent; it is asked here.
     */
    @Override
    protected void onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionManager.getInstance().requestPermission(Manifest.permission.POST_NOTIFICATIONS, 7, null);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String token = registration.gcm.register(registration.getSenderId());
        TelberoApp.preferences.putString(PushRegistration.TOKEN_KEY, token);
        return token;
    }

    @Override
    protected void onPostExecute(String token) {
        AppLogger.debug(registration.logTag, "Registered for push messages");
        registration.activity.broadcastEvent("pushNotificationToken", new JSONArray().put(token));
    }
}
