/*
 * Lists the current user's disciples: initData posts to Disciple/getDiscipleListByToken with no
 * parameters. The response is parsed by RechargeDefaultListInfoResponse, and the resulting list is
 * handed to a RechargeAdapter in a vertical RecyclerView with divider lines. The header shows the
 * disciple total read from the shared static MainActivity.userInfoModel.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.RechargeAdapter;
import com.zalratec.xdkk.ydq.app.model.RechargeModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.RechargeDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ApprenticeTotalActivity extends BaseActivity {
    private TextView tv_title;
    private RecyclerView rv_recharge;
    private List<RechargeModel> rechargeModelList = new ArrayList<>();
    private RechargeAdapter rechargeAdapter;
    public int allPageNum;
    private TextView tv_totalincome;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apprentice_total);
    }

    @Override
    public void initData() {
        startHttp("post", Ports.BASE_URL + "Disciple/getDiscipleListByToken", null, 0);

    }

    @Override
    public void initView() {
        tv_totalincome = (TextView) findViewById(R.id.tv_totalincome);
        // Reads the shared static model filled by the user-info request elsewhere; if it is still
        // null this line throws while the view is set up.
        tv_totalincome.setText(MainActivity.userInfoModel.getTotal_disciple());
        rv_recharge = (RecyclerView) findViewById(R.id.rv_recharge);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        rv_recharge.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with the empty list and receives the parsed list when the response
        // arrives.
        rechargeAdapter = new RechargeAdapter(this, rechargeModelList, R.layout.layout_recharge_item);
        rv_recharge.setAdapter(rechargeAdapter);
    }

    @Override
    public void initFunction() {

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                RechargeDefaultListInfoResponse r = new RechargeDefaultListInfoResponse();
                r.parseResponse(response);
                LogUtil.d(response);
                // Only errorCode 200 updates the list; any other code shows a toast and leaves the
                // current rows unchanged.
                if (r.getErrorCode() == 200) {
                    allPageNum = r.getPageNum();
                    // The field is replaced by the parsed list rather than appended to, so each
                    // response shows only its own rows.
                    rechargeModelList = r.getResult();
                    rechargeAdapter.setData(rechargeModelList);

                } else {
                    showToast("返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request only shows a toast; the list and total stay as they were.
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 页面切换
     */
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
