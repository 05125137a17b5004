/*
 * A countdown that does nothing while it ticks and, once millisInFuture has passed, hands its
 * command list and web view to the shared command handler, so the commands run once after a delay.
 * Like any CountDownTimer, it runs only after start() is called.
 */
package com.telbero.android.lib.view;

import android.os.CountDownTimer;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;

/**
 * Runs its commands when it finishes.
 */
public class CommandDelayTimer extends CountDownTimer {

    private final List<Map<String, Object>> commands;
    private final SGWebView webView;

    public CommandDelayTimer(SGActivityAbstract activity, long millisInFuture, long countDownInterval,
                             List<Map<String, Object>> commands, SGWebView webView) {
        super(millisInFuture, countDownInterval);
        this.commands = commands;
        this.webView = webView;
    }

    /**
     * Ticks are ignored, so countDownInterval does not change what the timer does.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        SGCommandHandler.getInstance().performCommands(commands, webView);
    }
}
