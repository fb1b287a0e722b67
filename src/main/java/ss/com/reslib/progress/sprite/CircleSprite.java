/*
 * A sprite that draws a white anti-aliased circle centred in its draw bounds, at the sprite's
 * current alpha. Its diameter is the shorter side of the bounds. Subclasses supply the animation.
 */
package ss.com.reslib.progress.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sprite drawing a filled white circle that fills its draw bounds.
 */
public abstract class CircleSprite extends Sprite {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSprite() {
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        Rect bounds = getDrawBounds();
        // Paint.setAlpha changes only the opacity of the white, so the colour stays white as the
        // sprite fades.
        paint.setAlpha(getAlpha());
        canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
