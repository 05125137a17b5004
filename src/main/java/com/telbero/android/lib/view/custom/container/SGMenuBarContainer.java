package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * SCAFFOLD(C2): a menu bar with its own web view.
 */
public class SGMenuBarContainer extends FrameLayout {

    public SGMenuBarContainer(Context context, byte style) {
        super(context);
    }

    public void load(Bundle params) {
    }

    public void show(String animation) {
    }

    public void hide(String animation) {
    }

    public void destroy() {
    }

    public void setMenuBarHeightListener(MenuBarHeightListener listener) {
    }
}
