/*
 * Shows the user's purchase records page by page. initData posts the inherited page number. The
 * callback parses the reply with MyBuyRecordDefaultListInfoResponse, appends the rows to
 * myBuyRecordModelList, and updates the count and the adapter. Scrolling to the bottom loads the
 * next page while page is below allPageNum. Pull-to-refresh resets to page 1 and clears the list.
 * A failed request steps page back so the same page can be tried again. page and srl_pull_frame
 * come from BaseActivity.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.MyBuyRecordAdapter;
import com.zalratec.xdkk.ydq.app.model.MyBuyRecordModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.MyBuyRecordDefaultListInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Description:我的购买记录界面
 */

public class MyBuyRecordActivity extends BaseActivity {
    private TextView tv_title_right_btn;
    private ImageView iv_title_right_btn;
    private TextView tv_count;
    private RecyclerView rv_my_buy_record;
    /**
     * Rows from every loaded page accumulate here, and the adapter and the item-click handler both
     * read this list.
     */
    private List<MyBuyRecordModel> myBuyRecordModelList = new ArrayList<>();
    /**
     * Total pages reported by the server. It is 0 until the first reply, so scrolling loads
     * nothing before then.
     */
    public int allPageNum;
    private MyBuyRecordAdapter myBuyRecordAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_buy_record);
    }

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        // Id 0 is not inspected by the callback, since this screen makes only this one kind of
        // request.
        startHttp("post", Ports.BASE_URL + "UserCenter/getBuyRecordListByToken", map, 0);
    }

    @Override
    public void initView() {
        changeTitleText("购买记录");
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_my_buy_record = (RecyclerView) findViewById(R.id.rv_my_buy_record);
        iv_title_right_btn = (ImageView) findViewById(R.id.iv_title_right_btn);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        tv_title_right_btn.setVisibility(View.VISIBLE);
        iv_title_right_btn.setVisibility(View.GONE);
        rv_my_buy_record.setLayoutManager(new LinearLayoutManager(this));
        rv_my_buy_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is created here, so initFunction, which sets its click listener, must run
        // after initView.
        myBuyRecordAdapter = new MyBuyRecordAdapter(this, myBuyRecordModelList, R.layout.layout_my_bug_record_item);
        rv_my_buy_record.setAdapter(myBuyRecordAdapter);
    }

    @Override
    public void initFunction() {
        tv_title_right_btn.setOnClickListener(this);
        tv_title_right_btn.setText("自动购买设置");
        myBuyRecordAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // Any exception, such as a position past the end after onRefresh cleared the list,
                // is ignored and nothing opens.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("novel_id", myBuyRecordModelList.get(position).getNovel_id());
                    launchActivity(NovelInfoActivity.class, bundle);
                } catch (Exception e) {
                }
            }
        });
        rv_my_buy_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //自动加载更多，在已经加载了总条数之后，禁止加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) && page < allPageNum) {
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
                // Base handling runs first; the refresh spinner is then stopped whether or not
                // parsing succeeds.
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                MyBuyRecordDefaultListInfoResponse r = new MyBuyRecordDefaultListInfoResponse();
                r.parseResponse(response);
                if (r.getErrorCode() == 200) {
                    // allPageNum is refreshed from every reply, so a change in the total is picked
                    // up on the next scroll.
                    allPageNum = r.getPageNum();
                    myBuyRecordModelList.addAll((List<MyBuyRecordModel>) r.getResult());
                    // This counts loaded rows, not the server total; for example, two pages of 10
                    // rows show 共20笔消费.
                    tv_count.setText("共" + myBuyRecordModelList.size() + "笔消费");
                    myBuyRecordAdapter.setData(myBuyRecordModelList);
                } else {
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // The decrement undoes the increment made by the scroll listener, so the next
                // scroll retries the failed page. page never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The list is cleared before the request, so the new page 1 is not appended to the old
        // rows.
        myBuyRecordModelList.clear();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right_btn:
                // The title-bar text button set up in initFunction opens the automatic purchase
                // settings.
                launchActivity(AutomaticBuySettingActivity.class);
                break;
        }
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
