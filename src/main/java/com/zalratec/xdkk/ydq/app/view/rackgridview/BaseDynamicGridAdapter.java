/*
 * Base grid adapter that keeps its own list of items. Each change (set, add, remove, reorder)
 * edits the list, records the edit-mode flag where given and calls notifyDataSetChanged. getView
 * is left to subclasses.
 */
package com.zalratec.xdkk.ydq.app.view.rackgridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的书架网格的基类 Adapter：持有条目的副本，子类只需实现 getView。
 * add/remove/set 的 boolean 参数为操作后是否处于编辑模式（编辑模式下条目显示选择标记）。
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    protected Context mContext;
    /**
     * A separate list, so changes to the caller's list do not reach the grid until set is called.
     */
    protected List<Object> mItems = new ArrayList<>();
    protected boolean isEditMode;
    private int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    public void set(List<?> items, boolean editMode) {
        mItems.clear();
        mItems.addAll(items);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void add(Object item, boolean editMode) {
        mItems.add(item);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void remove(Object item, boolean editMode) {
        // Removes the first equal element; if none matches, the list is unchanged but the grid
        // still refreshes.
        mItems.remove(item);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Remove then insert shifts the items in between. For example, [A,B,C,D] with 0→2 becomes
        // [B,C,D] and then [B,C,A,D].
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
