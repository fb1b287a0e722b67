/*
 * Loads the books for the hosting ClassifyDetailActivity's label from Class/getLabelRankList with
 * type "3" and shows them as a vertical list that grows page by page. initData sends the label and
 * current page, and the callback appends each page with code 200 to bookModels, updates allPage,
 * and gives the list to the adapter. An idle list at its bottom edge asks for the next page until
 * page reaches allPage. Refresh clears the list and starts again at page 1, and a row tap opens
 * the book's info screen by novel id.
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

public class ShelvesFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner{
    /**
     * Accumulates all pages received; it is the list the adapter shows and the one item clicks
     * read from, and only onRefresh empties it.
     */
    private List<BookListModel> bookModels=new ArrayList<>();
    private DefaultBookListAdapter bookListAdapter;
    private RecyclerView rv_book_list;
    private RelativeLayout rl_layout_title;
    /**
     * The root is inflated once and reused, so repeated view creation keeps the same view tree.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.activity_book_list,null);
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The host must be ClassifyDetailActivity, or this cast throws ClassCastException.
        String name=((ClassifyDetailActivity)mContext).getLabel_name();
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("label_name",name);
        // The same endpoint serves SellingFragment with "2" and UpdateFragment with "1"; only this
        // value tells the requests apart.
        map.put("type","3");
        // The page goes out as text, for example page 3 becomes "3".
        map.put("page",page+"");
        startHttp("get", Ports.BASE_URL + "Class/getLabelRankList", map, 0);
    }

    @Override
    public void initView() {
        rl_layout_title = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_title);

        // The title bar inside the shared book list layout is not used on this screen.
        rl_layout_title.setVisibility(View.GONE);
        rv_book_list=(RecyclerView) mRootView.findViewById(R.id.rv_book_list);

        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initfunction() {
        // Relies on rv_book_list from initView, so that method has to run first.
        bookListAdapter=new DefaultBookListAdapter(mContext,bookModels,R.layout.layout_default_book_list_item);
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setAdapter(bookListAdapter);
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically with direction 1 is false once nothing is left below, so
                // together with the idle state this fires when scrolling ends at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Example: page 2 with allPage 2 sends nothing; with allPage 4 it moves to
                    // page 3 and fetches it.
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
                // Ends the pull-to-refresh spinner whether or not the response is accepted.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListDefaultInfoResponse = new BookListInfoResponse();
                    bookListDefaultInfoResponse.parseResponse(response);
                    // Responses with any other code, or that throw while parsing, are ignored and
                    // leave the list and allPage unchanged.
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        bookModels.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        // The page count is taken again from every accepted response, so the
                        // scroll bound tracks the server.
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
        // Resetting page and emptying the list first means the page 1 results replace the old rows
        // rather than being added after them.
        page = 1;
        bookModels.clear();
        initData();
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // The click position is read from bookModels, assuming the adapter lists its items in that
        // order.
        NovelInfoActivity.launchNovelInfoActivity(mContext, bookModels.get(position).getNovel_id());
    }
}
