/*
 * Lays out three circle sprites side by side in the square returned by clipSquare. Each sprite
 * pulses its scale 0→1→0 over 1400 ms, with start delays of 0, 160 and 320 ms so the dots rise one
 * after another.
 */
package ss.com.reslib.progress;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import ss.com.reslib.progress.anim.SpriteAnimatorBuilder;
import ss.com.reslib.progress.sprite.CircleSprite;
import ss.com.reslib.progress.sprite.Sprite;
import ss.com.reslib.progress.sprite.SpriteContainer;

public class ThreeBounce extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{new Bounce(), new Bounce(), new Bounce()};
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        // The first sprite keeps its default delay, and the other two lag by 160 ms steps.
        sprites[1].setAnimationDelay(160);
        sprites[2].setAnimationDelay(320);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Rect rect = clipSquare(bounds);
        // Radius is one eighth of the square width. For an 80px square: radius 10, each dot 20px
        // wide, lefts at 0, 26 and 53 from rect.left, vertically centerY±10.
        int radius = rect.width() / 8;
        int top = rect.centerY() - radius;
        int bottom = rect.centerY() + radius;

        for (int i = 0; i < getChildCount(); i++) {
            int left = rect.width() * i / 3 + rect.left;
            getChildAt(i).setDrawBounds(left, top, left + radius * 2, bottom);
        }
    }

    private class Bounce extends CircleSprite {

        Bounce() {
            // Starting at scale 0 keeps each dot invisible until its delayed animation begins.
            setScale(0.0f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Keyframes over 1400 ms: grow until 560 ms, shrink to 0 by 1120 ms, then stay hidden
            // for the last 280 ms.
            float[] fractions = new float[] { 0f, 0.4f, 0.8f, 1f };
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0f, 1.0f, 0f, 0f).
                    duration(1400).
                    easeInOut(fractions).build();
        }
    }
}
