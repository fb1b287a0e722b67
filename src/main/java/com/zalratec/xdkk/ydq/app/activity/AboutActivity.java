/*
 * Shows the About screen with the installed version name and rows for version info, feedback, the
 * guide and an update check. The BaseActivity hooks set the layout, read the isShowDialog flag,
 * find the views and wire clicks. initFunction reads the flag that initData sets, so initData has
 * to run first, as it does in the retry click. Update requests, sent either at startup or from the
 * check-update row, are parsed by the callback installed in initNetCallback. That callback stores
 * the result in MainActivity.publicModel and passes it to ApkUpdateUtil.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们页面
 */

public class AboutActivity extends BaseActivity {


    private RelativeLayout rl_guide;//新手指南
    private TextView tv_version;//当前版本号
    private RelativeLayout rl_version;//版本信息
    private RelativeLayout rl_backfeed;//意见反馈
    private RelativeLayout rl_updates;//检查更新
    private LinearLayout ll_network_null;//断网显示
    private TextView tv_link_network;//点击重连
    private boolean isShowDialog = false;//判断是否需要自动弹出更新弹框

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        // A missing extra defaults to false, so the screen opens without an automatic update
        // request.
        isShowDialog = getIntent().getBooleanExtra("isShowDialog", false);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.about_us));
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_backfeed = (RelativeLayout) findViewById(R.id.rl_backfeed);
        rl_updates = (RelativeLayout) findViewById(R.id.rl_updates);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {
        rl_version.setOnClickListener(this);
        rl_backfeed.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        rl_updates.setOnClickListener(this);
        // The version name gets a V prefix, so a version name of 2.1.0 shows as V2.1.0.
        tv_version.setText("V" + FunctionHelperUtil.getNowVersionName(this));
        tv_link_network.setOnClickListener(this);
        //判断当前网络状态如果断网显示无网络数据
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        if (isShowDialog) {
            // This is the same request the check-update row sends in onClick.
            startHttp("get", Ports.BASE_URL + "Novelinfo/getGlobalVariableInfo", null, 0);
        }
    }

    @Override
    public void initNetCallback() {

        // Replaces the inherited callback; each override calls super first, so the base handling
        // still runs.
        mNetResponseCallback = new DefaultHttpCallBack() {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            // A reply that is not valid JSON throws JSONException here and only shows the error
            // toast.
            try {
                // 校验返回内容是否为合法 JSON
                new JSONObject(response);
                PublicModelInfoResponse publicModelInfo = new PublicModelInfoResponse();
                publicModelInfo.parseResponse(response);
                // Only error code 200 counts as success; any other code shows the same toast as a
                // malformed reply.
                if (publicModelInfo.getErrorCode() == 200) {
                    // The parsed model goes into the static MainActivity.publicModel field, which
                    // is visible to MainActivity as well.
                    MainActivity.publicModel = (PublicModel) publicModelInfo.getResult();
                    if (MainActivity.publicModel != null) {
                        // The update check runs only when a model was parsed; a null result does
                        // nothing.
                        new ApkUpdateUtil(AboutActivity.this, MainActivity.publicModel, 1).UpdateSoft();
                    }
                } else {
                    showToast("数据返回异常，请稍后再试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据返回异常，请稍后再试");
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
        }
    };
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_version://版本信息
                WebActivity.startWebActivity(this, Ports.BASE_URL + "UserCenter/loadVersionInfoView", getString(R.string.version_content));
                break;
            case R.id.rl_updates://检查更新
                startHttp("get", Ports.BASE_URL + "Novelinfo/getGlobalVariableInfo", null, 0);
                break;
            case R.id.rl_guide://新手指南
                Bundle bundle = new Bundle();
                bundle.putBoolean("about", true);
                launchActivity(GuideActivity.class, bundle);
                break;
            case R.id.rl_backfeed://意见反馈
                WebActivity.startWebActivity(this, Ports.BASE_URL + "UserCenter/loadFeedbackView", getString(R.string.feedback));
                break;
            case R.id.tv_link_network://点击重试
                // Rerunning both steps rereads the intent flag, rechecks the network to show or
                // hide the offline panel, and repeats the update request if isShowDialog is true.
                initData();
                initFunction();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent is notified on resume here and on pause below, so its tracking matches
        // this activity's visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
