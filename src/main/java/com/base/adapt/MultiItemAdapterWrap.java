/*
 * Multi-type list adapter base that runs the subclass's inject step with a command id right after
 * the base adapter takes the data. It also offers whole-list replacement and single-item removal,
 * both followed by a full redraw.
 */
package com.base.adapt;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多Item适配器封装，通过复写inject方法，进行内容注入
 */
public abstract class MultiItemAdapterWrap<T extends MultiItemEntity> extends
        BaseMultiItemQuickAdapter<T, BaseViewHolder> {
    public int cmd;
    public MultiItemAdapterWrap(List<T> data, int cmd) {
        super(data);
        this.cmd = cmd;
        // inject runs inside this constructor, before subclass field initializers and constructor
        // bodies, so it must not rely on subclass fields.
        inject(this.cmd);
    }
    
    

    public MultiItemAdapterWrap(List<T> data) {
        super(data);
        this.cmd = 0;
        inject(this.cmd);
    }

    // 删除自身一个信息
    public void removeObj(T obj) {
        if (mData==null||mData.isEmpty()) {
            return;
        }
        mData.remove(obj);
        notifyDataSetChanged();
    }
    //刷新数据
    public void refreshData(List<T> datas) {
        if (mData==null||datas==null) {
            return;
        }
        // Copying first keeps the new items even when datas is the same list object as mData,
        // which clear would otherwise empty.
        List<T> copy = new ArrayList<>(datas);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }
    // 复写完成内容注入，多Item注册等动作
    public abstract void inject(int id);

}
