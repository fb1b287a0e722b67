/*
 * Base adapter for single-layout lists with an optional header row and an empty-state row.
 * getItemCount and getItemViewType agree on the row layout. With no data there is one DATA_NULL
 * row that inflates a placeholder layout and binds nothing. With data, a header, if set, takes
 * position 0 and the items follow it. onBindViewHolder maps each position to a data index and
 * calls bindData, which subclasses implement and where they invoke the stored click listeners.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：RecyclerView的基类适配器
 */

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolderUtil> {
    public Context context;
    public LayoutInflater inflater;
    public List<T> datas;

    private int layoutId;

    private boolean clickFlag = true;

    /**
     * 数据为空
     */
    public static final int DATA_NULL = -1;
    /**
     * 头布局
     */
    public static final int TYPE_HEADER = 0;
    /**
     * 普通布局
     */
    public static final int TYPE_NORMAL = 1;


    // 头部布局
    private View mHeaderView;

    protected OnItemClickListner onItemClickListner;
    protected OnItemLongClickListner onItemLongClickListner;

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        // The passed list is not kept; the adapter owns a fresh list and gets rows only through
        // setData.
        this.context = context;
        this.datas = new ArrayList<>();
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List getData() {
        return datas;
    }

    /**
     * Because the adapter's own list is cleared first, passing back the list from getData leaves
     * the adapter empty; a null or empty argument also empties it and brings back the placeholder
     * row.
     */
    public void setData(List<T> data) {
        this.datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolderUtil onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolderUtil holder = null;
        // The same header view instance is wrapped each time this runs.
        if (mHeaderView != null && viewType == TYPE_HEADER) {// 有头部布局且是头部类型时使用头部布局
            holder = new BaseViewHolderUtil(mHeaderView);
        } else if (viewType == TYPE_NORMAL) {
            return new BaseViewHolderUtil(inflater.inflate(layoutId, parent, false));
        } else {
            // Reached for DATA_NULL, and also for TYPE_HEADER when no header is set.
            return new BaseViewHolderUtil(inflater.inflate(R.layout.layout_data_null_item, parent, false));
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolderUtil holder, int position) {
        // Empty data means the only row is the placeholder, which has nothing to bind.
        if (datas == null || datas.size() == 0) return;
        if (getItemViewType(position) == TYPE_HEADER) return;

        // Example: with a header and three items the count is 4, and position 2 binds
        // datas.get(1).
        int index = mHeaderView != null ? position - 1 : position;
        bindData(holder, datas.get(index), index);

    }

    @Override
    public int getItemCount() {
        // When empty, the count is 1 so the placeholder layout still shows. With data, the header
        // adds one extra row.
        return datas != null && datas.size() > 0 ? datas.size() + (mHeaderView != null ? 1 : 0) : 1;    //数据为空时显示一个布局
    }


    /**
     * 子类实现数据绑定
     */
    protected abstract void bindData(BaseViewHolderUtil holder, T data, final int position);

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * A header set on an empty list is not shown, because the single row is then DATA_NULL.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas == null || datas.size() == 0) {//当没有数据的时候返回自己定义的一个常量
            return DATA_NULL;
        } else {
            // With a header set, position 0 takes the header type and the items follow it.
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }
    }

    /**
     * 单击回调
     */
    public interface OnItemClickListner {
        void onItemClickListner(View view, int position);
    }

    /**
     * 设置监听事件
     */
    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * 长按回调
     */
    public interface OnItemLongClickListner {
        void onItemLongClickListner(View view, int position);
    }

    public void setOnItemLongClickListner(OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }

}
