/*
 * Shows a paged list of ranked books for the category chosen in the host RankDetailActivity,
 * fetched with type 3 from the Rank/getAllWMAMore endpoint. initView builds the vertical list,
 * initfunction binds the adapter over the datas list and adds a scroll trigger at the bottom of
 * the list, and initData requests the current page. The callback from initNetCallback appends each
 * successful page to datas and stores the page total. The page and isLoading fields keep scroll
 * loads, pull-to-refresh and failed requests in step.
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

public class AllRankingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    private RecyclerView rv_all_rank_list;
    /**
     * Rows shown by the adapter, which is built over this same list; each successful page is
     * appended here and onRefresh empties it.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    /**
     * True while a page request is in flight, so the scroll listener cannot send a second request
     * for the same page.
     */
    private boolean isLoading;
    /**
     * One-based page number sent with the next request; it is raised before a load-more request
     * and lowered again if that request fails, but not below 1.
     */
    public int page=1;
    /**
     * Page total from the last successful response; it stays 0 until then, so load-more cannot
     * fire before the first page arrives.
     */
    public int allPage;
    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the view is created again, so the list and
        // its rows survive.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_all_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // The host must be a RankDetailActivity or this cast throws; its classification type
        // selects the category being ranked.
        int type = ((RankDetailActivity) getActivity()).getClassification_type();
        HashMap<String, String> map = new HashMap<>();
        map.put("classification_type", String.valueOf(type));
        // Type 3 selects this fragment's ranking on the shared endpoint; the sibling fragments
        // send 2 and 1.
        map.put("type", "3");
        map.put("page", String.valueOf(page));
        startHttp("get", Ports.BASE_URL + "Rank/getAllWMAMore", map, 0);
    }

    @Override
    public void initView() {
        rv_all_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_all_rank_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_all_rank_list.setLayoutManager(mLinearLayoutManager);
        rv_all_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initfunction() {
        // The adapter receives datas, and each response passes the grown list back through
        // setData.
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_all_rank_list.setAdapter(mAdapter);
        rv_all_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {          //监听recyclerView滚动到最底
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the list cannot move further down
                // (direction 1), pages remain and nothing is loading; with allPage 3, reaching the
                // bottom at page 1 asks for page 2, and at page 3 nothing happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) &&page<allPage && !isLoading) {
                    // The flag is set before the request so that further idle events at the bottom
                    // are ignored until the callback clears it.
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
                // The refresh spinner and the loading guard are cleared whatever the outcome, so
                // the next scroll can load again.
                srl_pull_frame.setRefreshing(false);
                isLoading = false;
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        // Pages are appended, so rows build up in request order; only a refresh
                        // empties the list.
                        datas.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // The page total is updated on every success, and the scroll check
                        // compares page against it.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        mAdapter.setData(datas);
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    // A bad response is logged and the page steps back; the list keeps its earlier rows.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request also frees the guard and rolls page back, keeping page at 1 or
                // above.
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
       // Paging is reset and the list emptied before the request, so the first page replaces the
       // old rows instead of being added after them.
       page=1;
       datas.clear();
       mAdapter.setData(datas);
       // Marking a load in progress blocks scroll-triggered requests while the refresh runs.
       isLoading = true;
       initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // The position indexes datas, the same list the adapter draws, and the tapped row's novel
        // id opens its detail screen.
        NovelInfoActivity.launchNovelInfoActivity(mContext,datas.get(position).getNovel_id());
    }
}
