/*
 * Hosts the bookshelf editing fragment and hands it the shelf entries that arrive as the
 * serializable "bean" intent extra.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.support.v4.app.Fragment;

import com.base.base.BaseActivityWraps;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfEditFragment;

import java.util.ArrayList;

/**
 * 书架编辑activity
 */

public class BookShelfEditActivity extends BaseActivityWraps {
    BookShelfEditFragment mBookShelfEditFragment;

    @Override
    public Fragment initFragments() {
        // The extra is cast directly to a list of entries; the fragment is also kept in a field.
        ArrayList<MultiItemEntity> bookShelvesBeen = ( ArrayList<MultiItemEntity> ) getIntent().getSerializableExtra("bean");
        return mBookShelfEditFragment = BookShelfEditFragment.newInstance(new BookShelfEditFragment(), bookShelvesBeen);
    }



    @Override
    public void initViewX() {
    }

    @Override
    public void initDatas() {

    }
}
