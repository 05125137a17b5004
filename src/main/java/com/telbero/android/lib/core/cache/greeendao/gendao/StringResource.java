/*
 * Plain data holder for one localized text, filled only by its constructor: stringId names the
 * text and localization selects which translation value holds.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A text of the app in one localization.
 */
public class StringResource {

    public Long id;
    public String value;
    public String stringId;
    public String localization;

    public StringResource(Long id, String value, String stringId, String localization) {
        this.id = id;
        this.value = value;
        this.stringId = stringId;
        this.localization = localization;
    }
}
