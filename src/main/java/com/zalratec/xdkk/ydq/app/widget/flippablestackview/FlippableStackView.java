/*
 * A ViewPager that shows its pages as a stack through StackPageTransformer. initStack sets the
 * stack depth and orientation. In vertical mode both touch handlers read the shared orientation
 * field and swap each event's x and y, so an up or down swipe drives the pager's normal sideways
 * paging.
 */
package com.zalratec.xdkk.ydq.app.widget.flippablestackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 叠放卡片式的 ViewPager：initStack 设置叠放张数和方向；竖向时上下滑动翻页
 */
public class FlippableStackView extends ViewPager {
    private StackPageTransformer.Orientation mOrientation = StackPageTransformer.Orientation.HORIZONTAL;

    public FlippableStackView(Context context) {
        super(context);
    }

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param numberOfStacked 当前卡片后面叠放显示的张数
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation) {
        mOrientation = orientation;
        setPageTransformer(true, new StackPageTransformer(numberOfStacked, orientation));
        // Keeps at least one page on each side alive so the cards behind the current one exist to
        // be drawn; a depth of 0 still gives 1.
        setOffscreenPageLimit(Math.max(1, numberOfStacked));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != StackPageTransformer.Orientation.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        // Swaps the coordinates for the pager's own check, then swaps them back. Swapping twice
        // restores the exact position, so an event that isn't intercepted reaches the children
        // where it really happened.
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != StackPageTransformer.Orientation.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 竖向时交换触摸的横纵坐标，让上下滑动按左右滑动翻页
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis into the other's range: on a 1080x1920 view, a touch at y 960 becomes x
        // 540. Before layout, a zero width or height makes the result NaN or infinite.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }
}
