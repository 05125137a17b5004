package com.telbero.android.app;

import com.telbero.android.lib.controller.variables.VariableStore;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Globals shared by the commands: the current activity and the variable store.
 */
public final class AppGlobals {

    public static VariableStore variableStore;
    private static AppGlobals instance;

    private AppGlobals() {
        variableStore = new VariableStore(TelberoApp.daoSession.getVariableDao());
    }

    /**
     * Creates the globals once.
     */
    public static synchronized AppGlobals getInstance() {
        if (instance == null) {
            instance = new AppGlobals();
        }
        return instance;
    }

    public static SGActivityAbstract getCurrentActivity() {
        return TelberoApp.getActivity();
    }
}
