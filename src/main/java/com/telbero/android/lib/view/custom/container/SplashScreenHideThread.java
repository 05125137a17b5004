package com.telbero.android.lib.view.custom.container;

/**
 * SCAFFOLD(C2): hides the splash screen on the UI thread.
 */
public class SplashScreenHideThread extends Thread {

    private final SGSplashScreenContainer container;

    public SplashScreenHideThread(SGSplashScreenContainer container, SGSplashScreenContainer splashScreen) {
        this.container = container;
    }

    @Override
    public void run() {
    }
}
