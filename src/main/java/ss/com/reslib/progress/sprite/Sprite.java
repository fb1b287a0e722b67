/*
 * Base for the animated parts of a progress indicator: a Drawable that hosts its own animation.
 * start() creates the animator lazily from onCreateAnimation() and listens to its updates,
 * invalidating on every frame so the host set as callback redraws. stop() ends the animator and
 * drops it, so the next start() builds a new one. draw() scales the canvas about the centre of
 * drawBounds by the scale field, which animators change through SCALE, then lets the subclass
 * paint. As a Drawable.Callback, it passes child invalidations upward.
 */
package ss.com.reslib.progress.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * Animated drawable part of a progress indicator. It is drawn into its draw bounds, scaled
 * around their centre; its animator comes from onCreateAnimation() and starts after the
 * animation delay.
 */
public abstract class Sprite extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable, Drawable.Callback {

    /**
     * Gives ObjectAnimator direct get and set access to scale, without looking up a setter by
     * name.
     */
    public static final Property<Sprite, Float> SCALE = new Property<Sprite, Float>(Float.class, "scale") {
        @Override
        public Float get(Sprite sprite) {
            return sprite.getScale();
        }

        @Override
        public void set(Sprite sprite, Float value) {
            sprite.setScale(value);
        }
    };

    /**
     * At 1 the content draws at natural size; at 0 it collapses to the centre point.
     */
    private float scale = 1f;
    private int alpha = 255;
    /**
     * Start delay in ms, applied by start() and read by SpriteAnimatorBuilder when it builds an
     * animator.
     */
    private int animationDelay;
    private ValueAnimator animator;
    /**
     * Empty until bounds are set; draw() uses its centre as the scale pivot.
     */
    private Rect drawBounds = new Rect();

    public abstract ValueAnimator onCreateAnimation();

    /** Draws this sprite's own content, before scaling is applied by draw(). */
    protected abstract void drawSelf(Canvas canvas);

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        // Replaces the rect instead of changing it, so a Rect returned earlier by getDrawBounds
        // keeps its old values.
        drawBounds = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps drawBounds in step with the Drawable's bounds; a later setDrawBounds call can
        // still narrow them.
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // save() and restoreToCount() confine the scale to this sprite, so other sprites drawn on
        // the same canvas are unaffected.
        int count = canvas.save();
        canvas.scale(scale, scale, drawBounds.centerX(), drawBounds.centerY());
        drawSelf(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stored; subclasses apply it while drawing, as CircleSprite does.
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The animator is created once and reused. A subclass that returns null, as
        // SpriteContainer does, leaves this sprite without one.
        if (animator == null) {
            animator = onCreateAnimation();
            if (animator == null) {
                return;
            }
            animator.addUpdateListener(this);
            // Applies the sprite's delay to whatever animator the subclass returned, whether or
            // not it came from SpriteAnimatorBuilder.
            animator.setStartDelay(animationDelay);
        }
        // isStarted is already true during the delay, so calling start() again neither restarts
        // nor doubles the animation.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            // Ending the animator and dropping the reference means the next start() creates a
            // fresh one.
            animator.end();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        // False before the first start() and after stop().
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame asks the callback to redraw this sprite.
        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Turns a child sprite's invalidation into an invalidation of this sprite, which then
        // reaches this sprite's own callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
