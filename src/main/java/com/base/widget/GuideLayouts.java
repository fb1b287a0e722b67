/*
 * Overlays a half-transparent black layer that holds three guide images from guides_func_layout,
 * and removes one image per touch-down, in the order 1, 2, 3. step records which image comes next.
 * Removing image 1 moves step to 2, removing image 2 moves it to 3, and image 3 is removed at step
 * 3 without changing it.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.R;

public class GuideLayouts extends FrameLayout {
    public ImageView mGuideFuncStpe1;
    public ImageView mGuideFuncStpe2;
    public ImageView mGuideFuncStpe3;
    /**
     * Starts at 1; onTouchEvent advances it as images are removed.
     */
    public int step = 0x1;

    public GuideLayouts(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GuideLayouts(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideLayouts(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GuideLayouts(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        View.inflate(context, R.layout.guides_func_layout, this);
        mGuideFuncStpe3 = (ImageView) findViewById(R.id.guide_func_stpe3);
        mGuideFuncStpe2 = (ImageView) findViewById(R.id.guide_func_stpe2);
        mGuideFuncStpe1 = (ImageView) findViewById(R.id.guide_func_stpe1);
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The checks run from step 3 downward so that a single tap removes one image. If
                // step 2 were tested first, it would raise step to 3 and let the step 3 check
                // remove the third image in the same tap.
                if (mGuideFuncStpe3 != null && step == 3) {
                    removeView(mGuideFuncStpe3);
                    mGuideFuncStpe3 = null;
                }
                if (mGuideFuncStpe2 != null && step == 2) {
                    removeView(mGuideFuncStpe2);
                    mGuideFuncStpe2 = null;
                    step++;
                }
                if (mGuideFuncStpe1 != null) {
                    removeView(mGuideFuncStpe1);
                    mGuideFuncStpe1 = null;
                    step++;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
