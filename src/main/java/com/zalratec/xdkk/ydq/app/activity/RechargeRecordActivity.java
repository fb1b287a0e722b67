/*
 * Shows the user's bean balance and two paged record lists, one for recharges and one for gifts,
 * each inside its own pull-to-refresh frame and switched by a two-tab bar. getData posts a page
 * request to one of two endpoints, tagged with a request id, and the shared network callback
 * routes each response by that id, appending parsed rows to the matching list and handing it to
 * its adapter. Each list has its own page counter and total-page count: scrolling to the end
 * requests the next page, and pulling to refresh resets the counter to 1 and clears the list.
 * onResume re-fetches user info whenever a token is present, and the response sets the displayed
 * bean count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BeanTicketRecordListAdapter;
import com.zalratec.xdkk.ydq.app.adapter.RechargeRecordAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.BeanTicketModel;
import com.zalratec.xdkk.ydq.app.model.RechargeRecordModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.RechargeRecordDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
    private RelativeLayout rl_start_strategy;
    private TextView tv_bean_count;
    private TextView tv_recharge;
    private RecyclerView rv_recharge_record;
    private RecyclerView rv_ticket_record_list;
    private SwipeRefreshLayout srl_pull_frame_1;
    private SwipeRefreshLayout srl_pull_frame_2;
    private TabLayout tl_tab;
    /**
     * Rows for the gift list on the second RecyclerView; each page is appended here, and a
     * pull-to-refresh clears it before page 1 is requested again.
     */
    private ArrayList<BeanTicketModel> beanTicketModels = new ArrayList<>();
    private BeanTicketRecordListAdapter beanTicketRecordListAdapter;
    /**
     * Rows for the recharge list; both adapters are given their list instance, so appending here
     * and calling setData updates what is shown.
     */
    private List<RechargeRecordModel> rechargeRecordModelList = new ArrayList<>();
    private RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * Total page counts from the latest response of each list; they start at 0, so end-of-list
     * paging does nothing until a first page has arrived.
     */
    private int allPage_1;
    private int allPage_2;
    /**
     * Request ids passed to startHttp and compared in onResponse to tell the three kinds of
     * response apart.
     */
    private final int GET_USER_INFO = 0x135;
    private final int RECHARGE_RECORD = 0x134;
    private final int BEAN_RTICKET = 0xc0f;
    /**
     * Current 1-based page of each list, advanced by the scroll listeners and reset by the refresh
     * listeners.
     */
    private int page_1 = 1;
    private int page_2 = 1;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_record);
    }

    @Override
    public void initData() {
        // Loads page 1 of both lists at start-up, so the rows are ready before either tab is
        // chosen.
        getData(1, 1);
        getData(2, 1);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_bean));
        rv_recharge_record = (RecyclerView) findViewById(R.id.rv_recharge_record);
        rv_ticket_record_list = (RecyclerView) findViewById(R.id.rv_ticket_record_list);
        srl_pull_frame_1 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_1);
        srl_pull_frame_2 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_2);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        tv_bean_count = (TextView) findViewById(R.id.tv_bean_count);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        rl_start_strategy = (RelativeLayout) findViewById(R.id.rl_start_strategy);
        rv_recharge_record.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_ticket_record_list.setLayoutManager(new LinearLayoutManager(this));
        rv_ticket_record_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rechargeRecordAdapter = new RechargeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        rv_recharge_record.setAdapter(rechargeRecordAdapter);
        rechargeRecordAdapter.setData(rechargeRecordModelList);

        beanTicketRecordListAdapter = new BeanTicketRecordListAdapter(this, beanTicketModels, R.layout.layout_ticket_list_item);
        rv_ticket_record_list.setAdapter(beanTicketRecordListAdapter);
        rechargeRecordAdapter.setData(rechargeRecordModelList);
    }

    @Override
    public void initFunction() {
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("mydb");
        tv_recharge.setOnClickListener(this);
        rl_start_strategy.setOnClickListener(this);
        // Asks for the next page only when scrolling has stopped and the list cannot move further
        // down; with page_1 = 2 and allPage_1 = 3 it requests page 3, and once page_1 is 3 nothing
        // is sent.
        rv_recharge_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 手指不能向上滑动了
                        if (page_1 < allPage_1) {
                            page_1++;
                            getData(1, page_1);
                        }
                    }
                }
            }
        });
        rv_ticket_record_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 手指不能向上滑动了
                        if (page_2 < allPage_2) {
                            page_2++;
                            getData(2, page_2);
                        }
                    }
                }
            }
        });
        srl_pull_frame_1.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The list is cleared before the request, so the page-1 response rebuilds it
                // rather than appending to old rows.
                page_1 = 1;
                rechargeRecordModelList.clear();
                getData(1, page_1);
            }
        });
        srl_pull_frame_2.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page_2 = 1;
                beanTicketModels.clear();
                getData(2, page_2);
            }
        });

        // Tab 0 is paired with srl_pull_frame_2 (gift list) and tab 1 with srl_pull_frame_1
        // (recharge list) in the listener below.
        List<String> titles = new ArrayList<>();
        titles.add("赠送记录");
        titles.add("充值记录");
        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 1) {
                    srl_pull_frame_1.setVisibility(View.VISIBLE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                } else if (position == 0) {
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.VISIBLE);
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
    }

    /**
     * num 1 posts the recharge-list request under RECHARGE_RECORD and num 2 posts the gift-list
     * request under BEAN_RTICKET; any other num sends nothing. The page goes as a string form
     * field.
     */
    private void getData(int num, int page) {
        HashMap<String, String> map = new HashMap<>();
        if (num == 1) {
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "UserCenter/getRechargeListByToken", map, RECHARGE_RECORD);
        } else if (num == 2) {
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserGiveList", map, BEAN_RTICKET);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Both spinners are stopped whichever request failed, because the id is not
                // checked here.
                srl_pull_frame_1.setRefreshing(false);
                srl_pull_frame_2.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Both refresh spinners are cleared on every response, whichever list it belongs
                // to.
                srl_pull_frame_1.setRefreshing(false);
                srl_pull_frame_2.setRefreshing(false);
                try {
                    // Gift response is read as raw JSON: total_page is taken from data whatever
                    // the code is; on code 200 the lists array is parsed and appended, otherwise
                    // data.msg is shown.
                    if (id == BEAN_RTICKET) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        allPage_2 = data.getInt("total_page");
                        if (jsonObject.getInt("code") == 200) {
                            beanTicketModels.addAll((ArrayList<BeanTicketModel>) BaseJson.parserArray(BeanTicketModel.class, data.getJSONArray("lists").toString()));
                            beanTicketRecordListAdapter.setData(beanTicketModels);
                        } else {
                            showToast(data.getString("msg"));
                        }
                    } else if (id == RECHARGE_RECORD) {
                        // Recharge response goes through its own parser object, which supplies the
                        // code, the page count and the parsed rows; any failure while casting or
                        // appending is only logged.
                        RechargeRecordDefaultListInfoResponse r = new RechargeRecordDefaultListInfoResponse();
                        r.parseResponse(response);
                        if (r.getErrorCode() == 200) {
                            try {
                                allPage_1 = r.getPageNum();
                                rechargeRecordModelList.addAll((java.util.List<RechargeRecordModel>) r.getResult());
                                rechargeRecordAdapter.setData(rechargeRecordModelList);
                            } catch (Exception e) {
                                Logger.e(TAG, "e" + e);
                            }
                        } else {
                            showToast(r.getMessage());
                        }
                    } else if (id == GET_USER_INFO) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Stores the user model in MainActivity's static field, then shows
                            // beans_coin plus give_coin as one number; for example "30" and "12"
                            // display as 42.
                            MainActivity.userInfoModel = (UserInfoModel) BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            tv_bean_count.setText(String.valueOf(Integer.parseInt(MainActivity.userInfoModel.getBeans_coin())
                                    + Integer.parseInt(MainActivity.userInfoModel.getGive_coin())));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response also stops both spinners, so neither list is left
                    // showing a refresh in progress.
                    e.printStackTrace();
                    srl_pull_frame_1.setRefreshing(false);
                    srl_pull_frame_2.setRefreshing(false);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                // Both targets open inside WebActivity with a title from resources: the recharge
                // button opens a fixed web page, the strategy row a page under Ports.BASE_URL.
                WebActivity.startWebActivity(RechargeRecordActivity.this, "http://webh5.novelreader.example/ios_pay.html", getString(R.string.buy_bean_coins));
                break;
            case R.id.rl_start_strategy:
                WebActivity.startWebActivity(RechargeRecordActivity.this, Ports.BASE_URL + "Invitation/loadStrategyView", getString(R.string.shoutu_strategy));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only the base-class frame is handled here; the two record frames use the refresh
        // listeners set in initFunction.
        srl_pull_frame.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng session calls are paired: onResume here, onPause in onPause.
        MobclickAgent.onResume(this);
        // The user info is re-fetched on each resume when a token exists, so the bean count is
        // refreshed after returning from the recharge page.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, GET_USER_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
