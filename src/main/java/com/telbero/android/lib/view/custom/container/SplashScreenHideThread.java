/*
 * No view work happens on this thread: run only posts the container's hide to the main looper, so
 * the fade-out and the visibility change run on the UI thread.
 */
package com.telbero.android.lib.view.custom.container;

import android.os.Handler;
import android.os.Looper;

/**
 * Hides the splash screen on the UI thread.
 */
public class SplashScreenHideThread extends Thread {

    private final SGSplashScreenContainer container;

    public SplashScreenHideThread(SGSplashScreenContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(container::hide);
    }
}
