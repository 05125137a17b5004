/*
 * Writes the boot state's bootAppExecuted flag to the preferences, replacing the value stored by
 * any earlier record call.
 */
package com.telbero.android.lib.controller.boot;

import com.telbero.android.app.TelberoApp;

/**
 * Keeps the boot state in the preferences.
 */
public class BootStateRecorder {

    public static final String KEY_BOOT_APP_EXECUTED = "sg_sp_boot_app_executed";

    public void record(AppBootState state) {
        TelberoApp.preferences.putBoolean(KEY_BOOT_APP_EXECUTED, state.bootAppExecuted);
    }
}
