/*
 * Shows the user's withdrawal records and bean-purchase records in two tabs, each backed by its
 * own accumulating list and adapter. initData posts both list requests with the current page, and
 * initNetCallback routes each reply by its request id. A reply appends the parsed rows to the
 * matching list and copies that list into its adapter. Scrolling a list to its end asks for the
 * next page while its counter is below the server's page total, and a failed request steps that
 * counter back. onRefresh, also reached from the reconnect button, resets paging, clears both
 * lists and reloads.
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
import com.zalratec.xdkk.ydq.app.adapter.ExchangeBeansAdapter;
import com.zalratec.xdkk.ydq.app.adapter.TotalIncomeRecordAdapter;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.TotalIncomeRecordDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class TotalIncomeRecordActivtiy extends BaseActivity {
    private List<TotalIncomeRecordModel> rechargeRecordModelList = new ArrayList<>(); // 推广总收益记录
    private List<TotalIncomeRecordModel> rechargeRecordModelList2 = new ArrayList<>(); // 兑换书币记录
    private TotalIncomeRecordAdapter rechargeRecordAdapter; // 推广总收益记录适配器
    private ExchangeBeansAdapter exchangeBeansAdapter; // 兑换书币记录适配器

    /**
     * Request ids handed to startHttp; the callback receives the same value as id and uses it to
     * tell the two replies apart.
     */
    private static final int WITHDRAWALS = 1; // 推广总收益记录
    private static final int EXCHANGE_BEANS = 2; // 兑换书币记录

    /**
     * Page total from the last successful withdrawal reply; it stays 0 until then, and the
     * bottom-scroll listener only asks for more while page is below it.
     */
    public int allPageNum; //推广总收益记录 总页数
    public int allPageNumTwo; //兑换书币记录 总页数
    /**
     * Seeded from page in initData, so after onRefresh sets page to 1 both lists restart from page
     * 1.
     */
    private int pageTwo; //兑换书币记录 当前页

    private TabLayout tl_tab;
    private RecyclerView rv_friend; //推广总收益记录
    private RecyclerView rv_history_record; //兑换书币记录
    private TextView tv_count; // 推广总收益记录 统计条数
    private TextView tv_count_buy_bean; // 兑换书币记录 统计条数
    private LinearLayout ll_network_null; // 网络链接失败
    private TextView tv_link_network; // 刷新


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activtiy_my_friend);
    }

    @Override
    public void initData() {
        pageTwo = page;
        HashMap<String, String> map = new HashMap<>();
        // Both requests post this same map, so they ask for the same page number.
        map.put("page", String.valueOf(page));
        startHttp("post", Ports.BASE_URL + "Disciple/getWithdrawalsListByToken",map,WITHDRAWALS); //推广总收益记录

        startHttp("post", Ports.BASE_URL + "UserCenter/getExchangeBeansListByToken",map,EXCHANGE_BEANS); //兑换书币记录
    }

    @Override
    public void initView() {
        changeTitleText("记录");

        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
        rv_history_record = (RecyclerView) findViewById(R.id.rv_history_record);
        tv_count_buy_bean = (TextView) findViewById(R.id.tv_count_buy_bean);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_history_record.setLayoutManager(new LinearLayoutManager(this));
        rv_history_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Both adapters start empty whatever list is passed in; their rows arrive later through
        // setData from the response handler and the tab listener.
        rechargeRecordAdapter = new TotalIncomeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        exchangeBeansAdapter = new ExchangeBeansAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        // The first tab is the default, so only the withdrawal list and its count are visible; the
        // purchase list gets its adapter only when its tab is selected.
        rv_friend.setVisibility(View.VISIBLE);
        rv_history_record.setVisibility(View.GONE);
        tv_count.setVisibility(View.VISIBLE);
        tv_count_buy_bean.setVisibility(View.GONE);
        rv_friend.setAdapter(rechargeRecordAdapter);
    }

    @Override
    public void initFunction() {


        List<String> titles = new ArrayList<>();
        titles.add("提现");
        titles.add("购买书币");

        // Clearing first keeps repeated calls, such as the one from onClick, from stacking
        // duplicate tabs.
        tl_tab.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab 0 is withdrawals and any other tab is purchases; the adapter is reattached
                // and refilled from the accumulated list, so it shows every page loaded so far.
                if (position == 0) {
                    rv_friend.setVisibility(View.VISIBLE);
                    rv_history_record.setVisibility(View.GONE);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count_buy_bean.setVisibility(View.GONE);
                    tv_count.setText("共" + rechargeRecordModelList.size() + "笔提现记录");
                    rv_friend.setAdapter(rechargeRecordAdapter);
                    rechargeRecordAdapter.setData(rechargeRecordModelList);
                } else {
                    rv_friend.setVisibility(View.GONE);
                    rv_history_record.setVisibility(View.VISIBLE);
                    tv_count.setVisibility(View.GONE);
                    tv_count_buy_bean.setVisibility(View.VISIBLE);
                    tv_count_buy_bean.setText("共" + rechargeRecordModelList2.size() + "笔购买记录");
                    rv_history_record.setAdapter(exchangeBeansAdapter);
                    exchangeBeansAdapter.setData(rechargeRecordModelList2);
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
        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 means downward, so this fires only once the list has stopped at
                    // its end; e.g. with allPageNum 3 and page 1, reaching the bottom requests
                    // page 2, and at page 3 nothing more is asked.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1) && page < allPageNum) {
                        // Incremented before the reply arrives; onError steps it back so the same
                        // page is requested again on the next bottom reach.
                        page++;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page", String.valueOf(page));
                        startHttp("post", Ports.BASE_URL + "Disciple/getWithdrawalsListByToken", map, WITHDRAWALS);
                    }
                }
            }
        });

        rv_history_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same paging rule as the withdrawal list, using pageTwo and allPageNumTwo.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1) && pageTwo < allPageNumTwo) {
                        pageTwo++;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page", String.valueOf(pageTwo));
                        startHttp("post", Ports.BASE_URL + "UserCenter/getExchangeBeansListByToken", map, EXCHANGE_BEANS);
                    }
                }
            }
        });

        // The reconnect text routes to onClick, which reloads both lists and rebuilds the tabs.
        tv_link_network.setOnClickListener(this);

        // Checked only here, so the offline panel reflects the network state at setup or after the
        // reconnect button, not later changes.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);//链接网络失败

        } else {
            ll_network_null.setVisibility(View.GONE);
        }

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Stops the pull-to-refresh spinner for either request, whatever the outcome.
                srl_pull_frame.setRefreshing(false);

                TotalIncomeRecordDefaultListInfoResponse infoResponse = new TotalIncomeRecordDefaultListInfoResponse();
                infoResponse.parseResponse(response);
                  if (id == WITHDRAWALS) { //推广总收益记录
                    // 正常返回
                     if( infoResponse.getErrorCode() == 200){
                         allPageNum = infoResponse.getPageNum();
                         // Rows are appended, not replaced, so each page extends the list;
                         // onRefresh clearing the list is what keeps a reload from duplicating
                         // rows.
                         rechargeRecordModelList.addAll((List) infoResponse.getResult()) ;
                         tv_count.setText("共" + rechargeRecordModelList.size() + "笔提现记录");
                         // setData copies the list into the adapter, so the adapter holds a
                         // snapshot refreshed on each reply.
                         rechargeRecordAdapter.setData(rechargeRecordModelList);
                     } else {
                         // Any error code other than 200 leaves the list, count and page total
                         // unchanged.
                         showToast("数据返回异常,请稍后再试");
                     }



                } else if (id == EXCHANGE_BEANS) { // 兑换书币记录
                      if(infoResponse.getErrorCode() == 200 ){
                          allPageNumTwo = infoResponse.getPageNum();
                          rechargeRecordModelList2.addAll((List) infoResponse.getResult());
                          tv_count_buy_bean.setText("共" + rechargeRecordModelList2.size() + "笔购买记录");
                          exchangeBeansAdapter.setData(rechargeRecordModelList2);
                      } else {
                          showToast("数据返回异常,请稍后再试");
                      }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Only rolls back above page 1; e.g. a failed page 2 request sets page back to 1,
                // while a failed first load leaves it at 1.
                if (id == WITHDRAWALS && page > 1) {
                    page--;
                } else if (id == EXCHANGE_BEANS && pageTwo > 1) {
                    pageTwo--;
                }
                showToast("数据返回异常,请稍后再试");
            }
        };
    }


    @Override
    public void onClick(View v) {
        // The refresh runs first, so the lists are cleared before initFunction reinstalls tabs and
        // listeners and rechecks the network.
        onRefresh();
        initFunction();
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        // Both lists are emptied because the following initData reloads both from page 1.
        rechargeRecordModelList.clear();
        rechargeRecordModelList2.clear();
        initData();
    }


    @Override
    public void onResume() {
        // Paired with the analytics call in onPause so the time this screen is in the foreground
        // is reported.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
