/*
 * A bookshelf item view built on item_bookshelf_layout. fitDatas looks up the item container, the
 * picture, the update and edit icon views and the book name text, and exposes them as public
 * fields for the code that fills each item.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.widget.BaseLinearViewGroup;
import com.zalratec.xdkk.ydq.app.R;

/**
 * 书架条目
 */
public class ShujiaItem extends BaseLinearViewGroup {
    public LinearLayout mItemView;
    public ImageView mPicture;
    public ImageView mUpdateFuncIv;
    public ImageView mEditFuncIv;
    public TextView mBookeNameFuncTv;

    public ShujiaItem(Context context) {
        super(context);
    }

    public ShujiaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShujiaItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShujiaItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public int resid() {
        return R.layout.item_bookshelf_layout;
    }

    @Override
    public void fitDatas() {
        // These fields stay null until fitDatas has run, so callers must not touch them before
        // then.
        mItemView = (LinearLayout) findViewById(R.id.item_view);
        mPicture = (ImageView) findViewById(R.id.picture);
        mUpdateFuncIv = (ImageView) findViewById(R.id.update_func_iv);
        mEditFuncIv = (ImageView) findViewById(R.id.edit_func_iv);
        mBookeNameFuncTv = (TextView) findViewById(R.id.booke_name_func_tv);

    }

}
