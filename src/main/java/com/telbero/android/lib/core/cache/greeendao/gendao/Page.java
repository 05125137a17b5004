/*
 * Plain data holder for one cached page, filled only by its constructor. ViewLoader reads the
 * page's HTML from the file at dataUrl and loads it with baseUrl as its base URL.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A cached page; its content is in the file at dataUrl.
 */
public class Page {

    public String cacheKey;
    public String baseUrl;
    public String dataUrl;
    public String bucket;
    public long validUntil;
    public Boolean shadowed;

    public Page(String cacheKey, String baseUrl, String dataUrl, String bucket, long validUntil,
            Boolean shadowed) {
        this.cacheKey = cacheKey;
        this.baseUrl = baseUrl;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.validUntil = validUntil;
        this.shadowed = shadowed;
    }
}
