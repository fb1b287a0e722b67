package com.base.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 平滑隐藏
 */
public class SmoothTool {

    public static final int DURATION = 300;

    /**
     * Hides the view at once and lets it fade out over DURATION ms; its parent keeps drawing it
     * while the animation runs. clearAnimation() stops the fade.
     */
    public static void exec(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(DURATION);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }
}
