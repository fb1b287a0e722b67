/*
 * Shows a two-tab messages screen: a system-message summary panel and a paged list of the user's
 * own reviews. initData posts the current page to two endpoints and tags each request with
 * MY_EVALUATE or SYSTEM_MESSAGE, so the one callback built in initNetCallback can route the reply.
 * Review results are appended to myCommentModelList; system messages are flattened into
 * messageModels, and the first entry of that list fills the summary. Scrolling to the bottom
 * raises page and calls initData again, a failed review request rolls page back, and onRefresh
 * resets page to 1 and clears both lists before reloading. Selecting a tab only changes which view
 * is visible.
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

import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.MyCommentAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.MessageModel;
import com.zalratec.xdkk.ydq.app.model.MyCommentModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.MyEvaluateDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */

public class MyMessageActivity extends BaseActivity {
    /**
     * Request ids passed to startHttp and compared in onResponse and onError to tell the two
     * replies apart, so the two values must stay distinct.
     */
    public static final int MY_EVALUATE = 1;
    public static final int SYSTEM_MESSAGE = 2;
    public int allPageNum;
    /**
     * Kept as an ArrayList because it is handed to putParcelableArrayList when the summary panel
     * is tapped. Only SYSTEM_MESSAGE replies fill it, and onRefresh empties it.
     */
    private ArrayList<MessageModel> messageModels = new ArrayList<>();
    private TabLayout tl_tab;
    private LinearLayout ll_system_message;
    private RecyclerView rv_my_comment;
    private TextView tv_content, tv_day;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Backing list shared with myCommentAdapter. Each MY_EVALUATE page is appended, so the list
     * holds pages 1 to page in order until onRefresh clears it.
     */
    private List<MyCommentModel> myCommentModelList = new ArrayList<>();
    private LinearLayout ll_network_null;
    private TextView tv_link_network;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        // Both requests are sent with the same page value, so each load-more repeats the
        // system-message request as well as fetching the next review page.
        map.put("page", String.valueOf(page));
        startHttp("post", Ports.BASE_URL + "UserCenter/getEvaluateListByToken", map, MY_EVALUATE);
        startHttp("post", Ports.BASE_URL + "UserCenter/systemMessage", map, SYSTEM_MESSAGE);

    }

    @Override
    public void initView() {
        changeTitleText("我的消息");


        LogUtil.e("token", ((MyApplication) getApplication()).getToken());
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);

        rv_my_comment = (RecyclerView) findViewById(R.id.rv_my_comment);
        ll_system_message = (LinearLayout) findViewById(R.id.ll_system_message);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_day = (TextView) findViewById(R.id.tv_day);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

        rv_my_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_my_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter is created here, so initView must run before initFunction, which attaches
        // the item click listener to it.
        myCommentAdapter = new MyCommentAdapter(this, myCommentModelList, R.layout.layout_my_comment_item);
        rv_my_comment.setAdapter(myCommentAdapter);
        myCommentAdapter.setData(myCommentModelList);
        // The system panel starts visible and the list hidden, which matches TabLayout selecting
        // the first tab added, the system-message tab.
        ll_system_message.setVisibility(View.VISIBLE);
        rv_my_comment.setVisibility(View.GONE);
        List<String> titles = new ArrayList<>();

        titles.add("系统消息");
        titles.add("我的评价");

        // Tab order fixes the positions that onTabSelected relies on: 0 is system messages and 1
        // is my reviews.
        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }

    }

    @Override
    public void initFunction() {

        ll_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the whole flattened list to the next screen, not only the single entry
                // shown in the summary.
                bundle.putParcelableArrayList("model", messageModels);
                launchActivity(SystemMassageActivity.class, bundle);
            }
        });
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs only changes visibility and requests no data, because initData
                // loads both sources up front.
                int position = tab.getPosition();
                if (position == 0)//系统消息
                {
                    ll_system_message.setVisibility(View.VISIBLE);
                    rv_my_comment.setVisibility(View.GONE);
                } else//我的评价
                {
                    ll_system_message.setVisibility(View.GONE);
                    rv_my_comment.setVisibility(View.VISIBLE);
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
        myCommentAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                Bundle bundle = new Bundle();
                // The click position indexes myCommentModelList directly, which relies on the
                // adapter showing that same list in the same order.
                bundle.putString("novel_id", myCommentModelList.get(position).getNovel_id());
                launchActivity(NovelInfoActivity.class, bundle);
            }
        });
        rv_my_comment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more check: when scrolling stops and the list cannot scroll further down
                // (direction 1), the next page is fetched if one remains. For example, with
                // allPage 3 and page 2, page becomes 3 and initData posts it; at page 3 nothing
                // happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage) {
                            page++;
                            initData();
                        }
                    }

                }
            }
        });

        tv_link_network.setOnClickListener(this);

        // The no-network panel is decided once per call. Tapping tv_link_network runs this check
        // again through onClick.
        if (!FunctionHelperUtil.isNetworkAvailable(MyMessageActivity.this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {


            @Override
            public void onError(Call call, Exception e, int id) {

                super.onError(call, e, id);
                // Undoes the increment made by the scroll listener, so the next bottom scroll
                // requests the same page again. For example, if page 2 fails, page goes back to 1
                // and the next load-more asks for 2. Page 1 is never decremented.
                if (id == MY_EVALUATE && page > 1) {
                    page--;
                }
                LogUtil.e("", "");
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtil.e("", "");
                // Every reply, whichever request it answers, stops the pull-to-refresh spinner.
                srl_pull_frame.setRefreshing(false);
                if (id == MY_EVALUATE) {
                    MyEvaluateDefaultListInfoResponse r = new MyEvaluateDefaultListInfoResponse();
                    r.parseResponse(response);
                    LogUtil.d(response);

                    try {
                        // allPage is taken from each successful page, so the scroll listener's
                        // page < allPage limit follows the server's page count. A non-200 code
                        // appends nothing.
                        if (r.getErrorCode() == 200) {
                            allPage = r.getPageNum();
                            myCommentModelList.addAll(r.getResult());
                            myCommentAdapter.setData(myCommentModelList);

                        } else {
                            showToast("数据返回异常,请稍后再试");
                        }
                    } catch (Exception e) {

                        Logger.e(TAG, "e" + e);
                        e.printStackTrace();

                    }

                } else if (id == SYSTEM_MESSAGE) {


                    Logger.e(TAG, "系统消息+" + response);
                    try {
                        // The body is expected to hold a code and a data array of groups, where
                        // each group has a time and a list.
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String time = json.getString("time");
                                JSONArray jar = json.getJSONArray("list");
                                // Each group's list is walked from last to first, and only index
                                // 0, which is added last, gets the group's time as postTime. For
                                // example, a list [a, b, c] is appended as c, b, a, and only a
                                // carries the time.
                                for (int k = jar.length() - 1; k >= 0; k--) {

                                    MessageModel messageModel = BaseJson.parserObject(MessageModel.class, jar.getJSONObject(k).toString());
                                    if (k == 0) {
                                        messageModel.setPostTime(time);
                                    }

                                    messageModels.add(messageModel);


                                }
                            }


                        } else {
                            // On a non-200 code the server's msg is shown, but the summary block
                            // below still runs on whatever messageModels already held.
                            showToast(jsonObject.getString("msg"));
                        }

                        // The summary shows the first entry of messageModels, which is the last
                        // list item of the first group. When the list is empty the summary views
                        // are left unchanged.
                        if (messageModels.size() > 0) {
                            String content = messageModels.get(0).getSystem_content();
                            String day = messageModels.get(0).getTime();
                            tv_content.setText(content);
                            tv_day.setText(day);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped right away instead of waiting for the replies.
        srl_pull_frame.setRefreshing(false);
        page = 1;
        // Both lists are cleared before initData so the page-1 replies are not appended after old
        // data.
        myCommentModelList.clear();
        if (messageModels != null)
            messageModels.clear();
        initData();
    }

    @Override
    public void onClick(View v) {
        // tv_link_network is the only view registered with this listener. It reloads from page 1,
        // then runs initFunction again, which re-checks connectivity and sets the listeners again.
        onRefresh();
        initFunction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page timing to the Umeng analytics SDK, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
