/*
 * Shows a vertical, paged list of novels for one category, chosen by the "type" intent extra, and
 * opens a novel's detail screen when a row is tapped. initData maps the type code to an endpoint
 * and query parameters and starts the request. The network callback parses the reply, appends the
 * books to bookModels and hands that list to the adapter. bookModels, the page counter and allPage
 * are shared by the scroll listener, refresh and the callback. Reaching the bottom moves to the
 * next page and calls initData again, a failed request rolls the page back, and refresh restarts
 * at page one with an empty list.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.BookListAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BookListDefaultInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BookListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {

    /**
     * Type codes 1 to 3 all go to Index/getIndexThreeKindsByType, and each sends its own number as
     * the server's "type" parameter.
     */
    public static final int CITY = 1;
    public static final int EROTICA = 2;
    public static final int OVER = 3;

    /**
     * Types 4 and 5 go to Index/getIndexRedText with server type "1" and "2", and they are the
     * only cases that leave isPage false.
     */
    public static final int WOMAN = 4;
    public static final int MAN = 5;

    /**
     * Types 6 to 10 go to Man/getManMore with server types "1" to "5"; for example XIAN_DAI_DU_SHI
     * (7) sends type "2".
     */
    public static final int JIGN_PIN_FENG_TUI = 6;
    public static final int XIAN_DAI_DU_SHI = 7;
    public static final int DONG_FANG_XUAN_HUAN = 8;
    public static final int XIU_ZHEN_XIAN_XIA = 9;
    public static final int XUAN_YI_LING_YI = 10;

    public static final int CHANG_XIAO_RE_WEN = 11;

    public static final int GENG_DUO_MIAN_FEI = 12;

    /**
     * This is the only type that posts instead of getting, and it needs the "id" extra.
     */
    public static final int SPECIAL_LIST = 13;



    private String id;
    private String title;
    private RecyclerView rv_book_list;
    /**
     * Holds every page loaded so far; the adapter is given this same list, so click positions
     * index it directly.
     */
    private List<BookListModel> bookModels = new ArrayList<>();
    private int nowType;
    private BookListAdapter bookListAdapter;

    // 是否是分页接口

    private boolean isPage = false;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing "type" extra falls back to 1, which is CITY.
        nowType = intent.getIntExtra("type", 1);
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        // The current page is read on every call, so the scroll listener and refresh reuse this
        // method to fetch another page of the same category.
        params.put("page", String.valueOf(page));
        switch (nowType) {
            case BookListActivity.CITY:
                //都市
                params.put("type", String.valueOf(1));
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Index/getIndexThreeKindsByType", params, 0);
                break;
            case BookListActivity.EROTICA:
                //情色
                params.put("type", String.valueOf(2));
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Index/getIndexThreeKindsByType", params, 0);
                break;
            case BookListActivity.OVER:
                //完结
                params.put("type", String.valueOf(3));
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Index/getIndexThreeKindsByType", params, 0);
                break;
            case BookListActivity.WOMAN:
                //女生
                params.put("type", "1");
                startHttp("get", Ports.BASE_URL + "Index/getIndexRedText", params, 0);
                break;
            case BookListActivity.MAN:
                //男生
                params.put("type", "2");
                startHttp("get", Ports.BASE_URL + "Index/getIndexRedText", params, 0);
                break;
            case BookListActivity.JIGN_PIN_FENG_TUI:
                //精品推荐
                params.put("type", "1");
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Man/getManMore", params, 0);
                break;
            case BookListActivity.XIAN_DAI_DU_SHI:
                //现代都市
                params.put("type", "2");
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Man/getManMore", params, 0);
                break;
            case BookListActivity.DONG_FANG_XUAN_HUAN:
                //东方玄幻
                params.put("type", "3");
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Man/getManMore", params, 0);
                break;
            case BookListActivity.XIU_ZHEN_XIAN_XIA:
                //修真仙侠
                params.put("type", "4");
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Man/getManMore", params, 0);
                break;
            case BookListActivity.XUAN_YI_LING_YI:
                //悬疑灵异
                params.put("type", "5");
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Man/getManMore", params, 0);
                break;
            case CHANG_XIAO_RE_WEN:
                // 畅销热文
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Woman/getWomanMore", params, 0);
                break;
            case GENG_DUO_MIAN_FEI:
                // 更多免费
                isPage = true;
                startHttp("get", Ports.BASE_URL + "Index/getIndexFreeInfo", params, 0);
                break;
            // When the "id" extra is missing or empty, no request is sent and the list stays
            // empty.
            case SPECIAL_LIST:
                // 专题列表
                isPage = true;
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                    startHttp("post", Ports.BASE_URL + "Index/themeList", params, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // Uses the title read in initData, so initData must already have run.
        changeTitleText(title);
        rv_book_list = (RecyclerView) findViewById(R.id.rv_book_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_book_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initFunction() {
        bookListAdapter = new BookListAdapter(this, bookModels, R.layout.layout_default_book_list_item);
        rv_book_list.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListner(this);
        // Fires once scrolling stops with the list unable to move further down. It loads the next
        // page only while page is below allPage, which the last successful response set; for
        // example, on page 2 of 5 it asks for page 3 and appends it.
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
                // Stops the pull-to-refresh spinner whether or not the reply is usable.
                srl_pull_frame.setRefreshing(false);
                try {
                    // The isPage flag chosen in initData is passed to the parser for this
                    // endpoint.
                    BookListDefaultInfoResponse bookListDefaultInfoResponse = new BookListDefaultInfoResponse(isPage);
                    bookListDefaultInfoResponse.parseResponse(response);
                    // Only code 200 appends results and updates the page total. Other codes show
                    // the server message, and parse exceptions are printed and dropped, so the
                    // list stays as it was.
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        bookModels.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    } else {
                        showToast(bookListDefaultInfoResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the page step made by the scroll listener, so the next bottom scroll asks
                // for the same page again; for example, a failed page 3 drops back to 2.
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
        // The list is cleared before the request, but the adapter only gets the new data once the
        // response arrives.
        page = 1;
        bookModels.clear();
        initData();
    }

    /**
     * The extra keys written here are the ones initData reads. This overload sends no "id", so
     * SPECIAL_LIST launched through it loads nothing.
     */
    public static void launchBookListActivity(Context mContext, int type, String title) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    public static void launchBookListActivity(Context mContext, int type, String title, String id) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }


    @Override
    public void onItemClickListner(View v, int position) {
        NovelInfoActivity.launchNovelInfoActivity(this, bookModels.get(position).getNovel_id());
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
