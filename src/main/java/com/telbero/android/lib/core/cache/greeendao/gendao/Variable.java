package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A variable set by the pages, by name within a context.
 */
public class Variable {

    public Long id;
    public String value;
    public String name;
    public String context;

    public Variable(Long id, String value, String name, String context) {
        this.id = id;
        this.value = value;
        this.name = name;
        this.context = context;
    }
}
