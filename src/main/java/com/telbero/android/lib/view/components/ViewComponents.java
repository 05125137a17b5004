package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Makes, loads and keeps the web views of the pages.
 */
public class ViewComponents {

    public final ViewCache viewCache = new ViewCache();
    public final ViewFactory viewFactory;
    public final ViewLoader viewLoader;

    public ViewComponents(SGActivityAbstract activity) {
        viewFactory = new ViewFactory(activity);
        viewLoader = new ViewLoader(activity);
    }
}
