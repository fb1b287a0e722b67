/*
 * Shows the phone number bound to the account and starts a number change by asking the server to
 * send a code to the current number. A network check in initFunction shows or hides an offline
 * layer, and its retry view simply reruns initData and initFunction. On a 200 reply the callback
 * opens BindingNextActivity in update mode with the same number and closes this screen. The number
 * used for the request and for the next screen comes from the static MainActivity.userInfoModel,
 * not from the intent extra shown on screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机绑定
 */
public class BindingThreeActivity extends BaseActivity {
    /**
     * 绑定手机号
     */
    private TextView tv_bind_phone;
    private TextView tv_bind_change;
    private String bindingPhoneNumber;
    private LinearLayout ll_network_null;
    private TextView tv_link_network;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_three);
    }

    @Override
    public void initData() {
        // Used only for display; the requests read MainActivity.userInfoModel instead.
        bindingPhoneNumber = getIntent().getStringExtra("bindingPhoneNumber");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_third_party_accounts));
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        tv_bind_change = (TextView) findViewById(R.id.tv_bind_change);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

    }

    @Override
    public void initFunction() {
        tv_bind_change.setOnClickListener(this);
        // The prefix is fixed, so a missing extra displays as "+86 null".
        tv_bind_phone.setText("+86 " + bindingPhoneNumber);

        tv_link_network.setOnClickListener(this);

        //如果网络没有连接
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            //显示网络错误提示图层
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            //隐藏网络错误提示图层
            ll_network_null.setVisibility(View.GONE);

        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("当前网络不佳，请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast("验证码发送成功！");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "update_phone");
                        // BindingNextActivity treats "update_phone" as not "binding", so its
                        // confirm uses the UPDATE_PHONE_NUMBER id.
                        bundle.putString("bindingNumber", MainActivity.userInfoModel.getBind_phone().toString());
                        launchActivity(BindingNextActivity.class, bundle);
                        // finish() runs after the launch, so this screen is not left in the back
                        // stack behind the next one.
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_network:
                // Rerunning both methods rereads the extra, resets the phone text and repeats the
                // network check. It also sets the click listeners again, which replaces the
                // previous ones.
                initData();
                initFunction();
                break;
            case R.id.tv_bind_change:
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", MainActivity.userInfoModel.getBind_phone().toString());
                // Sent as a GET with request id 0; the callback has a single branch and does not
                // look at the id.
                startHttp("get", Ports.BASE_URL + "UserCenter/changePhoneGetCodeByPhone", map, 0);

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
