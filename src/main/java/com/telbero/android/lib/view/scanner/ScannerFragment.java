package com.telbero.android.lib.view.scanner;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.AnimationStyles;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.CloseViewListener;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The scanner: the camera preview under the scanner page. One instance at a time, cleared when the
 * scanner has closed.
 */
public class ScannerFragment extends Fragment implements CloseViewListener {

    private static ScannerFragment instance;
    public SGActivityAbstract activity;
    public String url;
    public SGWebView webView;
    public String eventParams;
    public String callbackId;
    public int openAnimation;
    public int closeAnimation;
    private SGCameraPreview preview;

    public static ScannerFragment getInstance() {
        if (instance == null) {
            instance = new ScannerFragment();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Reads the scanner page's src, the event parameters (an empty JSON object when none) and the
     * animations of the animation style from the arguments.
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        url = arguments.getString("src");
        eventParams = arguments.getString("eventParams", "{}");
        openAnimation = AnimationStyles.enter(arguments.getString("animation"));
        closeAnimation = AnimationStyles.exit(arguments.getString("animation"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(activity);
        preview = new SGCameraPreview(activity);
        layout.addView(preview);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // the page lies over the preview, which shows through it
        webView.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(webView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.scannerController.attachPreview(preview);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.scannerController.pausePreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.scannerController.resumePreview();
    }

    /**
     * Stops the camera as the scanner closes.
     */
    public void close() {
        if (preview != null) {
            preview.release();
        }
    }

    /**
     * The scanner page asked to close its view: closes the scanner.
     */
    @Override
    public void onCloseView(SGWebView view) {
        activity.closeScanner(null);
    }
}
