/*
 * Shows the user's friend list one page at a time. The next page is requested when the list comes
 * to rest at its bottom, up to the page count in the last response. Each successful page is
 * appended to the list the adapter was built on. If that list is still empty after a load, a
 * dialog offers to open the invite screen. Pull-to-refresh restarts from page 1 with an empty
 * list, and the network-error link reloads the current page and reruns initFunction.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.MyFriendAdapter;
import com.zalratec.xdkk.ydq.app.model.MyFriendModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.MyFriendDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.DialogAlertUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我的好友
 */
public class MyFriendActivtiy extends BaseActivity {

    private RecyclerView rv_friend;
    private MyFriendAdapter myFriendAdapter;
    private TabLayout tl_tab;
    private LinearLayout ll_count;
    /**
     * Accumulates every loaded page; the adapter holds this same instance and onRefresh clears it.
     */
    private List<MyFriendModel> myFriendModelList = new ArrayList<>();
    public static final int MY_FRIEND = 0;
    /**
     * Taken from each successful response and bounds the scroll loader.
     */
    public int allPageNum; //总页数
    private TextView tv_link_network;//点击链接网络
    private LinearLayout ll_network_null;//是否展示网络异常

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activtiy_my_friend);

    }

    @Override
    public void initData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        startHttp("post",Ports.BASE_URL + "UserCenter/getFriendListByToken",params, MY_FRIEND);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_friend));
        rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_friend.setVisibility(View.VISIBLE);
        myFriendAdapter = new MyFriendAdapter(this,myFriendModelList,R.layout.layout_my_friend_item);
        rv_friend.setAdapter(myFriendAdapter);
    }

    @Override
    public void initFunction() {
        // The tab bar and count row in this layout are hidden; only the list is used.
        tl_tab.setVisibility(View.GONE);
        ll_count.setVisibility(View.GONE);
        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page once scrolling stops at the bottom (no further downward
                // scroll possible). With allPageNum 2 and page 1, this loads page 2 and then
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {//当不滚动时
                    if(page < allPageNum){
                        page ++;
                        initData();
                    }
                }
            }
        });
        tv_link_network.setOnClickListener(this);
        // Connectivity is checked only when initFunction runs, so the banner updates only when it
        // runs again.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }
    //邀请好友
    public void isTrue(int size){
        // Called with the list size after each successful load, so the invite prompt appears only
        // when nothing at all has loaded. Confirming opens the invite screen and closes this one;
        // cancelling leaves the empty list shown.
        if (size <= 0) {
            DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(this, "邀请好友", "是否去邀请好友", "取消", "前往");
            dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                @Override
                public void confirm() {
                    launchActivity(AcceptApprenticeActivity.class);
                    finish();
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Lowers page on a failed request when it is above 1, so the next bottom scroll
                // retries the same page.
                if (page > 1) {
                    page--;
                }
                LogUtil.e("","");
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                if(id == MY_FRIEND){
                    MyFriendDefaultListInfoResponse response1 = new MyFriendDefaultListInfoResponse();
                    response1.parseResponse(response);
                    LogUtil.d(response);
                    // allPageNum is updated only on code 200; other codes leave the list and page
                    // count unchanged and show a toast.
                    if (response1.getErrorCode() == 200) {
                        allPageNum = response1.getPageNum();//总页数
                        myFriendModelList.addAll((List<MyFriendModel>) response1.getResult());
                        myFriendAdapter.setData(myFriendModelList);
                        isTrue(myFriendModelList.size());
                    }else {
                        showToast("数据返回异常,请稍后再试");
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Responds the same way to every click it receives: it reloads the current page and reruns
        // initFunction, which re-registers listeners and re-checks the network banner.
        initData();
        initFunction();
    }

    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        // Because responses are appended, page must be reset and the list cleared before the new
        // request, or page 1 would be added after the existing rows.
        page = 1;
        myFriendModelList.clear();
        initData();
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
