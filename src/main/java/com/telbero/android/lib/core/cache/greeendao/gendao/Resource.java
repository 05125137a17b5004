/*
 * Plain data holder for one cached web resource, filled only by its constructor. Beside the key,
 * expiry time, content file and shadowed flag, it keeps the response's MIME type, encoding,
 * headers as one string, status code and reason phrase, so a stored response can be described
 * again without its body.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A cached web resource with its response; its content is in the file at dataUrl.
 */
public class Resource {

    public String cacheKey;
    public String mimeType;
    public String encoding;
    public String responseHeaders;
    public int statusCode;
    public String reasonPhrase;
    public long validUntil;
    public String dataUrl;
    public Boolean shadowed;

    public Resource(String cacheKey, String mimeType, String encoding, String responseHeaders,
            int statusCode, String reasonPhrase, long validUntil, String dataUrl,
            Boolean shadowed) {
        this.cacheKey = cacheKey;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.responseHeaders = responseHeaders;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.validUntil = validUntil;
        this.dataUrl = dataUrl;
        this.shadowed = shadowed;
    }
}
