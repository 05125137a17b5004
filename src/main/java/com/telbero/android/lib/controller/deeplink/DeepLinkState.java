package com.telbero.android.lib.controller.deeplink;

/**
 * Serials of the deep links: the last one received by the app and the last one a page answered.
 */
public class DeepLinkState {

    public final String tag = getClass().getSimpleName();
    public int serial = 0;
    public int lastReceivedSerial = -1;
}
