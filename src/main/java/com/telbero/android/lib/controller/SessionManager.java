package com.telbero.android.lib.controller;

import android.webkit.CookieManager;

/**
 * The web session shared by all pages.
 */
public final class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Forgets the cookies of the web views.
     */
    public void clear() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
