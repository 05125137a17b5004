/*
 * Launches the launcher activity under Robolectric and replays a JSON file of command collections
 * into the boot web view's "sg" bridge. If a boot URL property is given, it is written to
 * preferences before the activity is built. After the last collection it prints the boot page,
 * each tab's stack, and whether the splash screen and overlay are showing.
 */
package com.telbero.android.lib.controller.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.telbero.android.app.TelberoActivity;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start (see README): runs the launcher activity with the boot URL -Dboot.url, hands the command
 * collections of the file -Dcommands to the boot page's sg bridge and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The preference is written only when the property is set; otherwise whatever value is
        // already stored stays in place.
        if (System.getProperty("boot.url") != null) {
            TelberoApp.preferences.putString("sg_sp_app_config_boot_url", System.getProperty("boot.url"));
        }
        TelberoActivity activity = Robolectric.buildActivity(TelberoActivity.class).setup().get();
        // The default path is resolved against the working directory of the test run.
        String file = System.getProperty("commands", "examples/boot.json");
        Gson gson = new Gson();
        // The file must hold a JSON array. Gson reads it into plain lists and maps, and each
        // element is written back to a JSON string, so the bridge receives one collection per
        // call.
        for (Object collection : gson.fromJson(new String(Files.readAllBytes(Paths.get(file))), List.class)) {
            ((SGWebView.Bridge) shadowOf(activity.bootWebView).getJavascriptInterface("sg"))
                    .performCommands(gson.toJson(collection));
            // Draining the main looper lets everything one collection posted finish before the
            // next collection is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("boot page: " + activity.bootWebView.getSrc());
        for (TabController.Tab tab : activity.tabController.tabs.values()) {
            // The top page is the last element of the stack, and an empty stack prints "-".
            System.out.println("tab " + tab.name + (tab == activity.tabController.currentTab ? " (current)" : "")
                    + ": " + tab.stack.size() + " page(s), top " + (tab.stack.isEmpty() ? "-" : tab.stack.getLast().getSrc()));
        }
        System.out.println("splash screen: " + visibility(activity.splashScreenContainer));
        System.out.println("overlay: " + visibility(activity.interjectionOverlay) + " "
                + activity.interjectionOverlay.textView.getText());
    }

    /**
     * INVISIBLE and GONE both print as hidden.
     */
    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
