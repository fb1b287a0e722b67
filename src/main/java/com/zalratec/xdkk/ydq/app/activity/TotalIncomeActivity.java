/*
 * Shows the user's earnings screen: a total figure at the top and three tabbed, pull-to-refresh
 * lists of income records, withdrawal records and book-coin exchange records, each loaded page by
 * page from the server. Each list has its own backing list, adapter, page counter and page-count
 * field. getData and initFunction send POST requests tagged with a request id, and the single
 * callback built in initNetCallback routes each reply by that id, appends the parsed rows and
 * hands the whole list back to its adapter. Pull-to-refresh restarts a list at page one, and
 * reaching the bottom of an idle list asks for the next page. onResume separately reloads the user
 * info shared through MainActivity, which supplies the total shown at the top.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.ExchangeBeansAdapter;
import com.zalratec.xdkk.ydq.app.adapter.TotalIincomeAdapter;
import com.zalratec.xdkk.ydq.app.adapter.TotalIncomeRecordAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeModel;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.LimitReadDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.TotalIncomeRecordDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Layout setup happens in initView and listeners plus first loads in initFunction; the retry
 * button runs initData and initFunction again.
 */
public class TotalIncomeActivity extends BaseActivity {

    /**
     * Filled from MainActivity.userInfoModel in initView, and again whenever a user-info reply
     * arrives.
     */
    public TextView tv_totalincome;
    private TextView tv_title_right_btn;
    private String totalincome;
    private LinearLayout ll_network_null;
    private LinearLayout ll_start_web;
    private ImageView iv_title_right_btn;
    private TextView tv_link_network;
    private SwipeRefreshLayout srl_pull_frame_1;
    private SwipeRefreshLayout srl_pull_frame_2;
    private RecyclerView rv_recharge;
    private RecyclerView rv_friend;
    private TabLayout tl_tab;
    private RecyclerView rv_history_record;
    private TextView tv_buy;
    private TotalIincomeAdapter totalIincomeAdapter;
    private TotalIncomeRecordAdapter rechargeRecordAdapter;
    private ExchangeBeansAdapter exchangeBeansAdapter;
    /**
     * Income rows for totalIincomeAdapter on rv_recharge, shown under tab 0; rows accumulate
     * across pages and are emptied only by pull-to-refresh or the retry button.
     */
    private List<TotalIncomeModel> totalIncomeModelList = new ArrayList<>();
    /**
     * Withdrawal rows for rechargeRecordAdapter on rv_friend, shown under tab 1 inside
     * srl_pull_frame_3.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList = new ArrayList<>();
    /**
     * Exchange rows for exchangeBeansAdapter on rv_history_record, shown under tab 2 inside
     * srl_pull_frame_2.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList2 = new ArrayList<>();
    public int allPageNum;
    /**
     * Page counts from the last successful reply for each list. They start at 0, so no next page
     * is requested until a first reply has arrived: page 1 < 0 is false.
     */
    private int allPage_2;
    private int allPage_1;
    private SwipeRefreshLayout srl_pull_frame_3;
    private TextView tv_withdrawals;
    private int allPage_3;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_total_income);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_earnings));
        srl_pull_frame_1 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_1);
        srl_pull_frame_2 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_2);
        srl_pull_frame_3 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_3);
        rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rv_history_record = (RecyclerView) findViewById(R.id.rv_history_record);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        iv_title_right_btn = (ImageView) findViewById(R.id.iv_title_right_btn);
        ll_start_web = (LinearLayout) findViewById(R.id.ll_start_web);
        tv_title_right_btn.setVisibility(View.GONE);
        iv_title_right_btn.setVisibility(View.GONE);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_recharge = (RecyclerView) findViewById(R.id.rv_recharge);
        tv_totalincome = (TextView) findViewById(R.id.tv_totalincome);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_withdrawals = (TextView) findViewById(R.id.tv_withdrawals);
        rv_recharge.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_history_record.setLayoutManager(new LinearLayoutManager(this));
        rv_history_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

                // The shared user info may not be loaded yet; in that case the total stays empty
                // until the onResume request answers.
                if (MainActivity.userInfoModel != null) {
                    tv_totalincome.setText(MainActivity.userInfoModel.getTotal_revenue());
                }
        // Each adapter is built around the same list instance held in its field, and later setData
        // calls pass that same instance back.
        totalIincomeAdapter = new TotalIincomeAdapter(this, totalIncomeModelList, R.layout.layout_total_income_item);
        rechargeRecordAdapter = new TotalIncomeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        exchangeBeansAdapter = new ExchangeBeansAdapter(this, rechargeRecordModelList2, R.layout.layout_recharge_record_item);
        rv_recharge.setAdapter(totalIincomeAdapter);
        rv_friend.setAdapter(rechargeRecordAdapter);
        rv_history_record.setAdapter(exchangeBeansAdapter);
        // Only the income frame starts visible, matching the first tab that initFunction adds.
        srl_pull_frame_3 .setVisibility(View.GONE);
        srl_pull_frame_2.setVisibility(View.GONE);
        srl_pull_frame_1.setVisibility(View.VISIBLE);
        srl_pull_frame_1.setOnRefreshListener(this);
        srl_pull_frame_1.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light);

        // SwipeRefreshLayout keeps a single refresh listener, so this anonymous one replaces the
        // activity set just above and is the one that runs.
        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset and the rows cleared before fetching, so the page-1 reply
                // replaces the list instead of being appended after stale rows.
                page_1 = 1;
                totalIncomeModelList.clear();
                getData(1, 1);
            }
        });

        srl_pull_frame_2.setOnRefreshListener(this);
        srl_pull_frame_2.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light);

        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_2 = 1;
                rechargeRecordModelList2.clear();
                getData(2, 1);
            }
        });

        srl_pull_frame_3.setOnRefreshListener(this);
        srl_pull_frame_3.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light);

        srl_pull_frame_3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_3 = 1;
                rechargeRecordModelList.clear();
                getData(3, 1);
            }
        });
    }

    /**
     * num selects the list (1 income, 2 exchange, 3 withdrawals), and the request id it sends is
     * not num itself: 1 sends id 3, 2 sends id 2, 3 sends id 1. For example getData(3, 2) asks for
     * withdrawals page 2 with id 1, and the callback handles it in the WITHDRAWALS branch.
     */
    private void getData(int num,int page) {
        HashMap<String, String> map = new HashMap<>();
        if (num == 1) {
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "Disciple/getRevenueListByToken", map, 3);
        } else if(num == 2) {
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "UserCenter/getExchangeBeansListByToken", map, 2);
        } else {
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "Disciple/getWithdrawalsListByToken", map, 1);
        }
    }

    /**
     * 提现记录
     */
    private static final int WITHDRAWALS = 1;

    /**
     * 兑换书币记录
     */
    private static final int EXCHANGE_BEANS = 2;

    /**
     * 收益记录
     */
    private static final int TOTALINCOME_URL = 3;


    /**
     * Starts the first load of all three lists at once. The three requests share one parameter map
     * holding the inherited page value, and their replies may arrive in any order because each one
     * is routed by its id.
     */
    @Override
    public void initFunction() {

        UserReadOrRechargeStatisticsUtil.getInstance().setSource("myzsy");
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        startHttp("post", Ports.BASE_URL + "Disciple/getRevenueListByToken", map, 3);
        startHttp("post", Ports.BASE_URL + "Disciple/getWithdrawalsListByToken", map, 1);
        startHttp("post", Ports.BASE_URL + "UserCenter/getExchangeBeansListByToken", map, 2);
        ll_start_web.setOnClickListener(this);
        iv_title_right_btn.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_withdrawals.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // Shows the no-network banner, whose tv_link_network button reloads everything through
        // onClick.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

        // The order of these labels fixes the tab positions tested in onTabSelected: income 0,
        // withdrawals 1, coin purchase 2.
        List<String> list = new ArrayList<>();
        list.add("收益记录");
        list.add("提现记录");
        list.add("购买书币");
        for (int i = 0; i < list.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(list.get(i)));

        }
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the income frame, position 2 the exchange frame, and any other
                // position, which is 1 here, the withdrawal frame.
                int position = tab.getPosition();
                if (position == 0) {
                    srl_pull_frame_1.setVisibility(View.VISIBLE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.GONE);
                    // The adapter is given its accumulated list again on each switch, so a tab
                    // shows every page loaded so far.
                    totalIincomeAdapter.setData(totalIncomeModelList);
                } else if (position == 2) {
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.VISIBLE);
                    exchangeBeansAdapter.setData(rechargeRecordModelList2);
                } else {
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.VISIBLE);
                    rechargeRecordAdapter.setData(rechargeRecordModelList);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setIndicator(this, tl_tab, 20, 20);
        rv_recharge.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A list counts as at its end when scrolling has stopped and canScrollVertically
                // with direction 1 (down) is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Worked case: with allPage_1 = 3, reaching the bottom requests page 2, then
                    // page 3, and after that 3 < 3 fails and nothing more is fetched.
                    if (page_1 < allPage_1){
                        page_1++;
                        getData(1, page_1);
                    }

                }
            }

        });


        rv_history_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The same rule for the exchange list, driven by page_2 and allPage_2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (page_2 < allPage_2) {
                        page_2++;
                        getData(2, page_2);
                    }

                }
            }

        });

        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The same rule for the withdrawal list on rv_friend, driven by page_3 and
                // allPage_3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (page_3 < allPage_3) {
                        page_3++;
                        getData(3, page_3);
                    }

                }
            }

        });
    }

    @Override
    public void initNetCallback() {
        // One callback handles every request from this screen; the id passed to startHttp is what
        // tells the replies apart.
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // All three spinners are stopped on every reply, because nothing records which
                    // frame started a refresh.
                    srl_pull_frame_1.setRefreshing(false);srl_pull_frame_2.setRefreshing(false);srl_pull_frame_3.setRefreshing(false);
                    if (id == EXCHANGE_BEANS) {
                        TotalIncomeRecordDefaultListInfoResponse r = new TotalIncomeRecordDefaultListInfoResponse();
                        r.parseResponse(response);
                        // Code 200 means success; any other code shows the server's message and
                        // leaves the list and page count unchanged.
                        if (r.getErrorCode() == 200) {
                            // The page count is overwritten by each successful reply, so the
                            // load-more check always uses the latest total.
                            allPage_2 = r.getPageNum();
                            // Rows are appended, which is why page-1 reloads clear the list before
                            // requesting.
                            rechargeRecordModelList2.addAll(r.getResult());
                            exchangeBeansAdapter.setData(rechargeRecordModelList2);

                        } else {
                            showToast(r.getMessage());
                        }
                    } else if (id == TOTALINCOME_URL) {
                        LimitReadDefaultListInfoResponse r = new LimitReadDefaultListInfoResponse();
                        r.parseResponse(response);
                        if (r.getErrorCode() == 200) {
                            allPage_1 = r.getPageNum();
                            totalIncomeModelList.addAll(r.getResult());
                            totalIincomeAdapter.setData(totalIncomeModelList);
                        } else {
                            showToast(r.getMessage());
                        }
                    } else if (id == WITHDRAWALS){
                        TotalIncomeRecordDefaultListInfoResponse r = new TotalIncomeRecordDefaultListInfoResponse();
                        r.parseResponse(response);
                        if (r.getErrorCode() == 200) {
                            allPage_3 = r.getPageNum();
                            rechargeRecordModelList.addAll(r.getResult());
                            rechargeRecordAdapter.setData(rechargeRecordModelList);
                        } else {
                            showToast(r.getMessage());
                        }
                    }else if (id == GET_USER_INFO) {
                        // The user-info reply is read as raw JSON: code is checked and the data
                        // field is parsed into UserInfoModel.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Writes the static field in MainActivity, so other screens reading it
                            // see the refreshed info too.
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            tv_totalincome.setText(MainActivity.userInfoModel.getTotal_revenue());
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from updating views lands here, showing a
                    // generic message and stopping all spinners.
                    showToast("数据返回异常,请稍后再试");
                    srl_pull_frame_1.setRefreshing(false);
                    srl_pull_frame_2.setRefreshing(false);
                    srl_pull_frame_3.setRefreshing(false);
                }
            }



            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures get the same message and spinner reset as a reply that could
                // not be parsed.
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
                srl_pull_frame_1.setRefreshing(false);

                srl_pull_frame_2.setRefreshing(false);


                srl_pull_frame_3.setRefreshing(false);

            }
        };
    }

    /**
     * Page counters record the last page requested for each list; they go back to 1 on
     * pull-to-refresh and on retry.
     */
    private int page_1 = 1;
    private int page_2 = 1;
    private int page_3 = 1;
    /**
     * Request id for the user-info call, chosen apart from the list ids 1, 2 and 3.
     */
    public final int GET_USER_INFO = 309;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_network:
                // initFunction adds the three tabs again, so the existing tabs must be removed
                // first or they would appear twice.
                tl_tab.removeAllTabs();
                // Lists and counters are reset so that the first pages reloaded by initFunction do
                // not append to old rows.
                totalIncomeModelList.clear();
                rechargeRecordModelList.clear();
                rechargeRecordModelList2.clear();
                page_1 = 1;
                page_2 = 1;
                page_3 = 1;
                initData();
                initFunction();
                break;
            // The web links open in WebActivity with a string-resource title.
            case R.id.ll_start_web:
                WebActivity.startWebActivity(this, Ports.BASE_URL + "Invitation/loadStrategyView", getString(R.string.shoutu_strategy));
                break;

            case R.id.tv_withdrawals:
                WebActivity.startWebActivity(this, "http://webh5.bookreader.example/withdraw.html", getString(R.string.immediate_cash_withdrawal));
                break;

            case R.id.tv_buy:
                WebActivity.startWebActivity(this, "http://webh5.bookreader.example/ios_pay.html", getString(R.string.buy_bean_coins));
                break;

            // Opens the record screen, passing a type extra in the bundle.
            case R.id.iv_title_right_btn:
                Bundle bundle = new Bundle();
                bundle.putString("type", "totaliincome");
                launchActivity(TotalIncomeRecordActivtiy.class, bundle);
                break;
        }
    }

    /**
     * Called through the listener interface used by the base class; it only stops the inherited
     * srl_pull_frame spinner and does not reload any list here.
     */
    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng session hooks are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
        // User info is requested only when a token is stored; its reply is handled in the
        // GET_USER_INFO branch of the callback.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, GET_USER_INFO);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics session opened in onResume.
        MobclickAgent.onPause(this);


    }
}
