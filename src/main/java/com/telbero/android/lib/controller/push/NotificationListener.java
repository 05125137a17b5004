package com.telbero.android.lib.controller.push;

/**
 * Told when the pages have handled the current push notification.
 */
public interface NotificationListener {

    void onNotificationHandled();
}
