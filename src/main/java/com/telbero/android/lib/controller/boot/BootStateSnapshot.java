package com.telbero.android.lib.controller.boot;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The shape in which a boot app's command collection is backed up.
 */
public class BootStateSnapshot {

    public final Type type = new TypeToken<Map<String, Object>>() {
    }.getType();
    public final boolean bootAppExecuted;

    public BootStateSnapshot(AppBootState state) {
        bootAppExecuted = state.bootAppExecuted;
    }
}
