package com.telbero.android.lib.controller.location;

import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pending location request: its accuracy in meters (-1: any), its timeout and the web views
 * waiting for the location. Once the location permission is granted it asks for the location.
 */
public class LocationRequestHandler implements PermissionListener {

    public final String logTag = getClass().getSimpleName();
    public final List<SGWebView> webViews = new ArrayList<>();
    public int minAccuracy = -1;
    public int timeoutMillis = 10000;
    private final SGActivityAbstract activity;

    public LocationRequestHandler(SGActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationPermissionGranted() {
        activity.appController.locationProvider.requestLocation(this);
    }
}
