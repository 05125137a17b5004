package com.telbero.android.lib.config;

/**
 * Switches of the app's modes.
 */
public final class ModeFlags {

    /**
     * When set, no analytics event is sent.
     */
    public static boolean analyticsDisabled = false;
}
