package com.telbero.android.lib.controller.boot;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The commands that are safe to run before the boot app has completed.
 */
public class CommandNameList extends ArrayList<String> {

    public CommandNameList() {
        super(Arrays.asList("setVariable", "setWebStorageEntry", "setPage", "clearCache", "setAutologinKey",
                "preloadView"));
    }
}
