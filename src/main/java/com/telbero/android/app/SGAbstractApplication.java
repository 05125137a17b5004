package com.telbero.android.app;

import android.app.Application;
import android.content.Context;

/**
 * Base application. Keeps the application context for code that has no other way to reach it.
 */
public class SGAbstractApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
