/*
 * Recognizes app URLs by their fixed prefix and rewrites them into full URLs under the base URL
 * read from the app config.
 */
package com.telbero.android.lib.util;

import com.telbero.android.R;
import com.telbero.android.app.TelberoApp;

/**
 * App URLs (app://path) name pages under the configured base URL.
 */
public final class UrlHelper {

    public static final String APP_SCHEME = "app://";

    private UrlHelper() {
    }

    public static boolean isAppUrl(String url) {
        return url != null && url.startsWith(APP_SCHEME);
    }

    public static String toAppUrl(String url) {
        String base = TelberoApp.config("sg_sp_app_config_base_url", R.string.sg_sp_app_config_base_url);
        return base.replaceAll("/+$", "") + "/" + url.substring(APP_SCHEME.length()).replaceAll("^/+", "");
    }
}
