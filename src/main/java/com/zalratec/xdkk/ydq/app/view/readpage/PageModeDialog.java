/*
 * Shows a full-width dialog at the bottom of the screen with four page-turn mode buttons. On
 * creation it reads the saved mode from the Config singleton and highlights it. A click saves the
 * button's index back into Config, moves the highlight and passes the index to the optional
 * listener.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

/**
 * 翻页方式选择弹窗：仿真、覆盖、滑动、无（Config.PAGE_MODE_*），选中后保存并回调
 */
public class PageModeDialog extends Dialog implements View.OnClickListener {

    private TextView[] mModeViews;
    private Config config;
    private PageModeListener mPageModeListener;

    public PageModeDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_reader_page_mode);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Simulation, cover, slide, none in that order; each view's array position is the mode
        // value it stores, so tapping the cover view saves 1.
        mModeViews = new TextView[]{(TextView) findViewById(R.id.tv_mode_simulation), (TextView) findViewById(R.id.tv_mode_cover),
                (TextView) findViewById(R.id.tv_mode_slide), (TextView) findViewById(R.id.tv_mode_none)};
        for (TextView view : mModeViews) {
            view.setOnClickListener(this);
        }
        // Config is assigned only here, and onClick writes through it; the click listeners are
        // registered in this same method, so no click can happen before it is set.
        config = Config.getInstance();
        selectPageMode(config.getPageMode());
    }

    /**
     * Highlights only the view whose index equals pageMode and resets the rest, so a mode outside
     * 0-3 leaves all four plain.
     */
    private void selectPageMode(int pageMode) {
        for (int i = 0; i < mModeViews.length; i++) {
            boolean select = i == pageMode;
            mModeViews[i].setBackgroundResource(select ? R.drawable.button_bg : R.drawable.button_bg_default);
            mModeViews[i].setTextColor(getContext().getResources().getColor(select ? R.color.colorPrimary : R.color.color_666666));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. A match saves first, then moves the highlight, then
        // notifies, so the listener runs after the new mode is stored.
        for (int i = 0; i < mModeViews.length; i++) {
            if (v == mModeViews[i]) {
                config.setPageMode(i);
                selectPageMode(i);
                if (mPageModeListener != null) {
                    mPageModeListener.changePageMode(i);
                }
            }
        }
    }

    public void setPageModeListener(PageModeListener pageModeListener) {
        mPageModeListener = pageModeListener;
    }

    /**
     * 翻页方式改变的回调
     */
    public interface PageModeListener {
        void changePageMode(int pageMode);
    }
}
