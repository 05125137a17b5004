package com.telbero.android.lib.controller.menubar;

import android.view.ViewGroup;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu bars by their src and the one shown in the menu bar parent.
 */
public class MenuBarManager {

    public final String logTag = getClass().getSimpleName();
    public final Map<String, SGMenuBarContainer> menuBars = new HashMap<>();
    public SGMenuBarContainer menuBar;
    public final ViewGroup menuBarParent;

    public MenuBarManager(ViewGroup menuBarParent) {
        this.menuBarParent = menuBarParent;
    }
}
