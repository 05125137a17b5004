package com.telbero.android.lib.controller.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets fixes from the LocationManager for a location request. The first fix within the request's
 * accuracy, or the best one when its timeout runs out, goes to each waiting web view as event
 * location {latitude, longitude, accuracy}; without any fix they get event locationError.
 */
public class LocationProvider implements LocationListener {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> finish(null);
    private LocationRequestHandler request;
    private Location best;

    public LocationProvider(SGActivityAbstract activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens to every enabled provider until the request is answered. While it listens a further
     * request only adds its web views, which the same answer reaches.
     */
    public void requestLocation(LocationRequestHandler request) {
        if (this.request != null) {
            return;
        }
        this.request = request;
        best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AppLogger.warn(request.logTag, "No permission for the location: " + e.getMessage());
        }
        handler.postDelayed(timeout, request.timeoutMillis);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (request == null) {
            return;
        }
        if (best == null || accuracy(location) < accuracy(best)) {
            best = location;
        }
        if (request.minAccuracy == -1 || accuracy(location) <= request.minAccuracy) {
            finish(location);
        }
    }

    private static float accuracy(Location location) {
        return location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
    }

    /**
     * Stops listening and answers the waiting web views with the fix, or with the best one seen.
     */
    private void finish(Location location) {
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeout);
        Location fix = location != null ? location : best;
        for (SGWebView webView : request.webViews) {
            if (fix != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("latitude", fix.getLatitude());
                params.put("longitude", fix.getLongitude());
                params.put("accuracy", fix.hasAccuracy() ? fix.getAccuracy() : null);
                webView.getEventCallHelper().fireEvent("location", new JSONObject(params));
            } else {
                webView.getEventCallHelper().fireEvent("locationError", new JSONArray());
            }
        }
        AppLogger.info(request.logTag, fix != null ? "Location sent" : "No location within the timeout");
        request.webViews.clear();
        request = null;
        best = null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
