/*
 * Shows a paged, vertically scrolling list of books for the label that the hosting
 * ClassifyDetailActivity supplies, loaded from the Class/getLabelRankList endpoint with type "2".
 * initData builds each request from that label and the current page. The network callback appends
 * each accepted page to bookModels and passes the list to the adapter. Stopping at the bottom of
 * the list requests the next page while page is below allPage, and pull-to-refresh returns to page
 * 1 with an empty list. Tapping a row opens that book's info screen by its novel id.
 */
package com.zalratec.xdkk.ydq.app.fragment.classificationdetails;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.ClassifyDetailActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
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

public class SellingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Holds every page loaded so far, in arrival order; the adapter is built on this list and
     * click positions index into it, and only onRefresh clears it.
     */
    private List<BookListModel> bookModels = new ArrayList<>();
    private DefaultBookListAdapter bookListAdapter;
    private RecyclerView rv_book_list;
    private RelativeLayout rl_layout_title;

    /**
     * Inflates only on the first call and returns the same root afterwards, so the views that
     * initView looks up stay the ones on screen.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_book_list, null);
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The cast requires ClassifyDetailActivity as the host; any other host throws
        // ClassCastException here.
        String name = ((ClassifyDetailActivity) mContext).getLabel_name();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("label_name", name);
        // This value is the only difference from the requests in ShelvesFragment ("3") and
        // UpdateFragment ("1"), which use the same endpoint.
        map.put("type", "2");

        // Sends the page number as a decimal string, so page 2 becomes "2".
        map.put("page", page + "");


        startHttp("get", Ports.BASE_URL + "Class/getLabelRankList", map, 0);
    }

    @Override
    public void initView() {
        // The shared book list layout carries its own title bar, which this screen hides.
        rl_layout_title = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_title);

        rl_layout_title.setVisibility(View.GONE);
        rv_book_list = (RecyclerView) mRootView.findViewById(R.id.rv_book_list);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initfunction() {
        // Uses rv_book_list, so initView must have run before this.
        bookListAdapter = new DefaultBookListAdapter(mContext, bookModels, R.layout.layout_default_book_list_item);
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setAdapter(bookListAdapter);
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 checks downward scrolling; an idle list that cannot scroll further
                // down means the user has stopped on the last rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Example: with page 1 and allPage 3, the next two stops at the bottom request
                    // pages 2 and 3; after that page equals allPage and nothing more is sent.
                    if (page < allPage) {
                        page++;
                        initData();
                    }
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
                // The refresh indicator stops on every response, including ones rejected below.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    // Only code 200 changes anything; any other code, or an exception while
                    // parsing, leaves bookModels and allPage as they were.
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        bookModels.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // Each response resets allPage, so the bound that the scroll listener
                        // checks follows the server's latest page count.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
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
        // Clearing before the request lets the page 1 response fill an empty list instead of being
        // appended after old rows.
        page = 1;
        bookModels.clear();
        initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // Position indexes bookModels directly, which relies on the adapter showing that list in
        // the same order.
        NovelInfoActivity.launchNovelInfoActivity(mContext, bookModels.get(position).getNovel_id());
    }
}
