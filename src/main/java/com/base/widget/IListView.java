/*
 * List view that works out the direction of each drag and, for horizontal drags, asks its
 * ancestors not to intercept, so the gesture stays with the list and its rows. The down position
 * is stored in x1/y1 and compared with each move in x2/y2, and up or cancel lifts the request.
 * Every touch-down also posts Keys.KEY_CMD_CLOSE_SHOWING on the default EventBus before normal
 * dispatch.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.base.Keys;
import com.base.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class IListView extends ListView {
    /**
     * Down and latest move coordinates. Only the next down resets them, so each move is measured
     * from the gesture's start, not from the previous move.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private static final String TAG = "IListView";

    public IListView(Context context) {
        super(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://这个在视图滚动的时候回回调
                x2 = ev.getX();
                y2 = ev.getY();
                // The larger of the two movements decides the direction. From a down at (100,
                // 200), a move to (50, 200) or (50, 201) counts as left and stops ancestors from
                // intercepting. A move to (100, 250) counts as downward and changes nothing.
                if (Math.abs(y1 - y2) >= Math.abs(x1 - x2) && y1 - y2 > 0) {
                    Logger.e(TAG, "向上滑动");
                } else if (Math.abs(y1 - y2) >= Math.abs(x1 - x2) && y2 - y1 > 0) {
                    Logger.e(TAG, "向下滑动");
                } else if (x1 - x2 > 0) {
                    Logger.e(TAG, "向左滑动");
                    requestDisallowInterceptTouchEvent(true);
                } else if (x2 - x1 > 0) {
                    Logger.e(TAG, "向右滑动");
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the block for the next gesture; without this, ancestors would stay
                // unable to intercept after a horizontal drag.
                requestDisallowInterceptTouchEvent(false);
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.e("time","=dispatchTouchEvent="+ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Posted on every down, including downs that go on to scroll or to tap a row.
                EventBus.getDefault().post(Keys.KEY_CMD_CLOSE_SHOWING);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
