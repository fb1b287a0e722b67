/*
 * Collects scale keyframes for a Sprite, plus an optional duration and an optional eased
 * interpolator. build() turns them into an endlessly repeating ObjectAnimator on Sprite.SCALE,
 * using the sprite's animation delay as the start delay. scale() must be called before build().
 * Its fraction and value arrays are paired by index, so the values need at least as many entries
 * as the fractions.
 */
package ss.com.reslib.progress.anim;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import ss.com.reslib.progress.sprite.Sprite;

/**
 * Builds an endlessly repeating animator for a sprite from keyframes: fractions of the duration
 * and the value at each.
 */
public class SpriteAnimatorBuilder {

    private final Sprite sprite;
    /**
     * Fractions of the run from 0 to 1. build() sizes the keyframe array from this field.
     */
    private float[] scaleFractions;
    private Float[] scaleValues;
    /**
     * Run length in ms used when duration() is not called.
     */
    private long duration = 2000;
    /**
     * Stays null unless easeInOut() is called, which leaves the animator's default interpolator in
     * place.
     */
    private Interpolator interpolator;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    public SpriteAnimatorBuilder scale(float[] fractions, Float... scale) {
        scaleFractions = fractions;
        scaleValues = scale;
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Eases in and out within each segment between the given fractions, so the motion slows
     * at every keyframe.
     */
    public SpriteAnimatorBuilder easeInOut(final float... fractions) {
        final Interpolator ease = Ease.inOut();
        interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Finds the first segment whose end is at or past the input. With fractions 0,
                // 0.5, 1, an input of 0.25 maps to 0 + ease(0.5) * 0.5.
                for (int i = 1; i < fractions.length; i++) {
                    if (input <= fractions[i]) {
                        float start = fractions[i - 1];
                        float length = fractions[i] - start;
                        // A zero-length segment, caused by a repeated fraction, would divide by
                        // zero, so the input jumps to that segment's end.
                        if (length <= 0) {
                            return fractions[i];
                        }
                        return start + ease.getInterpolation((input - start) / length) * length;
                    }
                }
                // Input past the last fraction, or a list with fewer than two fractions, passes
                // through unchanged.
                return input;
            }
        };
        return this;
    }

    public ObjectAnimator build() {
        Keyframe[] keyframes = new Keyframe[scaleFractions.length];
        for (int i = 0; i < scaleFractions.length; i++) {
            keyframes[i] = Keyframe.ofFloat(scaleFractions[i], scaleValues[i]);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                PropertyValuesHolder.ofKeyframe(Sprite.SCALE, keyframes));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The delay holds back only the first start; repeats follow on without it.
        animator.setStartDelay(sprite.getAnimationDelay());
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
