package com.telbero.android.lib.controller.view;

import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.LinkedList;
import java.util.Map;

/**
 * SCAFFOLD(C2): background menus, view properties, alerts and notification banners.
 */
public class ViewManager {

    private final SGActivityAbstract activity;

    public ViewManager(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void setSplashScreenActive(boolean active) {
    }

    public void setBackgroundMenu(String targetMenu, String src, String defaultPresentationType, String gestureRecognizer) {
    }

    public void showBackgroundMenu(String targetMenu, String presentationType) {
    }

    public void hideBackgroundMenu(String targetMenu) {
    }

    public void setViewProperties(Map<String, Object> properties) {
    }

    public void showAlert(String title, String message, LinkedList<AlertButton> buttons, AlertButton cancelButton,
                          int timeout, Map<String, Object> sgcmdOnTimeout) {
    }

    public void presentNotification(String presentationType, String src, String content, Object notificationParams,
                                    String baseUrl, float timeout, float speedFactor) {
    }
}
