/*
 * A white layer with centred black text, hidden at first. show makes it visible and raises it over
 * its siblings, and hide just removes it from the layout.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-screen layer with a text that keeps the user out while the app is busy.
 */
public class SGInterjectionOverlay extends FrameLayout {

    public final TextView textView;

    public SGInterjectionOverlay(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Being clickable, it consumes every touch, so views beneath get none while it shows.
        setClickable(true);
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        setVisibility(GONE);
    }

    public void setInterjectionText(String text) {
        textView.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Raising it makes it cover views added to the parent after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
