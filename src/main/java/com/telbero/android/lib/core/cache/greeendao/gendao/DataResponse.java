/*
 * A plain row object for a cached answer to a data request, filled through one constructor whose
 * arguments follow the field order.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A cached answer to a data request.
 */
public class DataResponse {

    public String cacheKey;
    public String serial;
    public String bodyContentType;
    public String dataUrl;
    public String bucket;
    /**
     * status is a boxed Integer and may be null, while validUntil is a primitive long and always
     * holds a number.
     */
    public Integer status;
    public long validUntil;

    public DataResponse(String cacheKey, String serial, String bodyContentType, String dataUrl,
            String bucket, Integer status, long validUntil) {
        this.cacheKey = cacheKey;
        this.serial = serial;
        this.bodyContentType = bodyContentType;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.status = status;
        this.validUntil = validUntil;
    }
}
