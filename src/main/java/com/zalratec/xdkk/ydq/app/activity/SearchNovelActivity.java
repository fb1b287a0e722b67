/*
 * Shows a paged hot-novel list that loads more rows as the user scrolls to the end. initData
 * requests the current page, held in the base-class page field; the callback appends the parsed
 * rows to the list and records the total page count. The scroll listener raises page and calls
 * initData; a failed request lowers it again, and a refresh resets it to 1 and clears the rows.
 * Tapping a row records the source and opens that novel's info screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.SearchNovelAdapter;
import com.zalratec.xdkk.ydq.app.model.SearchNovelModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.HotNovelListResponse;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SearchNovelActivity extends BaseActivity {

    private List<SearchNovelModel> list = new ArrayList<>();
    /**
     * Total pages from the latest response; 0 until the first page arrives, which blocks scroll
     * paging.
     */
    public int allPageNum;
    private RecyclerView rv_search_top;
    private SearchNovelAdapter searchNovelAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_novel);
    }

    @Override
    public void initData() {
        // page is the base-class counter that the scroll, error and refresh paths all change
        // before calling initData.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Request id 0 is passed, and the callback below handles every response the same way
        // without checking it.
        startHttp("get", Ports.BASE_URL + "Search/getHotNovelList", map, 0);
    }

    @Override
    public void initView() {
        changeTitleText("书友热搜榜");
        rv_search_top = (RecyclerView) findViewById(R.id.rv_search_top);
        rv_search_top.setLayoutManager(new LinearLayoutManager(this));
        rv_search_top.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        searchNovelAdapter = new SearchNovelAdapter(this, list, R.layout.layout_search_novel_top_item);
        rv_search_top.setAdapter(searchNovelAdapter);
    }

    @Override
    public void initFunction() {
        rv_search_top.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops at the bottom and page < allPageNum, the next page is
                    // requested; with page 2 of 5 it requests page 3.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 手指不能向上滑动了
                        if (page < allPageNum) {
                            page++;
                            initData();
                        }
                    }
                }
            }
        });
        searchNovelAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // position indexes the same list the adapter shows, so the tapped row's novel_id
                // is both recorded as the source and passed to the info screen.
                String novel_id = list.get(position).getNovel_id();
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("syrsb", novel_id);
                NovelInfoActivity.launchNovelInfoActivity(SearchNovelActivity.this, novel_id, "syrsb");
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the increment made before a failed request, so the next scroll to the end
                // asks for that page again; page 3 failing drops back to 2, and page 1 stays 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                HotNovelListResponse r = new HotNovelListResponse();
                r.parseResponse(response);
                if (r.getErrorCode() == 200) {
                    allPageNum = r.getPageNum();
                    // Rows are appended, so the list keeps every page loaded since the last
                    // refresh.
                    list.addAll((java.util.List<SearchNovelModel>) r.getResult());
                    searchNovelAdapter.setData(list);
                } else {
                    showToast("数据返回异常,请稍后再试");
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and clears the rows before requesting, so the response rebuilds the
        // list from the start.
        page = 1;
        list.clear();
        initData();
    }

    @Override
    public void onClick(View v) {

    }
}
