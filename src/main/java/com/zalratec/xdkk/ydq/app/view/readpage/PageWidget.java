/*
 * Full-screen page view that holds two screen-sized bitmaps, the current page and the page being
 * turned to, which a TouchListener fills. A tap or a drag past the touch slop starts a turn
 * through startTurn, which asks the listener whether that page exists. During a drag the finger
 * sets mOffset directly. On release, finishTurn animates mOffset to its rest or off-screen value,
 * and endTurn then swaps the bitmaps or reports a cancel. onDraw places both bitmaps from mOffset,
 * the direction and the mode.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 阅读翻页控件：显示 PageFactory 画好的当前页和下一页两张位图。
 * 点击中间区域呼出菜单，点击左右三分之一或左右滑动翻页；翻页动画按翻页方式（覆盖、滑动、无）绘制。
 */
public class PageWidget extends View {
    private static final int ANIMATION_DURATION = 300;

    private int mScreenWidth;
    private int mScreenHeight;
    private Bitmap mCurPageBitmap;  // 当前页
    private Bitmap mNextPageBitmap; // 翻向的那一页
    private int mPageMode;
    private TouchListener mTouchListener;

    private final int mTouchSlop;
    private float mDownX;
    private boolean isMove;       // 本次触摸是否滑动过
    private boolean isNext;       // 是否向后翻
    private boolean isRunning;    // 是否正在翻页
    /**
     * Negative while turning forward, positive while turning back, 0 at rest, and plus or minus
     * mScreenWidth when fully turned.
     */
    private float mOffset;        // 翻动页的水平偏移
    private ValueAnimator mAnimator;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 页面位图按屏幕大小创建，PageFactory 在布局之前也能往里画
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // RGB_565 has no alpha and uses 2 bytes per pixel, so a 1080x1920 screen costs about 4.1
        // MB per bitmap.
        mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Bitmap getCurPage() {
        return mCurPageBitmap;
    }

    public Bitmap getNextPage() {
        return mNextPageBitmap;
    }

    public void setPageMode(int pageMode) {
        mPageMode = pageMode;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Slide is the only mode tested by name; every other mode, including none during a drag,
        // uses the cover drawing.
        if (!isRunning) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else if (mPageMode == Config.PAGE_MODE_SLIDE) {
            // The next page sits flush beside the current one: going forward with width 1080 and
            // offset -300, current is drawn at -300 and next at 780.
            float nextLeft = isNext ? mOffset + mScreenWidth : mOffset - mScreenWidth;
            canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
            canvas.drawBitmap(mNextPageBitmap, nextLeft, 0, null);
        } else if (isNext) {
            // 覆盖：当前页向左移开，露出下一页
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
            canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
        } else {
            // 覆盖：上一页从左边盖上来
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            // Offset runs from 0 to width, so the previous page starts fully off the left edge and
            // ends at 0.
            canvas.drawBitmap(mNextPageBitmap, mOffset - mScreenWidth, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ending a running animator fires onAnimationEnd, so the earlier turn completes
                // and its bitmaps are swapped before this gesture begins.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.end();
                }
                mDownX = x;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is fixed once, at the first move past the slop; later moves only
                // change the offset.
                if (!isMove && Math.abs(x - mDownX) > mTouchSlop) {
                    isMove = true;
                    isNext = x < mDownX;
                    isRunning = startTurn();
                }
                if (isRunning && mAnimator == null) {
                    // Clamped so the page never moves the wrong way: forward with down at 800 and
                    // x at 500 gives -300, while x at 900 gives 0.
                    mOffset = isNext ? Math.min(0, x - mDownX) : Math.max(0, x - mDownX);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // Integer thirds: with width 1080, x strictly between 360 and 720 is the
                    // center; 720 or more turns forward, 360 or less turns back.
                    if (x > mScreenWidth / 3 && x < mScreenWidth * 2 / 3) {
                        mTouchListener.center();
                        break;
                    }
                    isNext = x >= mScreenWidth * 2 / 3;
                    isRunning = startTurn();
                    if (isRunning) {
                        // A tap always completes the turn, animating from offset 0.
                        finishTurn(false);
                    }
                } else if (isRunning && mAnimator == null) {
                    // 手指回到起点另一侧时取消翻页
                    finishTurn(isNext ? x > mDownX : x < mDownX);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isRunning && mAnimator == null) {
                    // An interrupted drag is rolled back.
                    finishTurn(true);
                }
                break;
            default:
                break;
        }
        // Consuming every event, DOWN included, is what lets MOVE and UP reach this view.
        return true;
    }

    /**
     * 询问监听器能否翻页，能翻时 PageFactory 已把旧页画到当前页位图、新页画到下一页位图
     */
    private boolean startTurn() {
        // Reset before asking, so a refused turn leaves nothing shifted.
        mOffset = 0;
        return isNext ? mTouchListener.nextPage() : mTouchListener.prePage();
    }

    private void finishTurn(final boolean cancel) {
        // A cancel returns to 0. Otherwise the page leaves by a full width: left when going
        // forward, right when going back.
        float end = cancel ? 0 : (isNext ? -mScreenWidth : mScreenWidth);
        // Mode none skips the animation and ends the turn at once, even after a drag.
        if (mPageMode == Config.PAGE_MODE_NONE) {
            endTurn(cancel);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, end);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endTurn(cancel);
            }
        });
        mAnimator.start();
    }

    private void endTurn(boolean cancel) {
        // Cleared first, so drag and release handling resume on the next touch.
        mAnimator = null;
        isRunning = false;
        mOffset = 0;
        if (cancel) {
            mTouchListener.cancel();
        } else {
            // The page just shown is in the next bitmap, so swapping makes it current; a cancel
            // skips the swap and only calls cancel().
            Bitmap temp = mCurPageBitmap;
            mCurPageBitmap = mNextPageBitmap;
            mNextPageBitmap = temp;
        }
        invalidate();
    }

    /**
     * 触摸回调：center 点击中间；prePage/nextPage 返回是否可以翻页；cancel 翻页被取消
     */
    public interface TouchListener {
        void center();

        Boolean prePage();

        Boolean nextPage();

        void cancel();
    }
}
