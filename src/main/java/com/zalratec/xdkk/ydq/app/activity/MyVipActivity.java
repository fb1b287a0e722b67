/*
 * Shows the user's VIP status header and a paged list of VIP records. Requests are tagged
 * USER_INFO_URL or GET_VIP_RECORD_LIST and routed by the callback built in initNetCallback. User
 * info is parsed into the shared MainActivity.userInfoModel and drives the header, while record
 * pages are appended to vipRecordModels. onResume reloads user info when a token exists and
 * restarts the records from page 1, scrolling to the bottom fetches the next page, and onRefresh
 * restarts only the records.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.VipRecordListAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.VipRecordModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.VipRecordListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends BaseActivity {

    /**
     * Request ids compared in onResponse and onError to route replies, so the two values must
     * differ.
     */
    private final int USER_INFO_URL = 1;
    private final int GET_VIP_RECORD_LIST = 2;
    private RecyclerView rv_record_list;
    /**
     * Backing list shared with vipRecordListAdapter. It holds pages 1 to page, appended in order,
     * and is cleared whenever loading restarts at page 1.
     */
    private List<VipRecordModel> vipRecordModels = new ArrayList<>();
    private VipRecordListAdapter vipRecordListAdapter;
    private RoundedImageView iv_user_head;
    private TextView tv_name, tv_end_date, tv_vip_detail_text, tv_replace_user;
    private LinearLayout ll_end_date;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_vip);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, USER_INFO_URL);
        }

    }

    /**
     * Posts one page number, and the reply is appended to the list. Callers restarting at page 1
     * must clear vipRecordModels first, as onResume and onRefresh do.
     */
    private void getRecordData(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        startHttp("post", Ports.BASE_URL + "UserCenter/getVipListByToken", map, GET_VIP_RECORD_LIST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so coming back from the purchase
        // page opened by onClick reloads the header and the first record page.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, USER_INFO_URL);
        }

        page = 1;
        // Clearing before requesting page 1 keeps the reply from being appended after records
        // already shown.
        vipRecordModels.clear();
        getRecordData(page);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_vip));
        iv_user_head = (RoundedImageView) findViewById(R.id.iv_user_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_vip_detail_text = (TextView) findViewById(R.id.tv_vip_detail_text);
        tv_replace_user = (TextView) findViewById(R.id.tv_replace_user);
        rv_record_list = (RecyclerView) findViewById(R.id.rv_record_list);
        ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 1 is the value of DividerItemDecoration.VERTICAL.
        rv_record_list.addItemDecoration(new DividerItemDecoration(this, 1));
        rv_record_list.setLayoutManager(mLinearLayoutManager);

    }

    @Override
    public void initFunction() {
        tv_replace_user.setOnClickListener(this);
        // The adapter is created here rather than in initView. GET_VIP_RECORD_LIST replies use it,
        // so initFunction must have run before any record reply arrives, including the reply to
        // the request sent from onResume.
        vipRecordListAdapter = new VipRecordListAdapter(MyVipActivity.this, vipRecordModels, R.layout.layout_vip_record_list_item);
        rv_record_list.setAdapter(vipRecordListAdapter);
        rv_record_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops and the list cannot scroll down, page+1 is fetched while
                // page < allPage. For example, with allPage 2 and page 1, page 2 is requested, and
                // after that no more requests are sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage) {
                            page++;
                            getRecordData(page);
                        }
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
                srl_pull_frame.setRefreshing(false);
                try {
                    if (id == USER_INFO_URL) {

                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Stored in a static field of MainActivity, so other code reading that
                            // field sees this latest copy.
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            // A VIP user gets the expiry row, the VIP text and the ic_vip2 badge.
                            // Otherwise the row is hidden and the ic_vip1 badge is shown.
                            if (MainActivity.userInfoModel.getIscount()) {
                                // count_time is parsed as seconds and multiplied by 1000 to get
                                // milliseconds. For example, "1500" becomes 1500000L before
                                // formatting.
                                long endTime = Long.parseLong(MainActivity.userInfoModel.getCount_time()) * 1000L;
                                String date = FunctionHelperUtil.conversionDate(endTime);
                                tv_end_date.setText(date);
                                ll_end_date.setVisibility(View.VISIBLE);
                                tv_vip_detail_text.setText(getString(R.string.isVIPtext));
                                Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip2);
                                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//此为必须代码，缺少这句导致你设置的图片还是无法显示
                                tv_name.setCompoundDrawables(null, null, rightDrawable, null);
                            } else {
                                ll_end_date.setVisibility(View.GONE);
                                tv_vip_detail_text.setText(getString(R.string.noVIPtext));
                                Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip1);
                                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//此为必须代码，缺少这句导致你设置的图片还是无法显示
                                tv_name.setCompoundDrawables(null, null, rightDrawable, null);
                            }

                            // The avatar and name are set in both branches, after the badge.
                            GlideHelperUtil.initUserHeadImage(MyVipActivity.this, MainActivity.userInfoModel.getUser_litpic(), iv_user_head);
                            tv_name.setText(MainActivity.userInfoModel.getUser_name());
                        }
                    } else if (id == GET_VIP_RECORD_LIST) {
                        VipRecordListInfoResponse vipRecordListInfoResponse = new VipRecordListInfoResponse();
                        vipRecordListInfoResponse.parseResponse(response);
                        // On success the records are appended and allPage is refreshed, which
                        // bounds the scroll listener. A non-200 code is ignored without a toast.
                        if (vipRecordListInfoResponse.getErrorCode() == 200) {
                            vipRecordModels.addAll(vipRecordListInfoResponse.getResult());
                            allPage = vipRecordListInfoResponse.getPageNum();
                            vipRecordListAdapter.setData(vipRecordModels);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here, and they show the same toast as onError.
                    e.printStackTrace();
                    showToast("数据获取异常");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the scroll listener's increment, so the failed page is requested again on
                // the next bottom scroll. Page 1 is never decremented.
                if (id == GET_VIP_RECORD_LIST && page > 1) {
                    page--;
                }
                showToast("数据获取异常");

            }
        };
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Unlike onResume, a refresh reloads only the records and not the user info. The spinner
        // is stopped when the reply or an error arrives.
        vipRecordModels.clear();
        page = 1;
        getRecordData(page);
    }


    @Override
    public void onClick(View v) {
        // tv_replace_user is the only view registered with this listener. A source tag is set on
        // the statistics singleton before the purchase page opens, so the tag is in place for that
        // page.
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("myvipljxf");
        WebActivity.startWebActivity(MyVipActivity.this, "http://webh5.reader-app.example/ios_pay.html", getString(R.string.buy_bean_coins));
    }
}
