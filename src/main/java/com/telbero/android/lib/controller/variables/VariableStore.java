package com.telbero.android.lib.controller.variables;

import com.telbero.android.app.AppGlobals;
import com.telbero.android.lib.core.cache.greeendao.gendao.Variable;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;

/**
 * The variables the server sets, on table VARIABLE, by name in the one context "app".
 */
public class VariableStore {

    public static final String CONTEXT = "app";
    private final VariableDao dao;

    public VariableStore(VariableDao dao) {
        this.dao = dao;
    }

    /**
     * Stores the value under the name in the store of {@link AppGlobals}, replacing an earlier one:
     * the unique index on name and context replaces that row.
     */
    public static void setVariable(String name, String value) {
        AppGlobals.getInstance();
        AppGlobals.variableStore.dao.insertOrReplace(new Variable(null, value, name, CONTEXT));
    }

    public void removeVariable(String name) {
        for (Object variable : dao.queryRaw("WHERE NAME = ? AND CONTEXT = ?", name, CONTEXT)) {
            dao.deleteByKey(((Variable) variable).id);
        }
    }
}
