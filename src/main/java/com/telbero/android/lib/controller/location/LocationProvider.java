package com.telbero.android.lib.controller.location;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(E): gets fixes from the LocationManager for a location request.
 */
public class LocationProvider {

    private final SGActivityAbstract activity;

    public LocationProvider(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void requestLocation(LocationRequestHandler request) {
    }
}
