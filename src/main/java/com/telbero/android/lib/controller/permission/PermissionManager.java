package com.telbero.android.lib.controller.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telbero.android.app.TelberoApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the activity for runtime permissions. A listener waits by its request code until the
 * activity forwards the result: code 2 is the camera, code 5 the location.
 */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();
    private final Map<Integer, PermissionListener> listeners = new HashMap<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * True when the permission is granted already. Otherwise the activity asks the user and the
     * listener is told when the answer grants it.
     */
    public boolean requestPermission(String permission, int requestCode, PermissionListener listener) {
        Activity activity = TelberoApp.getActivity();
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = listeners.remove(requestCode);
        if (listener == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == 2) {
            listener.onCameraPermissionGranted();
        } else if (requestCode == 5) {
            listener.onLocationPermissionGranted();
        }
    }
}
