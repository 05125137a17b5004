/*
 * Turns each received broadcast into a status-bar notification whose tap relaunches the app's
 * launch activity with the notification id and the whole extras bundle, the two extras
 * PushNotificationHandler reads back. The id comes from the message's notificationId, or else a
 * random UUID. It serves as the notification tag and, through its hashCode, as the pending
 * intent's request code.
 */
package com.telbero.android.lib.controller.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.telbero.android.R;

import java.util.UUID;

/**
 * Receives the push messages of the push service and posts each as a notification. Its data
 * (title, message, notificationId and any further keys) is the payload; opening the notification
 * opens the app with the notification id and the payload.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "sg_push_notification_id";
    public static final String EXTRA_PAYLOAD = "sg_push_payload";
    /**
     * Shared with PushNotificationHandler.cancelCurrent; notifications are told apart by their
     * string tag, so this constant pairs with every id.
     */
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // Without a notificationId each message gets a fresh UUID, so two such messages never
        // replace each other's notification.
        String id = data.getString("notificationId", UUID.randomUUID().toString());
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra(EXTRA_NOTIFICATION_ID, id).putExtra(EXTRA_PAYLOAD, data);
        // A request code per id keeps separate pending intents, and FLAG_UPDATE_CURRENT lets a
        // repeated id carry its newest payload.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.getString("title", context.getString(R.string.app_name)))
                .setContentText(data.getString("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
