package com.telbero.android.lib.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch of the view it is set on.
 */
public class TouchBlockingListener implements View.OnTouchListener {

    private final SGActivityAbstract activity;

    public TouchBlockingListener(SGActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
