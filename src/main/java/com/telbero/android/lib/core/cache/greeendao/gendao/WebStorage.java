/*
 * Plain data holder for one stored web storage value under cacheKey, with the time it was created
 * and the time it stops being valid.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A web storage entry of the pages.
 */
public class WebStorage {

    public String cacheKey;
    public String value;
    public long created;
    public long validUntil;

    public WebStorage(String cacheKey, String value, long created, long validUntil) {
        this.cacheKey = cacheKey;
        this.value = value;
        this.created = created;
        this.validUntil = validUntil;
    }
}
