package com.telbero.android.lib.controller.view;

/**
 * Whether the splash screen is hidden.
 */
public class SplashState {

    public boolean hidden = false;
}
