package com.telbero.android.lib.controller.permission;

/**
 * SCAFFOLD(E): asks the activity for runtime permissions.
 */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean requestPermission(String permission, int requestCode, PermissionListener listener) {
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
