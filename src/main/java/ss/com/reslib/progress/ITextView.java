/*
 * Provides a TextView that, while performAnim is true, skips TextView drawing and paints one of
 * the mAnimValues frames itself, cycling them every ANIM_DURATION ms. Each onDraw in the non-dirty
 * state draws a frame, advances framStep, sets dirty and posts this view as a Runnable. run()
 * clears dirty and invalidates, so each tick advances one frame. Redraws while dirty is set draw
 * without advancing or rescheduling. pauseAnim(), stop() and detaching cancel the pending tick and
 * set pause, and performAnim() clears pause to resume.
 */
package ss.com.reslib.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.common.progress.R;

@SuppressLint("AppCompatCustomView")
public class ITextView extends TextView implements Runnable {

    public final int TXT_SIZE = 16;

    private int txtWidth;

    private int txtHeight;

    private int width;

    private int height;

    private TextPaint paint;

    /**
     * onDraw indexes this with framStep modulo 3, so an array passed to attach needs at least
     * three entries.
     */
    String[] mAnimValues = new String[]{"加载中.", "加载中..", "加载中..."};

    private Rect bounds;

    public boolean performAnim = true;

    private boolean pause = false;

    public int ANIM_DURATION = 500;

    private int framStep = 0;

    /**
     * Zero means "not set": onDraw then uses the color_func_white resource.
     */
    private int color_2;

    public boolean isOpenServLogical = false;

    /**
     * Set once a frame is drawn and its next tick is scheduled. Cleared by run() so the next
     * onDraw advances.
     */
    public boolean dirty = false;

    public ITextView(Context context) {
        super(context);
        init(context);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ITextView attach(String[] values) {
        mAnimValues = values;
        return this;
    }

    public ITextView attachColor(int color) {
        color_2 = color;
        return this;
    }

    /**
     * Acts only when the animation is off or paused. When already running it does nothing, so
     * repeated calls from Loading.show() do not stack ticks.
     */
    public void performAnim() {
        if (!performAnim || pause) {
            performAnim = true;
            pause = false;
            removeCallbacks(this);
            postInvalidate();
        }
    }

    public void pauseAnim() {
        removeCallbacks(this);
        pause = true;
        postInvalidate();
    }

    public boolean isRunning() {
        return performAnim;
    }

    public void init(Context context) {
        bounds = new Rect();
        // The view measures itself from this text, because onDraw draws the frames over it.
        setText(mAnimValues[2] + "  ");
        setTextColor(context.getResources().getColor(R.color.color_func_white));
        setTextSize(TXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (performAnim) {
            if (dirty) {
                if (paint != null) {
                    framStep %= 3;

                    canvas.drawText(mAnimValues[framStep], (width - txtWidth)/2, (height - txtHeight)/2, paint);
                }
            } else {
                setGravity(Gravity.CENTER_VERTICAL);

                if (paint == null) {
                    paint = this.getPaint();

                    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
                    // Converts 16sp to pixels. For example, a scaled density of 2.0 gives 32px.
                    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics));

                    if (color_2 == 0) {
                        paint.setColor(this.getContext().getResources().getColor(R.color.color_func_white));
                    } else {
                        paint.setColor(color_2);
                    }

                    // Paint, text bounds and view size are captured only on this first animated
                    // draw, measured from frame 0.
                    paint.getTextBounds(mAnimValues[0], 0, mAnimValues[0].length(), bounds);
                    this.txtWidth = bounds.left + bounds.right;
                    this.txtHeight = bounds.top + bounds.bottom;
                    this.width = this.getWidth();
                    this.height = this.getHeight();
                }

                framStep %= 3;
                // Integer division centers the text. For example, width 300 and txtWidth 100 give
                // x = 100.
                canvas.drawText(mAnimValues[framStep], (width - txtWidth) / 2, (height - txtHeight) / 2, paint);

                // The increment plus the modulo above cycle framStep through 0, 1, 2, 0 and so on.
                framStep ++;
                dirty = true;

                if (!pause) {
                    // Removing first keeps at most one tick pending.
                    removeCallbacks(this);

                    postDelayed(this, ANIM_DURATION);

                } else {
                    canvas.drawText(mAnimValues[0], (width - txtWidth)/2, (height - txtHeight)/2, paint);
                }
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void run() {
        // A tick that fires after a pause is ignored.
        if (!pause) {
            dirty = false;
            postInvalidate();
        }
    }

    public void stop() {
        removeCallbacks(this);
        pause = true;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window cancels any pending tick, so no frame is scheduled for a detached
        // view.
        stop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
