/*
 * Builds a shake animator for a floating icon. The view slides sideways by 6 dp and tilts by up to
 * 10 degrees, both ending back at zero, over 500 ms. The caller starts it and may change repeats.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 书架等页面悬浮图标的动画
 */
public class BookRackAnimation {

    /**
     * 左右摇摆的"摇头"动画：图标左右晃动几次后回到原位，时长和重复由调用方设置
     */
    public static ObjectAnimator nope(View view) {
        // Converts 6 dp to pixels so the swing looks the same on every screen; at density 3 this
        // gives 18 px.
        float delta = 6 * view.getResources().getDisplayMetrics().density;
        // Six swings, one every 0.15 of the run, starting and ending at 0 so the icon lands where
        // it began.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.15f, -delta),
                Keyframe.ofFloat(0.3f, delta),
                Keyframe.ofFloat(0.45f, -delta),
                Keyframe.ofFloat(0.6f, delta),
                Keyframe.ofFloat(0.75f, -delta),
                Keyframe.ofFloat(0.9f, delta),
                Keyframe.ofFloat(1f, 0));
        // Rotation in degrees, with three tilts on their own rhythm of 0.25 steps, so the tilt and
        // slide peaks don't coincide.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.25f, -10),
                Keyframe.ofFloat(0.5f, 10),
                Keyframe.ofFloat(0.75f, -10),
                Keyframe.ofFloat(1f, 0));
        // Both holders run on one animator. The caller can still override the 500 ms before
        // starting.
        return ObjectAnimator.ofPropertyValuesHolder(view, translationX, rotation).setDuration(500);
    }
}
