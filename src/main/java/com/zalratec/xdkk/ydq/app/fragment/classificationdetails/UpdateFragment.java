/*
 * Lists books for the label supplied by the hosting ClassifyDetailActivity, requested from
 * Class/getLabelRankList with type "1" one page at a time. initData sends the label and current
 * page, and the callback appends each page with code 200 to bookModels, stores the server's page
 * count in allPage, and refreshes the adapter. When scrolling comes to rest at the bottom and more
 * pages remain, page is raised and the next page is fetched. Pull-to-refresh resets to page 1 on
 * an empty list, and tapping a row opens that book's info screen.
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

public class UpdateFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner{

    /**
     * Every loaded page is appended here in order; the adapter displays it and item clicks index
     * into it, so only onRefresh clears it.
     */
    private List<BookListModel> bookModels = new ArrayList<>();
    private DefaultBookListAdapter bookListAdapter;
    private RecyclerView rv_book_list;
    private RelativeLayout rl_layout_title;

    /**
     * Inflates the layout once and hands back the same root on later calls, keeping the views
     * bound in initView valid.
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
    public void initData() {

        // Casting mContext means this fragment works only inside ClassifyDetailActivity; another
        // host causes ClassCastException.
        String name = ((ClassifyDetailActivity) mContext).getLabel_name();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("label_name", name);
        // SellingFragment ("2") and ShelvesFragment ("3") call the same endpoint; this value is
        // the only difference from their requests.
        map.put("type", "1");
        // Converts page to a string for the query, for example page 1 becomes "1".
        map.put("page", page + "");
        startHttp("get", Ports.BASE_URL + "Class/getLabelRankList", map, 0);
    }

    @Override
    public void initView() {
        rl_layout_title = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_title);

        // The shared book list layout includes a title bar that this tab does not show.
        rl_layout_title.setVisibility(View.GONE);
        rv_book_list = (RecyclerView) mRootView.findViewById(R.id.rv_book_list);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initfunction() {
        // rv_book_list is assigned in initView, which therefore must be called before this.
        bookListAdapter = new DefaultBookListAdapter(mContext, bookModels, R.layout.layout_default_book_list_item);
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setAdapter(bookListAdapter);
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A settled list that can no longer scroll downward (direction 1) means the bottom
                // has been reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Example: at page 1 with allPage 1 no request is made; with allPage 2 the
                    // fragment moves to page 2 and loads it once.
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
                // Stops the refresh animation for every response, accepted or not.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    // Any code other than 200, or a failure while parsing, leaves bookModels and
                    // allPage untouched.
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        bookModels.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // allPage is replaced on each accepted response, so the scroll listener
                        // compares against the latest count.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 on an emptied list keeps the reloaded rows from being
        // appended after stale ones.
        page = 1;
        bookModels.clear();
        initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // Looks up the tapped book in bookModels by position, which depends on the adapter keeping
        // the same order.
        NovelInfoActivity.launchNovelInfoActivity(mContext, bookModels.get(position).getNovel_id());
    }
}
