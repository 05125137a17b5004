package com.telbero.android.lib.controller.push;

/**
 * SCAFFOLD(E): the push notification the pages are handling.
 */
public class PushNotificationHandler {

    public NotificationListener notificationListener;
    public String currentNotificationId;
    public boolean responseFinished = false;
}
