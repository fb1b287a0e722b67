/*
 * Lets a container be dragged inside its parent and, when released, slide to whichever side edge
 * is nearer. onInterceptTouchEvent watches each gesture and takes it over once the finger has
 * moved more than the touch slop from the down point; until then the children receive the touches.
 * onTouchEvent then moves the view by the change in raw coordinates, kept within the parent's
 * bounds.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮容器（如收徒悬浮图标）：手指拖动时跟随移动，松手后贴到最近的左右边缘；
 * 没有拖动时，触摸照常交给里面的控件（点击不受影响）。
 */
public class MyDragView extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private float mLastX, mLastY;
    private boolean isDrag;

    public MyDragView(Context context) {
        this(context, null);
    }

    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves; view-local
                // coordinates would shift with it.
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last point. With a slop of 8px, a move of
                // (6, 6) gives 8.49 > 8 and starts a drag.
                isDrag = Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the child under the
        // finger receives a cancel.
        return isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent is cast to View and its size bounds the drag.
        View parent = (View) getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's change since the last event to the current position.
                float x = getX() + ev.getRawX() - mLastX;
                float y = getY() + ev.getRawY() - mLastY;
                // Keeps x within 0 and parentWidth - width, so the view never leaves the parent.
                setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 贴边
                float edge = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                animate().x(edge).setDuration(200).start();
                isDrag = false;
                break;
            default:
                break;
        }
        // Always consumes, so a down that no child handled still receives the following moves.
        return true;
    }
}
