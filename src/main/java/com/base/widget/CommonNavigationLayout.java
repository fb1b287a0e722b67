/*
 * Four-slot navigation bar inflated from common_navigation_func_layout. For each slot it exposes
 * the parent layout, the label text view and the line view, so callers can set text, visibility or
 * clicks directly. The lookups happen in fitDatas, which the base class runs while constructing,
 * so the fields are filled as soon as the constructor returns.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.R;

public class CommonNavigationLayout extends BaseRelativeLayoutGroup {
    public CommonNavigationLayout(Context context) {
        super(context);
    }

    public CommonNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int resid() {
        return R.layout.common_navigation_func_layout;
    }

    @Override
    public void fitDatas() {
        // findViewById returns null for any id the layout lacks, leaving that field null.
        mSortFunc1ParentLayout = (RelativeLayout) findViewById(R.id.sort_func1_parent_layout);
        mSortFunc2ParentLayout = (RelativeLayout) findViewById(R.id.sort_func2_parent_layout);
        mSortFunc3ParentLayout = (RelativeLayout) findViewById(R.id.sort_func3_parent_layout);
        mSortFunc4ParentLayout = (RelativeLayout) findViewById(R.id.sort_func4_parent_layout);

        mSortFunc1DescTv = (TextView) findViewById(R.id.sort_func1_desc_tv);
        mSortFunc2DescTv = (TextView) findViewById(R.id.sort_func2_desc_tv);
        mSortFunc3DescTv = (TextView) findViewById(R.id.sort_func3_desc_tv);
        mSortFunc4DescTv = (TextView) findViewById(R.id.sort_func4_desc_tv);
        mSortFunc1LineView = findViewById(R.id.sort_func1_line_view);
        mSortFunc2LineView = findViewById(R.id.sort_func2_line_view);
        mSortFunc3LineView = findViewById(R.id.sort_func3_line_view);
        mSortFunc4LineView = findViewById(R.id.sort_func4_line_view);
    }

    /**
     * Declared without initializers, so the values fitDatas stores during the base constructor are
     * kept after subclass field initialization.
     */
    public RelativeLayout mSortFunc1ParentLayout;
    public RelativeLayout mSortFunc2ParentLayout;
    public RelativeLayout mSortFunc3ParentLayout;
    public RelativeLayout mSortFunc4ParentLayout;

    public TextView mSortFunc1DescTv;
    public TextView mSortFunc2DescTv;
    public TextView mSortFunc3DescTv;
    public TextView mSortFunc4DescTv;

    public View mSortFunc1LineView;
    public View mSortFunc2LineView;
    public View mSortFunc3LineView;
    public View mSortFunc4LineView;

    public void update(){

    }
    public void resize(){
    }
}
