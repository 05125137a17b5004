package com.telbero.android.lib.controller.boot;

import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the boot: until {@link #complete()} only the safe commands run, the others wait in the
 * listeners. If no boot app arrives before the failover timer ends, the backed-up boot apps run.
 */
public class AppBootState {

    /**
     * Called once the boot app has run, with the time it completed.
     */
    public interface Listener {
        void handle(long timestamp);
    }

    public final String tag = getClass().getSimpleName();
    public final List<Listener> listeners = new ArrayList<>();
    public boolean safeBootExecution = true;
    public boolean bootAppStarted = false;
    public boolean bootAppExecuted = false;
    public CountDownTimer failoverCountDownTimer;
    private final SGActivityAbstract activity;

    public AppBootState(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Ends the boot: the waiting commands run and the interjection overlay hides.
     */
    public void complete() {
        bootAppExecuted = true;
        safeBootExecution = false;
        long now = System.currentTimeMillis();
        List<Listener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (Listener listener : waiting) {
            listener.handle(now);
        }
        if (activity.interjectionOverlay != null) {
            activity.interjectionOverlay.hide();
        }
    }

    /**
     * Starts the failover timer: when it ends, the boot apps backed up in the cache run unless a boot
     * app has run already, and the splash screen hides.
     */
    public void startFailoverTimer(long millis) {
        failoverCountDownTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                failoverCountDownTimer = null;
                if (!bootAppExecuted) {
                    AppLogger.infoForced(tag, "No boot app in time, replaying the backup", true);
                    for (CacheEntry entry : TelberoApp.cache.entries()) {
                        Map<String, Object> collection = new Gson().fromJson(entry.value,
                                new BootStateSnapshot(AppBootState.this).type);
                        SGCommandHandler.getInstance().performCommandsFromCommandCollection(collection, null);
                    }
                    complete();
                }
                Map<String, Object> hideSplash = new HashMap<>();
                hideSplash.put("c", "hideSplashScreen");
                SGCommandHandler.getInstance().performCommands(Collections.singletonList(hideSplash), null);
            }
        }.start();
    }
}
