package com.telbero.android.lib.view;

import com.telbero.android.R;

/**
 * The anim resources of the animation styles the commands name (fade for null or unknown).
 */
public class AnimationStyles {

    /** The animation of a view that comes in with the given style. */
    public static int enter(String style) {
        if ("slide_left".equals(style)) return R.anim.slide_left;
        if ("slide_right".equals(style)) return R.anim.slide_right;
        if ("slide_up".equals(style)) return R.anim.slide_up;
        if ("slide_down".equals(style)) return R.anim.slide_down;
        return R.anim.fade;
    }

    /** The animation of a view that goes away with the given style. */
    public static int exit(String style) {
        if ("slide_left".equals(style)) return R.anim.slide_left_out;
        if ("slide_right".equals(style)) return R.anim.slide_right_out;
        if ("slide_up".equals(style)) return R.anim.slide_up_out;
        if ("slide_down".equals(style)) return R.anim.slide_down_out;
        return R.anim.fade_out;
    }
}
