/*
 * Container activity base that fills the shared container layout with the single fragment from
 * initFragments and then calls initViewX.
 */
package com.base.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.base.R;

/**
 * 针对多切换Fragmen中的Activity父类，一般用于容器性质,一般使用BaseActivityWraps定义另一个基类，
 * 然后继承编写具体的Activity
 */
public abstract  class BaseActivityWraps<T extends Fragment> extends BaseActivityWrap {
    @Override
    public int getContentViewRsId() {
        return R.layout.activity_base_container_layout; // 配置容器布局
    }

    @Override
    public void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commit only schedules the replace, so the fragment's views may not exist yet when
        // initViewX runs.
        fragmentTransaction.replace(R.id.common_container_layout, initFragments()).commit();
        // 初始化完成后
        initViewX(); // 界面赋值扩展
    }

    public abstract T initFragments();

    public abstract void initViewX(); // 初始化完成后自定扩展
}
