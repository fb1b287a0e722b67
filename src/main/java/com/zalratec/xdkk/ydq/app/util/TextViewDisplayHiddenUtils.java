/*
 * Toggles a TextView between a collapsed height of maxDescripLine lines and its full text height
 * by animating its height over 350 ms. The expanded or collapsed state is one static flag shared
 * by every TextView passed in, so each call flips the state regardless of which view it gets.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class TextViewDisplayHiddenUtils {
    /**
     * Public and mutable, so changing it alters the collapsed height for all later calls.
     */
    public static int maxDescripLine = 3;
    private static boolean isExpand = false;

    //展示和藏
    public static void DisplayHidden(final TextView textView) {
        textView.setHeight(textView.getLineHeight() * maxDescripLine);
        if (!isExpand) {
            isExpand = true;
        } else {
            isExpand = false;
        }
        textView.clearAnimation();
        final int startValue = textView.getHeight();
        final int deltaValue;
        int duration = 350;
        Animation animation;
        if (isExpand) {
            // Example: with a line height of 40 and 10 lines, starting from 120 px the view grows
            // by 400 − 120 = 280 px.
            deltaValue = textView.getLineHeight() * textView.getLineCount() - startValue;
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);
        } else {
            deltaValue = textView.getLineHeight() * maxDescripLine - startValue;
            RotateAnimation rotateAnimation = new RotateAnimation(180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);
        }

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1, so the height moves linearly from startValue
                // to startValue + deltaValue.
                textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
            }
        };
        animation.setDuration(duration);
        textView.startAnimation(animation);
    }
}
