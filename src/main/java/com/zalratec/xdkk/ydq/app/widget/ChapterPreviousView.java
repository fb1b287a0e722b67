/*
 * The reader's chapter content panel, bound from chapter_content_previous_layout. It holds chapter
 * title, name and content text, a buy button, balance and tip texts, and an automatic-purchase
 * toggle. fitDatas looks up the child views and styles the content text. setSize, setBg and
 * onClick use those fields, so they rely on fitDatas having run. Reader settings reach the panel
 * through setSize and setBg, and the toggle state lives in isOpenUtomaticPurchase.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bean.ChangePrams;
import com.base.util.PhoneUtils;
import com.base.widget.BaseLinearViewGroup;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.view.novelreadview.NovelReaderConfig;

/**
 * 阅读器内容框
 */
public class ChapterPreviousView extends BaseLinearViewGroup {
    public TextView mChapterTitleFuncTv;
    public TextView mChapterNameFuncTv;
    public TextView mChapterContentFuncTv;
    public TextView mBuyChapterFuncTv;
    private TextView mTipsFuncTv;
    public TextView mTvBalance;
    public TextView mTv3;
    public RelativeLayout mRlOpenUtomaticPurchase;
    public ImageView mImgUtomaticPurchase;
    public View mStatusbarView;
    public View.OnTouchListener mOnTouchListener;
    /**
     * The default content text color, applied to the content view's paint in fitDatas.
     */
    public int color = Color.rgb(50, 65, 78);
    public LinearLayout mbg;
    /**
     * The touch slop in pixels, filled in by fitDatas.
     */
    public float mSmallTouchSlop;
    /**
     * The toggle state. It starts true, and each click on the toggle icon flips it.
     */
    public boolean isOpenUtomaticPurchase = true;

    public ChapterPreviousView(Context context) {
        super(context);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public int resid() {
        return R.layout.chapter_content_previous_layout;
    }

    @Override
    public void fitDatas() {
        // getScaledTouchSlop gives the density-scaled distance a touch may move before it counts
        // as a scroll.
        mSmallTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mChapterTitleFuncTv = (TextView) findViewById(R.id.chapter_title_func_tv);
        mbg = (LinearLayout)findViewById(R.id.bg);
        mChapterNameFuncTv = (TextView) findViewById(R.id.chapter_name_func_tv);
        mChapterContentFuncTv = (TextView) findViewById(R.id.chapter_content_func_tv);
        mChapterContentFuncTv.setVisibility(VISIBLE);
        final TextPaint textPaint = mChapterContentFuncTv.getPaint();
        textPaint.setColor(color);
        // Takes the typeface from the shared reader config so the content text matches the
        // reader's font.
        mChapterContentFuncTv.setTypeface(NovelReaderConfig.getInstance(getContext()).getTypeface());
        mBuyChapterFuncTv = (TextView) findViewById(R.id.buy_chapter_func_tv);
        mTv3 = (TextView) findViewById(R.id.tv_3);
        mTipsFuncTv = (TextView) findViewById(R.id.tips_func_tv);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mRlOpenUtomaticPurchase = (RelativeLayout) findViewById(R.id.rl_open_utomatic_purchase);
        mImgUtomaticPurchase = (ImageView) findViewById(R.id.img_utomatic_purchase);
        // The view itself is the click listener; onClick below handles only this icon, after
        // calling super.
        mImgUtomaticPurchase.setOnClickListener(this);
        // The status bar spacer is sized to the device status bar height. Any failure here, such
        // as the spacer being missing, is printed and swallowed, and the rest of fitDatas has
        // already run.
        try {
            mStatusbarView = findViewById(R.id.starbar_height);
            int statusBarHeight = PhoneUtils.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            mStatusbarView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mImgUtomaticPurchase) {
            // The icon shows ic_false_icon when off and ic_true when on. The initial image comes
            // from the layout, not from this code.
            if (isOpenUtomaticPurchase) {
                mImgUtomaticPurchase.setImageResource(R.mipmap.ic_false_icon);
                isOpenUtomaticPurchase = false;
            } else {
                mImgUtomaticPurchase.setImageResource(R.mipmap.ic_true);
                isOpenUtomaticPurchase = true;
            }
        }
    }


    /**
     * 设置字体大小
     *
     * @param txtSize
     */
    public void setSize(float txtSize) {
        // A size of 0 means no change. The chapter name is drawn 10 px larger, so 40 gives content
        // at 40 px and the name at 50 px.
        if (txtSize != 0) {
            mChapterContentFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            mChapterNameFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize + 10);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param mChangePrams
     */
    public void setBg(ChangePrams mChangePrams) {
        // Each part is applied only when set: a non-null bitmap, a non-zero color and a non-zero
        // size, so a color of 0 counts as unset. Exceptions are printed and swallowed, so a
        // failure midway keeps the changes already made.
        if (mChangePrams != null) {
            try {
                if (mChangePrams.bg != null ) {
                    mbg.setBackground(new BitmapDrawable(mChangePrams.bg));
                }
                // The color goes to six text views, and the buy button keeps its own.
                if (mChangePrams.color != 0) {
                    mChapterContentFuncTv.setTextColor(mChangePrams.color);
                    mChapterNameFuncTv.setTextColor(mChangePrams.color);
                    mChapterTitleFuncTv.setTextColor(mChangePrams.color);
                    mTvBalance.setTextColor(mChangePrams.color);
                    mTipsFuncTv.setTextColor(mChangePrams.color);
                    mTv3.setTextColor(mChangePrams.color);

                }
                if (mChangePrams.txtSize != 0) {
                    mChapterContentFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChangePrams.txtSize);
                    mChapterNameFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChangePrams.txtSize + 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
