/*
 * Shows ranked books for the category chosen in the host RankDetailActivity, page by page,
 * requesting type 1 from the Rank/getAllWMAMore endpoint. initView prepares a vertical list with
 * dividers, initfunction binds the adapter over datas and a listener that loads the next page when
 * the bottom is reached, and initData sends the current page request. The network callback appends
 * good pages and records allPage. page and isLoading keep scrolling, refresh and failures from
 * overlapping or skipping pages.
 */
package com.zalratec.xdkk.ydq.app.fragment.rank;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.RankDetailActivity;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.zalratec.xdkk.ydq.app.fragment.BaseFragment;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BookListInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class WeekRankingFragment extends BaseFragment implements  BaseRecyclerViewAdapter.OnItemClickListner{
    private RecyclerView rv_week_rank_list;
    /**
     * Rows the adapter displays; successful pages are appended and onRefresh clears the list.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    /**
     * Set while a request is pending so the scroll listener does not send another; both callback
     * paths reset it.
     */
    private boolean isLoading;
    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflation happens once; later calls return the same root view, so its rows are kept.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_week_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // The host has to be a RankDetailActivity or the cast throws; its classification type sets
        // the ranked category.
        int type = ((RankDetailActivity) getActivity()).getClassification_type();
        HashMap<String, String> map = new HashMap<>();
        map.put("classification_type", String.valueOf(type));
        // Type 1 selects this ranking on the endpoint the other ranking fragments also call with 3
        // and 2.
        map.put("type", "1");
        map.put("page", String.valueOf(page));
        startHttp("get", Ports.BASE_URL + "Rank/getAllWMAMore", map, 0);
    }

    @Override
    public void initView() {
        rv_week_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_week_rank_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_week_rank_list.setLayoutManager(mLinearLayoutManager);
        rv_week_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initfunction() {
        // The adapter is handed datas, and each successful response passes the grown list back via
        // setData.
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_week_rank_list.setAdapter(mAdapter);
        rv_week_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {          //监听recyclerView滚动到最底
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is requested only when scrolling has stopped, the list cannot scroll
                // down further, page is below allPage and no load runs; allPage starts at 0, so
                // nothing loads until a response sets it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) &&page<allPage && !isLoading) {
                    // The flag goes up before the request so repeated idle events at the bottom do
                    // not fetch the same page twice.
                    isLoading = true;
                    page++;
                    initData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
       // Paging restarts from 1 and old rows are removed before the request, so the response fills
       // an empty list.
       page=1;
       datas.clear();
       mAdapter.setData(datas);
       // Marking a load in progress keeps the scroll listener from adding a request during the
       // refresh.
       isLoading = true;
       initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // The tapped position indexes datas, the list the adapter draws, to open that novel's
        // details.
        NovelInfoActivity.launchNovelInfoActivity(mContext,datas.get(position).getNovel_id());
    }
    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The refresh spinner and loading guard are cleared for every response, so the
                // next scroll can load.
                srl_pull_frame.setRefreshing(false);
                isLoading = false;
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        // New rows are added after the existing ones in request order.
                        datas.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // The stored page total is what the scroll check compares page against.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        mAdapter.setData(datas);
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    // Errors are printed and the page steps back; the rows already shown stay.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Request failures also clear the guard and undo the page increment, never going
                // below page 1.
                isLoading = false;
                if (page > 1) {
                    page--;
                }
            }
        };
    }
}
