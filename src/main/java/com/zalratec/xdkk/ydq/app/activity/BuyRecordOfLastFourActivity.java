/*
 * Shows either the bought-chapters list or the bought-books list, chosen by the "type" intent
 * extra. Both RecyclerViews are built, and the request id echoed back to onResponse decides which
 * one is shown and filled. Pages load one at a time as the visible list reaches its bottom. One
 * page counter and allPageNum serve both lists, and refresh clears both and starts again at page
 * one.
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
import com.zalratec.xdkk.ydq.app.adapter.BuyBookAdapter;
import com.zalratec.xdkk.ydq.app.adapter.BuyChapterAdapter;
import com.zalratec.xdkk.ydq.app.model.BuyRecordOfLastFourModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BuyRecordOfLastFourDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BuyRecordOfLastFourActivity extends BaseActivity {

    /**
     * Passed to startHttp as the request id and received back as id in onResponse: 1 fills list a
     * (chapters) and 2 fills list b (books).
     */
    public static final int BUY_CHAPTER = 1;
    public static final int BUY_BOOK = 2;

    /**
     * Holds "buy_chapter" or "buy_book". Any other non-null value sends no request and leaves the
     * title unchanged.
     */
    private String type;
    private RecyclerView rv_buy_record_of_last_four_a;
    private RecyclerView rv_buy_record_of_last_four_b;

    private List<BuyRecordOfLastFourModel> buyRecordOfLastFourModelArrayList_a = new ArrayList<>();
    private List<BuyRecordOfLastFourModel> buyRecordOfLastFourModelArrayList_b = new ArrayList<>();
    private BuyChapterAdapter buyChapterAdapter;
    private BuyBookAdapter buyBookAdapter;
    /**
     * Total page count from the last successful response. It starts at 0, so bottom scrolls load
     * nothing until the first page arrives.
     */
    public int allPageNum;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_record_of_last_four);
    }

    @Override
    public void initData() {
        // Also called by the scroll listeners and refresh, so it re-reads the extra and requests
        // whatever the current page is.
        type = getIntent().getStringExtra("type");
        setContent();
    }

    @Override
    public void initView() {
        // setTitle switches on type, and a switch on a null String throws NullPointerException, so
        // initData must have set type before this runs.
        setTitle();

        rv_buy_record_of_last_four_a = (RecyclerView) findViewById(R.id.rv_buy_record_of_last_four_a);
        rv_buy_record_of_last_four_b = (RecyclerView) findViewById(R.id.rv_buy_record_of_last_four_b);
        rv_buy_record_of_last_four_a.setLayoutManager(new LinearLayoutManager(this));
        rv_buy_record_of_last_four_a.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_buy_record_of_last_four_b.setLayoutManager(new LinearLayoutManager(this));
        rv_buy_record_of_last_four_b.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        buyChapterAdapter = new BuyChapterAdapter(this, buyRecordOfLastFourModelArrayList_a, R.layout.layout_buy_record_of_last_four_item);
        buyBookAdapter = new BuyBookAdapter(this, buyRecordOfLastFourModelArrayList_b, R.layout.layout_buy_record_of_last_four_item);
        rv_buy_record_of_last_four_a.setAdapter(buyChapterAdapter);
        rv_buy_record_of_last_four_b.setAdapter(buyBookAdapter);
    }

    @Override
    public void initFunction() {
        buyChapterAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                Bundle bundle = new Bundle();
                // The position indexes list a, the same list given to buyChapterAdapter, so it
                // matches the row that was tapped.
                bundle.putString("novel_id", buyRecordOfLastFourModelArrayList_a.get(position).getNovel_id());
                launchActivity(NovelInfoActivity.class, bundle);
            }
        });
        buyBookAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("novel_id", buyRecordOfLastFourModelArrayList_b.get(position).getNovel_id());
                launchActivity(NovelInfoActivity.class, bundle);
            }
        });
        // Only one list is visible at a time, so both listeners can share one page counter.
        // Loading continues while page is below allPageNum.
        rv_buy_record_of_last_four_a.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (page < allPageNum) {
                        page++;
                        initData();
                    }
                }
            }
        });
        rv_buy_record_of_last_four_b.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (page < allPageNum) {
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
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Rolls back the page step from the scroll listener, so a failed page 3 returns to
                // 2 and the next bottom scroll asks for 3 again.
                if (page > 1) {
                    page--;
                }
                LogUtil.e("", "");
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);

                BuyRecordOfLastFourDefaultListInfoResponse buyRecordOfLastFourDefaultListInfoResponse = new BuyRecordOfLastFourDefaultListInfoResponse();
                buyRecordOfLastFourDefaultListInfoResponse.parseResponse(response);
                LogUtil.d(response);
                if (buyRecordOfLastFourDefaultListInfoResponse.getErrorCode() == 200) {
                    // The page total is taken before branching, so it applies to whichever list
                    // the reply fills.
                    allPageNum = buyRecordOfLastFourDefaultListInfoResponse.getPageNum();
                    // A chapter reply shows list a, hides list b and appends the new page; a book
                    // reply (id 2) does the same for list b.
                    if (id == 1) {
                        rv_buy_record_of_last_four_a.setVisibility(View.VISIBLE);
                        rv_buy_record_of_last_four_b.setVisibility(View.GONE);
                        buyRecordOfLastFourModelArrayList_a.addAll((List<BuyRecordOfLastFourModel>) buyRecordOfLastFourDefaultListInfoResponse.getResult());
                        buyChapterAdapter.setData(buyRecordOfLastFourModelArrayList_a);
                    } else if (id == 2) {
                        rv_buy_record_of_last_four_b.setVisibility(View.VISIBLE);
                        rv_buy_record_of_last_four_a.setVisibility(View.GONE);
                        buyRecordOfLastFourModelArrayList_b.addAll((List<BuyRecordOfLastFourModel>) buyRecordOfLastFourDefaultListInfoResponse.getResult());
                        buyBookAdapter.setData(buyRecordOfLastFourModelArrayList_b);
                    }
                } else {
                    showToast("数据返回异常,请稍后再试");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        // Both lists are emptied, but the adapters keep showing old rows until the next response
        // calls setData.
        buyRecordOfLastFourModelArrayList_a.clear();
        buyRecordOfLastFourModelArrayList_b.clear();
        initData();
    }


    /**
     * Builds the request for the current page. For example, "buy_book" on page 2 posts page=2 to
     * UserCenter/getBuyBookListByToken with request id 2, so the reply is appended to list b.
     */
    public void setContent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        switch (type) {
            case "buy_chapter":
                startHttp("post", Ports.BASE_URL + "UserCenter/getBuyChapterListByToken", params, BuyRecordOfLastFourActivity.BUY_CHAPTER);
                break;
            case "buy_book":
                startHttp("post", Ports.BASE_URL + "UserCenter/getBuyBookListByToken", params, BuyRecordOfLastFourActivity.BUY_BOOK);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same type strings as setContent; other values leave the default title.
     */
    public void setTitle() {
        switch (type) {
            case "buy_chapter":
                changeTitleText("已购买的章节");
                break;
            case "buy_book":
                changeTitleText("已购买的书籍");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen's session to Umeng analytics, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
