/*
 * Full-screen overlay that walks the user through up to three guide layers held by a GuideLayouts
 * view. Each tap removes the current layer's view, clears its reference and advances step. When
 * step reaches 3, it flips a stored switch through LocalSaveServ and closes itself through
 * ActivityTaskManager. The touch listener consumes every event, so nothing beneath the overlay
 * receives touches.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.base.BaseActivityWrap;
import com.base.widget.GuideLayouts;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;

public class GuidesFuncActivity extends BaseActivityWrap {
    public GuideLayouts mGuidesFuncLayout = null;

    @Override
    public int getContentViewRsId() {
        // requestWindowFeature must be called before content is added, so it is done in the method
        // that supplies the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.guides_func_dialog_layout;
    }

    @Override
    public void initViews() {
        mGuidesFuncLayout = (GuideLayouts) findViewById(R.id.guides_func_layout);
    }

    @Override
    public void initDatas() {

        mGuidesFuncLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN advances the guide. Move and up events are still consumed by
                // the return true below.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The field is nulled once the last step is reached, so taps that arrive
                        // while the activity finishes do nothing.
                        if (mGuidesFuncLayout == null) {
                            break;
                        }
                        // 用户点击后，将当前的引导图去掉，显示下一张，直到第3张
                        if (mGuidesFuncLayout.mGuideFuncStpe3 != null
                                && mGuidesFuncLayout.step == 3) {
                            mGuidesFuncLayout = null;
                            // Called once, at the final tap, before the activity is finished.
                            LocalSaveServ
                                    .changeBugTagsSwitch(ResLibConfig.CONTEXT);
                            ActivityTaskManager.getInstance().finisActivity(GuidesFuncActivity.this);
                        } else if (mGuidesFuncLayout.mGuideFuncStpe2 != null
                                && mGuidesFuncLayout.step == 2) {
                            mGuidesFuncLayout
                                    .removeView(mGuidesFuncLayout.mGuideFuncStpe2);
                            // Clearing the reference stops this branch from matching again, and
                            // the step increment moves the next tap on to the step-3 check.
                            mGuidesFuncLayout.mGuideFuncStpe2 = null;
                            mGuidesFuncLayout.step++;
                        } else if (mGuidesFuncLayout.mGuideFuncStpe1 != null) {
                            mGuidesFuncLayout
                                    .removeView(mGuidesFuncLayout.mGuideFuncStpe1);
                            // As with step 2, the nulled reference plus the increment makes the
                            // next tap test the following layer.
                            mGuidesFuncLayout.mGuideFuncStpe1 = null;
                            mGuidesFuncLayout.step++;
                        }
                        break;
                }
                return true;
            }
        });
    }
}
