package com.telbero.android.lib.controller.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telbero.android.lib.view.SGActivityAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The push notification the pages are handling: the one whose notification the user opened last.
 */
public class PushNotificationHandler {

    public NotificationListener notificationListener;
    public String currentNotificationId;
    public boolean responseFinished = false;

    /**
     * An intent from an opened notification makes it the current one and goes to the pages as
     * event pushNotification [id, payload].
     */
    public void handleIntent(SGActivityAbstract activity, Intent intent) {
        String id = intent != null ? intent.getStringExtra(PushReceiver.EXTRA_NOTIFICATION_ID) : null;
        if (id == null) {
            return;
        }
        Bundle payload = intent.getBundleExtra(PushReceiver.EXTRA_PAYLOAD);
        currentNotificationId = id;
        responseFinished = false;
        Map<String, Object> data = new HashMap<>();
        if (payload != null) {
            for (String key : payload.keySet()) {
                data.put(key, String.valueOf(payload.get(key)));
            }
        }
        activity.broadcastEvent("pushNotification", new JSONArray().put(id).put(new JSONObject(data)));
    }

    /**
     * Removes the current notification from the status bar.
     */
    public void cancelCurrent(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(currentNotificationId, PushReceiver.NOTIFICATION_ID);
    }
}
