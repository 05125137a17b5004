package com.telbero.android.lib.controller.boot;

import com.telbero.android.R;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.util.UrlHelper;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the boot page into the boot web view, with the autologin key of the session as header.
 */
public class PageLoader {

    private final SGActivityAbstract activity;

    public PageLoader(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Loads url, or the configured boot page when url is null.
     */
    public void load(String url) {
        if (url == null) {
            url = TelberoApp.config("sg_sp_app_config_boot_url", R.string.sg_sp_app_config_boot_url);
        }
        if (UrlHelper.isAppUrl(url)) {
            url = UrlHelper.toAppUrl(url);
        }
        Map<String, String> headers = new HashMap<>();
        String key = activity.controllers.sessionState.autologinKey;
        if (key != null) {
            headers.put("X-Autologin-Key", key);
        }
        activity.bootWebView.loadUrl(url, headers);
    }
}
