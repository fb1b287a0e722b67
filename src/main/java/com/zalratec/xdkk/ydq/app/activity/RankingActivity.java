/*
 * Lists the ranking categories and opens the chosen one in RankDetailActivity. initData requests
 * the list with id 0 and no parameters. The callback parses the reply with
 * RankBookListInfoResponse and, on code 200, replaces the adapter's data. A click maps the row
 * position to a category id, records a source tag in UserReadOrRechargeStatisticsUtil and passes
 * the id as "type".
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.bookcity.BookRankListAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.RankBookListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 排行榜界面
 */
public class RankingActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {

    private RecyclerView rv_rank_list;
    private BookRankListAdapter mAdapter;
    /**
     * Each inner list holds the books of one ranking row. The list starts empty so the adapter can
     * be built before the reply arrives.
     */
    private List<List<BookListModel>> datas = new ArrayList<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
    }

    @Override
    public void initData() {
        startHttp("get", Ports.BASE_URL + "Rank/getRankList", null, 0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.rank));
        rv_rank_list = (RecyclerView) findViewById(R.id.rv_rank_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_rank_list.setLayoutManager(mLinearLayoutManager);
        rv_rank_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
        mAdapter = new BookRankListAdapter(this, datas,R.layout.layout_rank_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_rank_list.setAdapter(mAdapter);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    RankBookListInfoResponse bookListInfoResponse = new RankBookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    if (bookListInfoResponse.getErrorCode() == 200) {
                        // The parsed result is cast, stored in the field and handed to the
                        // adapter. Any exception during parsing or the cast is caught and only
                        // logged.
                        datas = (List<List<BookListModel>>) bookListInfoResponse.getResult();
                        mAdapter.setData(datas);
                    } else {
                        showToast(bookListInfoResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The position picks the category: position 2 gives OVER_HOT (3) and source "rawbphb".
     * Positions past 3 keep the default 1, which equals MAN_HOT, and leave the source unchanged.
     */
    @Override
    public void onItemClickListner(View v, int position) {
        int type=1;
        switch (position){
            case 0:
                type=RankDetailActivity.MAN_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("ransrqb");
                break;
            case 1:
                type=RankDetailActivity.WOMAN_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("ragirlrqb");
                break;
            case 2:
                type=RankDetailActivity.OVER_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("rawbphb");
                break;
            case 3:
                type=RankDetailActivity.NEW_BOOK_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("raqlxsb");
                break;
        }
        Bundle bundle = new Bundle();
        // The key "type" is the extra that RankDetailActivity reads in initData.
        bundle.putInt("type",type);
        launchActivity(RankDetailActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
