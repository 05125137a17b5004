/*
 * Builds, for one activity, one instance of each controller the commands and views work with, and
 * holds them in final fields for the lifetime of this object. Controllers that need no activity
 * are created by field initializers, which run before the constructor body; the others receive the
 * activity there. The boot state alone is kept private and read through getBootState. Other code
 * reaches these controllers through the activity, as PageLoader does for sessionState.
 */
package com.telbero.android.lib.controller;

import com.telbero.android.lib.controller.boot.AppBootState;
import com.telbero.android.lib.controller.boot.BootStateRecorder;
import com.telbero.android.lib.controller.boot.PageLoader;
import com.telbero.android.lib.controller.boot.ShadowMode;
import com.telbero.android.lib.controller.data.DataRequestHandler;
import com.telbero.android.lib.controller.data.DataResponseHandler;
import com.telbero.android.lib.controller.deeplink.DeepLinkState;
import com.telbero.android.lib.controller.location.LocationProvider;
import com.telbero.android.lib.controller.location.LocationRequestHandler;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.PushRegistration;
import com.telbero.android.lib.controller.resources.ResourceMonitor;
import com.telbero.android.lib.controller.vibration.VibratorController;
import com.telbero.android.lib.controller.view.SplashState;
import com.telbero.android.lib.controller.view.ViewManager;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.components.Preloader;

/**
 * The controllers of an activity, reached as its appController and controllers.
 */
public class AppControllers {

    /**
     * Private and final, unlike the other controllers, so code outside can only read it through
     * getBootState and never replace it.
     */
    private final AppBootState bootState;
    public final SplashState splashState = new SplashState();
    public final ViewManager viewManager;
    public final Preloader preloader;
    public final PushRegistration pushRegistration;
    public final PushNotificationHandler pushNotificationHandler = new PushNotificationHandler();
    public final LocationRequestHandler locationRequest;
    public final LocationProvider locationProvider;
    public final DataRequestHandler dataRequestHandler;
    public final DataResponseHandler dataResponseHandler;
    public final ResourceMonitor resourceMonitor;
    public final DeepLinkState deepLinkState = new DeepLinkState();
    public final VibratorController vibratorController;
    /**
     * SessionState reads its autologin key from TelberoApp.preferences when it is constructed, so
     * the application's onCreate must have set the preferences before any AppControllers is built.
     */
    public final SessionState sessionState = new SessionState();
    public final PageLoader pageLoader;
    public final ShadowMode shadowMode = new ShadowMode();
    public final BootStateRecorder bootStateRecorder = new BootStateRecorder();

    /**
     * Each controller here gets the same activity, and none of them is passed to another, so the
     * order of these lines carries no dependency.
     */
    public AppControllers(SGActivityAbstract activity) {
        bootState = new AppBootState(activity);
        viewManager = new ViewManager(activity);
        preloader = new Preloader(activity);
        pushRegistration = new PushRegistration(activity);
        locationRequest = new LocationRequestHandler(activity);
        locationProvider = new LocationProvider(activity);
        dataRequestHandler = new DataRequestHandler(activity);
        dataResponseHandler = new DataResponseHandler(activity);
        resourceMonitor = new ResourceMonitor(activity);
        vibratorController = new VibratorController(activity);
        pageLoader = new PageLoader(activity);
    }

    public AppBootState getBootState() {
        return bootState;
    }
}
