package com.telbero.android.lib.core.cache;

/**
 * One entry of the app cache: a value under its key.
 */
public class CacheEntry {

    public final String key;
    public final String value;

    public CacheEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
