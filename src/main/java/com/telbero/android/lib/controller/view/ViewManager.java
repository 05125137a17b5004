package com.telbero.android.lib.controller.view;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.AnimationStyles;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Background menus, view properties, the splash flag, alerts and notification banners of the
 * activity.
 */
public class ViewManager {

    public final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BackgroundMenu> backgroundMenus = new HashMap<>();
    private final GestureDetector gestureDetector;
    public boolean splashScreenActive = true;

    /**
     * A background menu: its web view, the side it shows on unless told otherwise, the gesture
     * that opens and closes it (null for none) and the side it shows on now.
     */
    private static class BackgroundMenu {
        final SGWebView webView;
        final String defaultPresentationType;
        final String gestureRecognizer;
        boolean right;

        BackgroundMenu(SGWebView webView, String defaultPresentationType, String gestureRecognizer) {
            this.webView = webView;
            this.defaultPresentationType = defaultPresentationType;
            this.gestureRecognizer = gestureRecognizer;
        }
    }

    public ViewManager(SGActivityAbstract activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (splashScreenActive || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                for (Map.Entry<String, BackgroundMenu> entry : backgroundMenus.entrySet()) {
                    if (entry.getValue().gestureRecognizer != null) {
                        boolean right = "right".equals(entry.getValue().defaultPresentationType);
                        if (right == velocityX < 0) {
                            showBackgroundMenu(entry.getKey(), null);
                        } else {
                            hideBackgroundMenu(entry.getKey());
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Watches the touches of the activity for the flings that open and close the background menus
     * with a gesture: towards the content opens, back towards the side closes.
     */
    public void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    /**
     * While the splash screen is active the gestures open no background menu.
     */
    public void setSplashScreenActive(boolean active) {
        splashScreenActive = active;
    }

    /**
     * Creates the menu web view of the name (replacing one of the same name), hidden, and loads
     * src into it.
     */
    public void setBackgroundMenu(String targetMenu, String src, String defaultPresentationType, String gestureRecognizer) {
        BackgroundMenu old = backgroundMenus.remove(targetMenu);
        if (old != null) {
            activity.root.removeView(old.webView);
            old.webView.destroy();
        }
        SGWebView webView = new SGWebView(activity);
        webView.setVisibility(View.GONE);
        activity.root.addView(webView, activity.root.indexOfChild(activity.previewContainer),
                new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        activity.components.viewLoader.load(webView, src, false);
        backgroundMenus.put(targetMenu, new BackgroundMenu(webView, defaultPresentationType, gestureRecognizer));
    }

    /**
     * Slides the menu in on the side the presentation type names ("right", else left), or on its
     * default side.
     */
    public void showBackgroundMenu(String targetMenu, String presentationType) {
        BackgroundMenu menu = backgroundMenus.get(targetMenu);
        if (menu == null) {
            AppLogger.warn(logTag, "No background menu '" + targetMenu + "' is set.");
            return;
        }
        if (menu.webView.getVisibility() == View.VISIBLE) {
            return;
        }
        menu.right = "right".equals(presentationType != null ? presentationType : menu.defaultPresentationType);
        ((FrameLayout.LayoutParams) menu.webView.getLayoutParams()).gravity = menu.right ? Gravity.RIGHT : Gravity.LEFT;
        menu.webView.setVisibility(View.VISIBLE);
        menu.webView.startAnimation(animation(AnimationStyles.enter(menu.right ? "slide_left" : "slide_right"), 0));
    }

    public void hideBackgroundMenu(String targetMenu) {
        BackgroundMenu menu = backgroundMenus.get(targetMenu);
        if (menu != null && menu.webView.getVisibility() == View.VISIBLE) {
            menu.webView.startAnimation(animation(AnimationStyles.exit(menu.right ? "slide_right" : "slide_left"), 0));
            menu.webView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies "backgroundColor" (a colour such as "#336699" or "red") to the content.
     */
    public void setViewProperties(Map<String, Object> properties) {
        Object color = properties.get("backgroundColor");
        if (color != null) {
            try {
                activity.tabContainer.setBackgroundColor(Color.parseColor(String.valueOf(color)));
            } catch (IllegalArgumentException e) {
                AppLogger.warn(logTag, "Invalid backgroundColor: " + color);
            }
        }
    }

    /**
     * Shows an alert with a button for each of the buttons and the cancel button; a click closes
     * it and runs the button's commands. After timeout seconds (if > 0) an alert still showing
     * closes and runs sgcmdOnTimeout.
     */
    public void showAlert(String title, String message, LinkedList<AlertButton> buttons, AlertButton cancelButton,
                          int timeout, Map<String, Object> sgcmdOnTimeout) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setView(column);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton.title, (dialog, which) -> run(cancelButton.cmds));
        }
        AlertDialog dialog = builder.create();
        for (AlertButton button : buttons) {
            Button view = new Button(activity);
            view.setText(button.title);
            view.setOnClickListener(v -> {
                dialog.dismiss();
                run(button.cmds);
            });
            column.addView(view);
        }
        dialog.show();
        if (timeout > 0) {
            handler.postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (sgcmdOnTimeout != null) {
                        SGCommandHandler.getInstance().performCommandsFromCommandCollection(sgcmdOnTimeout, null);
                    }
                }
            }, timeout * 1000L);
        }
    }

    private static void run(List<Map<String, Object>> cmds) {
        if (cmds != null) {
            SGCommandHandler.getInstance().performCommands(cmds, null);
        }
    }

    /**
     * Shows a banner over the screen at the top, or at the bottom for presentationType "bottom",
     * with the page src or else the content on baseUrl. notificationParams reach its page as event
     * "notificationParams". It hides after timeout seconds (if > 0) or when its page closes its
     * view; speedFactor (if > 0) speeds up its animations.
     */
    public void presentNotification(String presentationType, String src, String content, Object notificationParams,
                                    String baseUrl, float timeout, float speedFactor) {
        boolean bottom = "bottom".equals(presentationType);
        SGWebView banner = new SGWebView(activity);
        if (src != null) {
            activity.components.viewLoader.load(banner, src, false);
        } else {
            banner.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
        }
        if (notificationParams != null) {
            banner.getEventCallHelper().fireEvent("notificationParams", notificationParams);
        }
        activity.root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, bottom ? Gravity.BOTTOM : Gravity.TOP));
        banner.startAnimation(animation(AnimationStyles.enter(bottom ? "slide_up" : "slide_down"), speedFactor));
        Runnable hide = () -> {
            if (banner.getVisibility() == View.VISIBLE) {
                Animation exit = animation(AnimationStyles.exit(bottom ? "slide_down" : "slide_up"), speedFactor);
                banner.startAnimation(exit);
                banner.setVisibility(View.GONE);
                handler.postDelayed(() -> {
                    activity.root.removeView(banner);
                    banner.destroy();
                }, exit.getDuration());
            }
        };
        banner.setCloseViewListener(webView -> hide.run());
        if (timeout > 0) {
            handler.postDelayed(hide, (long) (timeout * 1000));
        }
    }

    private Animation animation(int id, float speedFactor) {
        Animation animation = AnimationUtils.loadAnimation(activity, id);
        if (speedFactor > 0) {
            animation.setDuration((long) (animation.getDuration() / speedFactor));
        }
        return animation;
    }
}
