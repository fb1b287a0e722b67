/*
 * Builds a centred horizontal row of four sort controls from the common_sort_func_layout resource.
 * Each control is a clickable layout holding a text label and an arrow image. resid() supplies the
 * layout id and sets gravity and orientation, and fitDatas() looks up the child views and
 * registers this view as their click listener. Clicks pass through onClick, and when needSort is
 * true, sortLogical flips the clicked group's typeN field between DEF and 2 and swaps its arrow
 * image. Each group keeps its own state, so toggling one never resets the others.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.R;
import com.base.util.Tools;

public class CommonSortLayout extends BaseLinearViewGroup {
    /**
     * These view references are null until fitDatas() runs; each group N is found through ids of
     * the form sort_funcN_*.
     */
    public LinearLayout mSortFunc1Layout;
    public TextView mSortFunc1DescTv;
    public ImageView mSortFunc1ArrowIv;
    public LinearLayout mSortFunc2Layout;
    public TextView mSortFunc2DescTv;
    public ImageView mSortFunc2ArrowIv;
    public LinearLayout mSortFunc3Layout;
    public TextView mSortFunc3DescTv;
    public ImageView mSortFunc3ArrowIv;
    public LinearLayout mSortFunc4Layout;
    public TextView mSortFunc4DescTv;
    public ImageView mSortFunc4ArrowIv;

    /**
     * sortLogical does not touch these; they are public so callers can reach each group's outer
     * container and line view.
     */
    public LinearLayout mSortFunc1ParentLayout;
    public LinearLayout mSortFunc2ParentLayout;
    public LinearLayout mSortFunc3ParentLayout;
    public LinearLayout mSortFunc4ParentLayout;

    public View mSortFunc1LineView;
    public View mSortFunc2LineView;
    public View mSortFunc3LineView;
    public View mSortFunc4LineView;

    /**
     * Per-group state: DEF (1) pairs with the ic_sort_bottom arrow, and 0x1 << 1 (2) pairs with
     * ic_sort_top. All four groups start at DEF.
     */
    public static final int DEF = 0x1;
    public int type1 = DEF;

    public int type2 = DEF;

    public int type3 = DEF;

    public int type4 = DEF;

    /**
     * Gate for sortLogical; it is false by default, so a caller must set it true before clicks
     * toggle state and arrows.
     */
    public boolean needSort = false;

    public CommonSortLayout(Context context) {
        super(context);
    }

    public CommonSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int resid() {
        // Besides returning the layout id, this centres the children and lays them out left to
        // right.
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        return R.layout.common_sort_func_layout;
    }

    @Override
    public void fitDatas() {
        mSortFunc1Layout = (LinearLayout) findViewById(R.id.sort_func1_layout);
        mSortFunc1DescTv = (TextView) findViewById(R.id.sort_func1_desc_tv);
        mSortFunc1ArrowIv = (ImageView) findViewById(R.id.sort_func1_arrow_iv);
        mSortFunc2Layout = (LinearLayout) findViewById(R.id.sort_func2_layout);
        mSortFunc2DescTv = (TextView) findViewById(R.id.sort_func2_desc_tv);
        mSortFunc2ArrowIv = (ImageView) findViewById(R.id.sort_func2_arrow_iv);
        mSortFunc3Layout = (LinearLayout) findViewById(R.id.sort_func3_layout);
        mSortFunc3DescTv = (TextView) findViewById(R.id.sort_func3_desc_tv);
        mSortFunc3ArrowIv = (ImageView) findViewById(R.id.sort_func3_arrow_iv);
        mSortFunc4Layout = (LinearLayout) findViewById(R.id.sort_func4_layout);
        mSortFunc4DescTv = (TextView) findViewById(R.id.sort_func4_desc_tv);
        mSortFunc4ArrowIv = (ImageView) findViewById(R.id.sort_func4_arrow_iv);
        // The layout, text and arrow of each group all report to this view, so a tap anywhere in a
        // group reaches sortLogical through the same identity checks.
        mSortFunc1Layout.setOnClickListener(this);
        mSortFunc2Layout.setOnClickListener(this);
        mSortFunc3Layout.setOnClickListener(this);
        mSortFunc4Layout.setOnClickListener(this);

        mSortFunc1DescTv.setOnClickListener(this);
        mSortFunc2DescTv.setOnClickListener(this);
        mSortFunc3DescTv.setOnClickListener(this);
        mSortFunc4DescTv.setOnClickListener(this);
        mSortFunc1ArrowIv.setOnClickListener(this);
        mSortFunc2ArrowIv.setOnClickListener(this);
        mSortFunc3ArrowIv.setOnClickListener(this);
        mSortFunc4ArrowIv.setOnClickListener(this);

        mSortFunc1ParentLayout = (LinearLayout) findViewById(R.id.sort_func1_parent_layout);
        mSortFunc2ParentLayout = (LinearLayout) findViewById(R.id.sort_func2_parent_layout);
        mSortFunc3ParentLayout = (LinearLayout) findViewById(R.id.sort_func3_parent_layout);
        mSortFunc4ParentLayout = (LinearLayout) findViewById(R.id.sort_func4_parent_layout);
        mSortFunc1LineView = findViewById(R.id.sort_func1_line_view);
        mSortFunc2LineView = findViewById(R.id.sort_func2_line_view);
        mSortFunc3LineView = findViewById(R.id.sort_func3_line_view);
        mSortFunc4LineView = findViewById(R.id.sort_func4_line_view);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs for every click, even when sorting is disabled.
        super.onClick(v);
        if (!needSort) return;
        sortLogical(v);
    }

    private void sortLogical(View v) {
        // A group matches when v is any one of its three clickable views; the else-if chain means
        // one click changes at most one group.
        if (v == mSortFunc1Layout || v == mSortFunc1DescTv || mSortFunc1ArrowIv == v) {
            // Example: type1 is 1, so it becomes 2 and shows ic_sort_top; a second click returns
            // it to 1 with ic_sort_bottom.
            if (type1 == DEF) {
                type1 = 0x1 << 1;
                mSortFunc1ArrowIv.setImageResource(R.drawable.ic_sort_top);
            } else {
                type1 = DEF;
                mSortFunc1ArrowIv.setImageResource(R.drawable.ic_sort_bottom);
            }
            // Passes the group number joined with the new state, so group 1 switching to 2 gives
            // the string "12".
            Tools.show(1 + "" + type1);
        } else if (v == mSortFunc2Layout || v == mSortFunc2DescTv || mSortFunc2ArrowIv == v) {
            if (type2 == DEF) {
                type2 = 0x1 << 1;
                mSortFunc2ArrowIv.setImageResource(R.drawable.ic_sort_top);
            } else {
                type2 = DEF;
                mSortFunc2ArrowIv.setImageResource(R.drawable.ic_sort_bottom);
            }
            Tools.show(2 + "" + type2);
        } else if (v == mSortFunc3Layout || v == mSortFunc3DescTv || mSortFunc3ArrowIv == v) {
            if (type3 == DEF) {
                type3 = 0x1 << 1;
                mSortFunc3ArrowIv.setImageResource(R.drawable.ic_sort_top);
            } else {
                type3 = DEF;
                mSortFunc3ArrowIv.setImageResource(R.drawable.ic_sort_bottom);
            }
            Tools.show(3 + "" + type3);
        } else if (v == mSortFunc4Layout || v == mSortFunc4DescTv || mSortFunc4ArrowIv == v) {
            if (type4 == DEF) {
                type4 = 0x1 << 1;
                mSortFunc4ArrowIv.setImageResource(R.drawable.ic_sort_top);
            } else {
                type4 = DEF;
                mSortFunc4ArrowIv.setImageResource(R.drawable.ic_sort_bottom);
            }

            Tools.show(4 + "" + type4);
        }

    }
}
