/*
 * Text view that centres its left compound drawable and its text together as one block, can strike
 * through its text from an XML attribute, and can draw a decoded bitmap centred over everything.
 * onDraw shifts the canvas to do the centring, lets the superclass draw, restores the canvas, then
 * overlays the bitmap that drawIcon loaded. The builder-style setters return this for chaining.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class DrawableCenterTextView extends AppCompatTextView {
    public boolean drawDeletingLine = false;
    public boolean beginDraw;
    public static final String NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Reads draw_deleting_line from the res-auto namespace. Strike-through is added to the
        // paint's existing flags.
        boolean drawDeletingLine = attr != null
                && attr.getAttributeBooleanValue(NAME_SPACE, "draw_deleting_line", false);
        if (drawDeletingLine) {
            TextPaint paint = getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved so the translation below applies only to the superclass drawing; restoreToCount
        // undoes it afterwards.
        int saveCount = canvas.save();
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // 左侧图标
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // The shift is half the width left over after text, icon and padding. Example: a
                // view 300 wide with text 100, icon 40 and padding 10 gives a body of 150 and a
                // shift of 75.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // beginDraw stays false until drawIcon runs, so no overlay is drawn before then.
        if (beginDraw && bitmap != null) {
            if (getWidth() <= bitmap.getWidth())
            ;
            if (getHeight() <= bitmap.getHeight())
            ;
            // Drawn after super, so the icon lies over the text. A bitmap larger than the view
            // gives negative offsets; the earlier canvas shift is undone before it is drawn.
            int starX = (getWidth() - bitmap.getWidth()) / 2;
            int pivotY = (getHeight() - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, starX, pivotY, getPaint());
        }

    }

    private Bitmap bitmap;

    public void drawIcon(int res) {
        // Decodes the resource on every call and replaces any earlier bitmap; invalidate() then
        // requests a redraw so onDraw picks it up.
        bitmap = BitmapFactory.decodeResource(getResources(), res);
        beginDraw = true;
        invalidate();
    }

    public DrawableCenterTextView setTxtColor(@ColorRes int res) {
       setTextColor(getContext().getResources().getColor(res));
        return this;
    }

    public DrawableCenterTextView setTxtSize(int res) {
        // The size is taken as raw pixels, not scaled pixels, so callers must pass an already
        // converted value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res);
        return this;
    }

    public DrawableCenterTextView setWidgetSize(int res) {
        return this;
    }
}
