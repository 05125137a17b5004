package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A backed-up boot app: its command collection under the boot app identifier.
 */
public class BootApp {

    public String cacheKey;
    public String identifier;
    public String commandCollectionString;

    public BootApp(String cacheKey, String identifier, String commandCollectionString) {
        this.cacheKey = cacheKey;
        this.identifier = identifier;
        this.commandCollectionString = commandCollectionString;
    }
}
