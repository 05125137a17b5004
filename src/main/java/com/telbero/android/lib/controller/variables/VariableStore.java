package com.telbero.android.lib.controller.variables;

import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;

/**
 * SCAFFOLD(D): the variables the server sets, on table VARIABLE.
 */
public class VariableStore {

    private final VariableDao dao;

    public VariableStore(VariableDao dao) {
        this.dao = dao;
    }

    public static void setVariable(String name, String value) {
    }

    public void removeVariable(String name) {
    }
}
