/*
 * Lists the user's limited-time free reading items in a vertical list and loads more pages when
 * the user scrolls to the bottom. initView builds the list and its adapter, initFunction attaches
 * the scroll listener, and initData posts the request. The callback passes each successful result
 * to the adapter and stores the total page count. The scroll listener, the callback and onRefresh
 * all use the shared page counter.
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
import com.zalratec.xdkk.ydq.app.adapter.TimeFreeAdapter;
import com.zalratec.xdkk.ydq.app.model.TimeFreeModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.TimeFreeListInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TimeFreeActivity extends BaseActivity {

    private RecyclerView rv_time_free;

    /**
     * Backing list for the adapter; a successful response swaps in the parsed list and onRefresh
     * clears it.
     */
    private List<TimeFreeModel> timeFreeModelList = new ArrayList<>();

    private TimeFreeAdapter timeFreeAdapter;

    /**
     * Total page count from the last successful response; the scroll listener stops asking for
     * pages once the counter reaches it.
     */
    public int allPageNum;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_time_free);
    }

    @Override
    public void initData() {
        // Posts with no parameter map and request id 0, and the callback handles every response
        // the same way regardless of id.
        startHttp("post", Ports.BASE_URL + "UserCenter/getLimitReadListByToken", null, 0);
    }

    @Override
    public void initView() {
        changeTitleText("限时畅读特权");

        rv_time_free = (RecyclerView) findViewById(R.id.rv_time_free);

        rv_time_free.setLayoutManager(new LinearLayoutManager(this));
        rv_time_free.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        timeFreeAdapter = new TimeFreeAdapter(this, timeFreeModelList, R.layout.layout_time_free_item);
        rv_time_free.setAdapter(timeFreeAdapter);

    }

    @Override
    public void initFunction() {
        rv_time_free.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 means downward, so this fires only when scrolling stops at the
                // bottom. With allPageNum 3 and page 1, the counter becomes 2 and a request
                // starts; at page 3 nothing happens.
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
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    //关闭刷新
                    srl_pull_frame.setRefreshing(false);
                    TimeFreeListInfoResponse timeFreeListInfoResponse = new TimeFreeListInfoResponse();
                    timeFreeListInfoResponse.parseResponse(response);
                    if (timeFreeListInfoResponse.getErrorCode() == 200) {
                        allPageNum = timeFreeListInfoResponse.getPageNum();
                        // The result replaces the list reference instead of being appended, and
                        // the adapter receives the new list.
                        timeFreeModelList = (List<TimeFreeModel>) timeFreeListInfoResponse.getResult();
                        timeFreeAdapter.setData(timeFreeModelList);
                    } else {
                        showToast(timeFreeListInfoResponse.getMessage());
                    }
                } catch (Exception e) {
                    // Reached by parse failures and by a result that is not a list of
                    // TimeFreeModel.
                    showToast("数据异常请稍后再试");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the scroll listener's increment so the failed page is requested again on
                // the next bottom scroll; a failure on page 3 sets the counter back to 2.
                if (page > 1) {
                    page--;
                }
                showToast("数据返回异常,请稍后再试");
            }
        };

    }

    @Override
    public void onRefresh() {
        // Resetting the counter and clearing the list first makes the reload start from the first
        // page.
        page = 1;
        timeFreeModelList.clear();
        initData();
    }

    @Override
    public void onClick(View v) {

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
