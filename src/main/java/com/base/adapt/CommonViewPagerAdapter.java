/*
 * Pager adapter base that takes its page count either from a fixed number or from a data list, and
 * remembers the fragment the pager last made primary. Subclasses still supply getItem;
 * instantiateItem and setPrimaryItem only cast the fragment to X and pass it on.
 */
package com.base.adapt;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonViewPagerAdapter<T, X> extends FragmentPagerAdapter {
    public List<T>  mDatas;
    public int      mCounts       = 0;
    X               mCurrentFragment;
    public boolean  mUseOtherLoad = false;

    // 构造器适用于通用的viewpager加载
    public CommonViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    // 构造器适用于通用的viewpager加载
    public CommonViewPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // A negative count leaves mUseOtherLoad false and mDatas null, so getCount returns 0.
        if (count < 0) {
            return;
        }
        mUseOtherLoad = true;
        mCounts = count;
    }

    // 构造器适用于通用的viewpager加载
    public CommonViewPagerAdapter(FragmentManager fm, List<T> data) {
        super(fm);
        mDatas = data;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes the pager re-instantiate each page after
        // notifyDataSetChanged instead of keeping the old ones in place.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (mUseOtherLoad) {
            return mCounts;
        }
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (X) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final X mImagePreviewFragment = (X) super.instantiateItem(container, position);
        return mImagePreviewFragment;
    }

    public X getCurrentFragment() {
        return mCurrentFragment;
    }
}
