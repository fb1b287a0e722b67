/*
 * Builds a book-city screen whose custom MyViewPager is driven by a CommonNavigationLayout. Each
 * direct child of the layout is one tab, and a child's own child at index 1 acts as its indicator.
 * initViews wires tab clicks, creates the page adapter, and hides the tabs beyond the adapter
 * count before selecting page 0. setCurrentItem keeps the pager, mCurrentPositon and the tab
 * highlight in step. Swipes reach it through onPageSelected with jump set, so only the navigation
 * changes.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.Res;
import com.base.adapt.CommonViewPagerAdapterIs;
import com.base.base.BaseFragmentWrap;
import com.base.util.JumperHelper;
import com.base.widget.CommonNavigationLayout;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.view.MyDragView;
import com.zalratec.xdkk.ydq.app.view.MyViewPager;

public class BookCityFragmentII extends BaseFragmentWrap implements ViewPager.OnPageChangeListener {

    public RelativeLayout mRlParentLayout;
    public RelativeLayout mRlTopBar;
    //ViewPager
    public MyViewPager mCommonViewpagers;
    public MyDragView mDvDragview;
    //Navigation
    public CommonNavigationLayout mCommonNavigationFuncLayout;
    public ImageView mRightFuncIv;
    public TextView mCleanFuncTv;

    public ImageView mImgApprentice;


    //Adapter
    public CommonViewPagerAdapterIs mCommonViewPagerAdapter;
    /**
     * Last position passed to setCurrentItem, whether it came from a tab click or a swipe.
     */
    public int mCurrentPositon = 0;


    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookcity_layout;
    }

    @Override
    public void initViews() {
        mRlParentLayout = (RelativeLayout) findViewById(R.id.rl_parent_layout);
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mCommonNavigationFuncLayout = (CommonNavigationLayout) findViewById(R.id.common_sort_func_layout);
        mRightFuncIv = (ImageView) findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView) findViewById(R.id.clean_func_tv);

        mCommonViewpagers = (MyViewPager) findViewById(R.id.common_viewpagers);
        mDvDragview = (MyDragView) findViewById(R.id.dv_dragview);

        mImgApprentice = (ImageView) findViewById(R.id.img_apprentice);


        //Common Navigation
        navigations();

        // Position 2 gets a full BookCityFragment. Every other position, including 3, 4 and
        // anything beyond, gets a BookCityContenFragment built by newInstance with that position.
        mCommonViewPagerAdapter = new CommonViewPagerAdapterIs<Integer, Fragment>(getChildFragmentManager(), 3) {
            @Override
            public Fragment create(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    case 1:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    case 2:
                        fragment = new BookCityFragment();
                        break;
                    case 3:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    case 4:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    default:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                }
                return fragment;
            }
        };
        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));
        mCommonNavigationFuncLayout.mSortFunc3DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc4DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));
        mCommonViewpagers.setCanScrollble(true);
        mCommonViewpagers.addOnPageChangeListener(this);
        mCommonViewpagers.setAdapter(mCommonViewPagerAdapter);

        // Setting the offscreen limit to the adapter count keeps every page alive instead of
        // recreating pages as the user swipes.
        mCommonViewpagers.setOffscreenPageLimit(mCommonViewPagerAdapter.getCount());
        //hide some funcs
        hideNavigations();
        setCurrentItem(0);

        //listeners
        mRightFuncIv.setOnClickListener(this);
    }

    //init datas
    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then the search icon opens SearchActivity.
        super.onClick(v);
        if (v == mRightFuncIv) {
            JumperHelper.launchActivity(mContext, SearchActivity.class);
        }
    }

    /**
     * Works in two passes: every tab is reset first, then only the tab at position is highlighted.
     * Inside a ViewGroup tab, the child at index 1 is shown or made INVISIBLE, and all other
     * children are selected or deselected. For example, position 1 leaves tab 0's indicator
     * invisible and its views deselected, while tab 1's indicator shows and its other views are
     * selected. A plain View tab only toggles its selected state.
     */
    public void setSeletor(int position) {
        int count = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mCommonNavigationFuncLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup children = (ViewGroup) child;
                int childrenCount = children.getChildCount();
                for (int j = 0; j < childrenCount; j++) {
                    View childs = children.getChildAt(j);
                    if (j == 1) {
                        childs.setVisibility(View.INVISIBLE);
                    } else {
                        childs.setSelected(false);
                    }
                }
            } else {
                child.setSelected(false);
            }
        }
        for (int i = 0; i < count; i++) {
            View child = mCommonNavigationFuncLayout.getChildAt(i);
            if (i == position) {
                if (child instanceof ViewGroup) {
                    ViewGroup children = (ViewGroup) child;
                    int childrenCount = children.getChildCount();
                    for (int j = 0; j < childrenCount; j++) {
                        View childs = children.getChildAt(j);
                        if (j == 1) {
                            childs.setVisibility(View.VISIBLE);
                        } else {
                            childs.setSelected(true);
                        }
                    }
                } else {
                    child.setSelected(true);
                }
            }
        }
    }

    public void navigations() {
        int count = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // pos copies i so that each listener keeps its own tab index; the tab's inner views
            // get the same listener, so a tap anywhere inside the tab selects it.
            final int pos = i;
            View child = mCommonNavigationFuncLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup children = (ViewGroup) child;
                int childrenCount = children.getChildCount();
                for (int j = 0; j < childrenCount; j++) {
                    View childs = children.getChildAt(j);
                    childs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentItem(pos);
                        }
                    });
                }
            } else {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(pos);
                    }
                });
            }
        }
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    /**
     * jump true dont click navigation have this positon fragment,
     * it just change the navigation
     *
     * @param position
     * @param jump
     */
    public void setCurrentItem(int position, boolean jump) {
        // With jump false, a tab click moves the pager. With jump true, the pager has already
        // changed through a swipe, so only the highlight is updated and setCurrentItem is not
        // called on the pager again.
        mCurrentPositon = position;
        if (!jump)
            mCommonViewpagers.setCurrentItem(position);
        setSeletor(position);
        mRightFuncIv.setVisibility(View.VISIBLE);
    }

    /**
     * hide who dont concerd
     */
    public void hideNavigations() {
        if (mCommonViewPagerAdapter != null) {
            // Tabs whose index is below the adapter count stay visible and the rest become GONE;
            // for example, four tabs and a count of 3 hide only tab 3.
            int childCount = mCommonNavigationFuncLayout.getChildCount();
            int maxCount = mCommonViewPagerAdapter.getCount();
            for (int i = 0; i < childCount; i++) {
                View child = mCommonNavigationFuncLayout.getChildAt(i);
                if (i < maxCount) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passing jump=true updates only the navigation for a swipe, because the pager is already
        // on that page.
        setCurrentItem(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
