/*
 * Pager adapter that caches one fragment per position in a map and calls the subclass's create
 * only for positions not cached yet. The pager's setPrimaryItem stores the shown fragment in this
 * class's own mCurrentFragment, which getCurrentFragment returns. The page count comes from the
 * inherited constructors.
 */
package com.base.adapt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonViewPagerAdapterIs<T, X extends Fragment> extends
        CommonViewPagerAdapter {
    /**
     * Keyed by page position; getItem adds entries and nothing here removes them, so each position
     * gets back the same fragment it got first.
     */
    public HashMap<Integer, X> mFragments              = new HashMap<>();
    public boolean             needSaveAllInstance     =true;
    public X mCurrentFragment;

    public CommonViewPagerAdapterIs pefromTraversals() {

        for (Map.Entry<Integer, X> entry : mFragments.entrySet()) {
            Integer key = entry.getKey();
            Fragment value = entry.getValue();
        }
        return this;
    }

    public CommonViewPagerAdapterIs(FragmentManager fm, int counts) {
        super(fm, counts);
    }

    public CommonViewPagerAdapterIs(FragmentManager fm, List data) {
        super(fm, data);
    }

   
    @Override
    public X getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (X) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        X baseFragment = mFragments.get(position);
        if (baseFragment == null) {
            baseFragment = create(position);
            if (baseFragment == null) {
                // A null from create aborts with a runtime exception instead of caching null for
                // that position.
                throw new RuntimeException("必须复写#create(position)方法");
            }
            mFragments.put(position, baseFragment);
        }
        System.out.println("#Fragment实例长度#"+mFragments.size());
        return baseFragment;
    }

    /**
     * 必须复写，详见:getItem(int position)，因为它的时候压根没有Fragment被创建
     * 
     * @param position
     * @return
     */
    public abstract X create(int position);
}
