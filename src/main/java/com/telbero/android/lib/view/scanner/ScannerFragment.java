package com.telbero.android.lib.view.scanner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telbero.android.lib.view.custom.CloseViewListener;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(F): the scanner: the camera preview under the scanner page.
 */
public class ScannerFragment extends Fragment implements CloseViewListener {

    private static ScannerFragment instance;
    public FragmentActivity activity;
    public String url;
    public SGWebView webView;
    public String eventParams;
    public String callbackId;
    public int openAnimation;
    public int closeAnimation;

    public static ScannerFragment getInstance() {
        if (instance == null) {
            instance = new ScannerFragment();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void loadArguments() {
    }

    public void close() {
    }

    @Override
    public void onCloseView(SGWebView view) {
    }
}
