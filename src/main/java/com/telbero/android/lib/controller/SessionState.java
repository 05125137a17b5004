package com.telbero.android.lib.controller;

import com.telbero.android.app.TelberoApp;

/**
 * The session of the pages: its autologin key, kept in the preferences too.
 */
public class SessionState {

    public static final String KEY_AUTOLOGIN = "sg_sp_autologin_key";
    public String autologinKey;

    public SessionState() {
        autologinKey = TelberoApp.preferences.getString(KEY_AUTOLOGIN, null);
    }

    public void setAutologinKey(String key) {
        autologinKey = key;
        TelberoApp.preferences.putString(KEY_AUTOLOGIN, key);
    }

    /**
     * Forgets the autologin key.
     */
    public void reset() {
        setAutologinKey(null);
    }
}
