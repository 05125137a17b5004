package com.telbero.android.lib.view.custom.container;

/**
 * Told the height a shown menu bar takes, 0 when it is hidden.
 */
public interface MenuBarHeightListener {

    void onMenuBarHeightChanged(int height);
}
