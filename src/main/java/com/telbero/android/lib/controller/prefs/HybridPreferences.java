/*
 * Wraps the private preferences file "sg_hybrid_shared_prefs" with typed get and put helpers.
 * Every accessor first re-fetches the file when the preferences field is null, then reads or
 * writes it. Writes go through commit, so they finish before returning and report success as a
 * boolean. The boolean helpers also skip null keys, and shouldIgnoreCache reads a stored int flag.
 */
package com.telbero.android.lib.controller.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.command.CommandExecutor;

public final class HybridPreferences implements CommandExecutor {

    protected final String logTag = getClass().getSimpleName();
    /**
     * Public and mutable, so outside code may replace it or set it to null; each accessor's null
     * check restores it by calling reloadPreferences.
     */
    public SharedPreferences preferences;
    private Context context;

    public HybridPreferences(final Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("sg_hybrid_shared_prefs",
                Context.MODE_PRIVATE);
    }

    /**
     * Fetches the same file name and mode as the constructor, so a reload always points at the
     * same stored data.
     */
    public final void reloadPreferences() {
        this.preferences = this.context.getSharedPreferences("sg_hybrid_shared_prefs",
                Context.MODE_PRIVATE);
    }

    public final boolean shouldIgnoreCache() {
        // Only a stored 1 means true; a missing key falls back to 0, and a value such as 2 also
        // gives false.
        return getInt("sg_sp_app_config_ignore_cache", 0) == 1;
    }

    public final String getString(final String key, final String defValue) {
        if (this.preferences == null) {
            this.reloadPreferences();
        }
        return this.preferences.getString(key, defValue);
    }

    public final boolean putString(final String key, final String value) {
        if (this.preferences == null) {
            this.reloadPreferences();
        }
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        // Commit writes synchronously and returns false if the write failed; the put helpers pass
        // that result on.
        return editor.commit();
    }

    public final int getInt(final String key, final int defValue) {
        if (this.preferences == null) {
            this.reloadPreferences();
        }
        return this.preferences.getInt(key, defValue);
    }

    public final boolean putInt(final String key, final int value) {

        if (this.preferences == null) {
            this.reloadPreferences();
        }

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    /**
     * A null key never reaches storage: the method returns false without touching the editor.
     */
    public final boolean putBoolean(final String key, final boolean value) {

        boolean result = false;
        if (key != null) {
            if (this.preferences == null) {
                this.reloadPreferences();
            }

            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(key, value);
            result = editor.commit();
        }
        return result;
    }

    /**
     * A null key returns defValue unchanged, with no read from storage.
     */
    public final boolean getBoolean(final String key, final boolean defValue) {

        boolean value = defValue;
        if (key != null) {

            if (this.preferences == null) {
                this.reloadPreferences();
            }
            value = this.preferences.getBoolean(key, defValue);
        }
        return value;
    }
}
