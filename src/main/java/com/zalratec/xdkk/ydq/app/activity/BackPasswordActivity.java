/*
 * Recovers a forgotten password in two server calls: request an SMS code for a phone number, then
 * post the phone, code and new password. onClick validates the fields and calls startHttp with a
 * request id. The single callback built in initNetCallback uses that id to decide which toast or
 * action follows. A code request also records this screen's name in MyApplication.why and starts
 * TimerService. The code button is kept in a static field so code outside this activity can reach
 * it, and onDestroy clears it only when it still points at this screen's own view.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.service.TimerService;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码找回密码
 */
public class BackPasswordActivity extends BaseActivity {

    /**
     * Public and static, so code outside this activity can reach the button. It holds the view
     * from the most recent initView until that screen is destroyed.
     */
    public static TextView tv_get_verification_code;
    private EditText et_put_iphone;
    private EditText et_verification_code;
    private EditText et_put_pwd_and_term;
    private TextView tv_confirm;
    /**
     * 获取验证码
     */
    public static final int GET_VERIFICATION_CODE = 1;
    /**
     * 找回密码
     */
    public static final int BACK_PASSWORD = 2;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_back_password);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.back_password));
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_put_iphone = (EditText) findViewById(R.id.et_put_iphone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_put_pwd_and_term = (EditText) findViewById(R.id.et_put_pwd_and_term);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void initFunction() {
        tv_get_verification_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Transport failures for either request end in the same generic toast.
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric "code" throws JSONException. It is caught below,
                    // logged, and a generic toast is shown.
                    int code = jsonObject.getInt("code");
                    // The id is the one given to startHttp in onClick; a response whose id matches
                    // neither constant is parsed but otherwise ignored.
                    if (id == GET_VERIFICATION_CODE) {
                        if (code == 200) {
                            showToast("验证码发送成功！");
                        } else {
                            // On failure the server's msg text is shown as is; a missing msg
                            // throws JSONException and falls through to the generic toast below.
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == BACK_PASSWORD) {
                        if (code == 200) {
                            showToast("修改成功！");
                            // Only a successful reset closes the screen; a failed one leaves the
                            // fields filled for another try.
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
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
            case R.id.tv_get_verification_code:
                // The phone is checked for empty first, then for format with
                // FunctionHelperUtil.isPhoneLegal, so each case gets its own toast.
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                } else {
                    if (FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", et_put_iphone.getText().toString());
                        startHttp("get", Ports.BASE_URL + "UserAccount/getPasswordCodeByPhone", map, GET_VERIFICATION_CODE);
                        // MyApplication.why is set before startService is called. The service is
                        // started right after the request is queued, whatever the request's later
                        // result.
                        MyApplication.why="BackPasswordActivity";
                        Intent in = new Intent(this, TimerService.class);
                        startService(in);
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }

                break;
            case R.id.tv_confirm:
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                } else {
                    if (FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                        // Checks run in a fixed order (phone empty, phone format, code empty,
                        // password empty, password format), and only the first failure is shown.
                        if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
                            showToast("验证码不能为空！");
                        } else {
                            if (TextUtils.isEmpty(et_put_pwd_and_term.getText().toString())) {
                                showToast("密码不能为空！");
                            } else {
                                // Accepts 6 to 19 characters that also pass IsPassword. A
                                // 5-character or a 20-character password is rejected by the length
                                // tests before IsPassword is called.
                                if ((et_put_pwd_and_term.getText().toString().length() < 6) || (et_put_pwd_and_term.getText().toString().length() >= 20) || !FunctionHelperUtil.IsPassword(et_put_pwd_and_term.getText().toString())) {
                                    showToast("密码格式不正确，请重新输入！！");
                                } else {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("phone", et_put_iphone.getText().toString());
                                    map.put("code", et_verification_code.getText().toString());
                                    map.put("password", et_put_pwd_and_term.getText().toString());
                                    // Sent as a POST, unlike the GET used for the code request.
                                    startHttp("post", Ports.BASE_URL + "UserCenter/findPassword", map, BACK_PASSWORD);
                                }
                            }
                        }
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares the static field with this activity's own view. If a newer instance of this
        // screen has already stored its button, the field is left alone so that instance keeps its
        // reference.
        if (tv_get_verification_code == findViewById(R.id.tv_get_verification_code)) {
            tv_get_verification_code = null;
        }
    }
}
