/*
 * First step of binding a phone number. The typed number is checked locally and a code request is
 * sent. On a 200 answer, BindingNextActivity opens with the number and type "binding" in its
 * extras; otherwise the server's msg or a network message is toasted.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 绑定手机第一步：输入手机号，发送验证码后进入 BindingNextActivity 填验证码
 */
public class BindingActivity extends BaseActivity {

    /**
     * The only request id this screen sends, so the callback does not check id.
     */
    private static final int GET_VERIFICATION_CODE = 1;

    private EditText et_binding_phone;
    private TextView tv_next;
    /**
     * Saved at click time so the callback, which runs later, can put the same number into the next
     * screen's bundle.
     */
    private String phone;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_mobile));
        et_binding_phone = (EditText) findViewById(R.id.et_binding_phone);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initFunction() {
        tv_next.setOnClickListener(this);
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
                    // Only code 200 counts as sent; other codes show the server's msg, and a body
                    // that is not JSON or lacks these keys falls into the catch with the generic
                    // network toast.
                    if (jsonObject.getInt("code") == 200) {
                        showToast("验证码发送成功！");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "binding");
                        bundle.putString("bindingNumber", phone);
                        launchActivity(BindingNextActivity.class, bundle);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳，请稍后再试");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Empty input and numbers that fail isPhoneLegal are rejected here, so no request
                // is made for them.
                phone = et_binding_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空！");
                } else if (!FunctionHelperUtil.isPhoneLegal(phone)) {
                    showToast("请输入正确的手机号！");
                } else {
                    //给要绑定的手机号发送验证码
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    startHttp("get", Ports.BASE_URL + "UserCenter/changePhoneGetCodeByPhone", map, GET_VERIFICATION_CODE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }
}
