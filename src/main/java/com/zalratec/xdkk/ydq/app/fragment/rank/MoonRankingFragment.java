/*
 * Shows a paged list of ranked books for the category set in the host RankDetailActivity,
 * requested with type 2 from the Rank/getAllWMAMore endpoint. initView sets up a vertical divided
 * list, initfunction attaches the adapter over datas and a listener that asks for the next page at
 * the bottom of the list, and initData sends the request for the current page. Successful
 * responses append rows and set allPage. Failures move page back so that the page can be asked for
 * again.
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

public class MoonRankingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner{
    private RecyclerView rv_moon_rank_list;
    /**
     * Backing list for the adapter; pages are added to its end and onRefresh clears it.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    /**
     * Guards against overlapping page requests; it is set when a request starts and cleared in
     * both callback paths.
     */
    private boolean isLoading;
    /**
     * Page to request next, starting at 1; it goes up before a load-more request and back down if
     * that request fails.
     */
    public int page=1;
    /**
     * Total pages from the last good response, 0 before any, which keeps load-more off until the
     * first page loads.
     */
    public int allPage;
    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The view is inflated only once; a later onCreateView returns the same root with its list
        // intact.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_day_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Casting requires the fragment to live in a RankDetailActivity, whose classification type
        // picks the ranked category.
        int type = ((RankDetailActivity) getActivity()).getClassification_type();
        HashMap<String, String> map = new HashMap<>();
        map.put("classification_type", String.valueOf(type));
        // Type 2 selects this ranking on the endpoint shared with the other ranking fragments,
        // which send 3 and 1.
        map.put("type", "2");
        map.put("page", String.valueOf(page));
        startHttp("get", Ports.BASE_URL + "Rank/getAllWMAMore", map, 0);
    }

    @Override
    public void initView() {
        rv_moon_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_moon_rank_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_moon_rank_list.setLayoutManager(mLinearLayoutManager);
        rv_moon_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initfunction() {
        // The adapter is given datas; responses hand the same list back through setData after
        // appending.
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_moon_rank_list.setAdapter(mAdapter);
        rv_moon_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {          //监听recyclerView滚动到最底
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All four conditions must hold: scrolling stopped, the list cannot move further
                // down, page below allPage, and no load running; with allPage 2, a bottom scroll
                // at page 1 asks for page 2 and later ones do nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) &&page<allPage && !isLoading) {
                    // Setting the flag first keeps repeated idle events at the bottom from
                    // requesting the same page twice.
                    isLoading = true;
                    page++;
                    initData();
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Whatever the result, the refresh spinner stops and the guard is lifted so
                // scrolling can load again.
                srl_pull_frame.setRefreshing(false);
                isLoading = false;
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        // New rows go after the existing ones; datas is only emptied by onRefresh.
                        datas.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // allPage is refreshed on each success and drives the scroll check.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        mAdapter.setData(datas);
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    // Parse failures are logged and the page steps back, leaving datas as it was.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Network errors free the guard and undo the page increment, with 1 as the lowest
                // page.
                isLoading = false;
                if (page > 1) {
                    page--;
                }
            }
        };
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Paging restarts at 1 and the list is emptied first, so the response fills an empty list
        // instead of adding after stale rows.
        page=1;
        datas.clear();
        mAdapter.setData(datas);
        // The loading flag stops the scroll listener from sending a request alongside the refresh.
        isLoading = true;
        initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // datas is indexed by the tapped position, matching the rows the adapter shows, and that
        // novel's detail screen is opened.
        NovelInfoActivity.launchNovelInfoActivity(mContext,datas.get(position).getNovel_id());
    }
}
