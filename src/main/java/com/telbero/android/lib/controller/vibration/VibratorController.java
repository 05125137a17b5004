/*
 * Looks up the system vibrator service once, when the object is built, and exposes it as a public
 * field.
 */
package com.telbero.android.lib.controller.vibration;

import android.content.Context;
import android.os.Vibrator;

/**
 * The device's vibrator.
 */
public class VibratorController {

    public final String tag = getClass().getSimpleName();
    public final Vibrator vibrator;

    public VibratorController(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
