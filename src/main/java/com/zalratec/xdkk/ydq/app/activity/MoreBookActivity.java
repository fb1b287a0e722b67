/*
 * Shows a vertical, divider-separated book list through DefaultBookListAdapter, which is bound to
 * the datas list. Nothing in this class adds to datas, which starts empty, and its data, refresh,
 * click and item-click hooks do nothing. Umeng session tracking is paired in onResume and onPause.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:分类-查看更多
 */

public class MoreBookActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner{
    /**
     * The same list object is handed to the adapter, so rows added to it later would show after a
     * notify on the adapter.
     */
    private List<BookListModel> datas=new ArrayList<>();
    private RecyclerView rv_more_book_list;
    private DefaultBookListAdapter mAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_book);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void initView() {
        rv_more_book_list = (RecyclerView) findViewById(R.id.rv_more_book_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_more_book_list.setLayoutManager(mLinearLayoutManager);
        rv_more_book_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
        // This relies on initView having already found rv_more_book_list; otherwise setAdapter
        // would fail on null.
        mAdapter=new DefaultBookListAdapter(this,datas,R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_more_book_list.setAdapter(mAdapter);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickListner(View v, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng needs onResume and onPause paired per page so it can time the visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
