/*
 * Counts a TextView up to a target number. withNumber stores the target and whether to show it as
 * an integer, and setDuration sets the length, which is 1000 ms by default. start then animates
 * from 0 to the stored target and rewrites the text on every frame, so withNumber must come before
 * start. The most recent withNumber call decides between integer and decimal display.
 */
package com.zalratec.xdkk.ydq.app.util.numberadd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字增长动画的TextView: start() counts up from 0 to the number set with withNumber(), over
 * setDuration() ms; a float shows two decimals. The EndListener is called when the count ends.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        this.isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        this.isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.mEndListener = callback;
    }

    @Override
    public void start() {
        // This pattern shows at least one integer digit and always two decimals, e.g. 12.5 shows
        // as "12.50" and 0.5 as "0.50".
        final DecimalFormat format = new DecimalFormat("##0.00");
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // For an int target the float is cast, which truncates, so 99.7 on the way to 100
                // shows 99.
                setText(isInt ? String.valueOf((int) value) : format.format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The exact target is written at the end, so the final text is correct even when
                // the animation is cancelled, which also calls onAnimationEnd.
                setText(isInt ? String.valueOf((int) number) : format.format(number));
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
