package com.telbero.android.lib.util;

/**
 * Brings URLs to the one form used as a cache key.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Resolves an app URL and drops the fragment.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        if (UrlHelper.isAppUrl(url)) {
            url = UrlHelper.toAppUrl(url);
        }
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }
}
