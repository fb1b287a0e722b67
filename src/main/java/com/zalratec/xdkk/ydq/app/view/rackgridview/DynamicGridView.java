/*
 * Handles touches itself only in edit mode. Each down records the point and the cell under it. A
 * move past the touch slop starts a drag if the adapter allows it and cancels GridView's own
 * gesture; each later move over another reorderable cell asks the adapter to reorder and follows
 * the item. Up or cancel ends the drag. The adapter must implement DynamicGridAdapterInterface,
 * because it is cast to that type.
 */
package com.zalratec.xdkk.ydq.app.view.rackgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 书架网格：startEditMode 后可按住条目拖动换位，拖动经过的位置交给 Adapter 的 reorderItems。
 * 编辑模式下不拖动时，点击照常触发 OnItemClickListener。
 */
public class DynamicGridView extends GridView {
    private boolean mEditMode;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private float mDownX, mDownY;
    private final int mTouchSlop;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    /**
     * 进入编辑模式；手指仍按着时继续移动即拖动该条目
     *
     * @param position 触发编辑模式的条目
     */
    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragging = false;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed for every event; INVALID_POSITION when the finger is between or outside cells.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // Overwrites the position from startEditMode, so the dragged item is the cell where
            // this gesture went down.
            mDragPosition = position;
        }
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mDragPosition != INVALID_POSITION
                        && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop
                        && ((DynamicGridAdapterInterface) getAdapter()).canReorder(mDragPosition)) {
                    mDragging = true;
                    // Keeps ancestors such as a scroll container from taking the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A synthetic cancel clears GridView's pressed, click and scroll state, so a
                    // drag never also clicks or scrolls.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (mDragListener != null) {
                        mDragListener.onDragStarted(mDragPosition);
                    }
                }
                if (mDragging) {
                    DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                    // Moves only over a different reorderable cell, and mDragPosition follows the
                    // item. Dragging from 0 over 1 to 2 calls reorderItems(0,1) and then (1,2).
                    if (position != INVALID_POSITION && position != mDragPosition && adapter.canReorder(position)) {
                        adapter.reorderItems(mDragPosition, position);
                        if (mDragListener != null) {
                            mDragListener.onDragPositionsChanged(mDragPosition, position);
                        }
                        mDragPosition = position;
                    }
                    // Consumed, so GridView sees no moves while dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Consumed, so the release that ends a drag does not also click.
                    return true;
                }
                break;
            default:
                break;
        }
        // Edit mode without a drag falls through to GridView, so clicks still work.
        return super.onTouchEvent(ev);
    }

    /**
     * 拖动回调：开始拖动的位置，被拖条目从 oldPosition 换到 newPosition
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }
}
