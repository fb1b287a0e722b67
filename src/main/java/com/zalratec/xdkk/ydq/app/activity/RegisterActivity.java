/*
 * Registers a new account by phone number: one button asks the server to send a verification code
 * and starts TimerService, the other validates phone, code and password locally and posts them.
 * Both requests share one callback that branches on the request id; a successful registration
 * stores the returned token in the application and closes the screen. The code button's view is
 * published through a static field, which onDestroy clears only if it still belongs to this
 * instance.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class RegisterActivity extends BaseActivity {
    private EditText et_put_iphone;
    private EditText et_verification_code;
    private EditText et_put_pwd_and_term;
    private TextView tv_register;
    /**
     * Static, so code outside this instance can reach the button; onDestroy resets it to null.
     */
    public static TextView tv_get_verification_code;
    /**
     * Request ids that the callback uses to choose between the code-sent and registration
     * branches.
     */
    public final static int GET_VERIFICATION_CODE = 0x001;
    public final static int PHONE_REGISTER = 0x002;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.register));
        // rl_back is a base-class field, bound here to this layout's back row.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_put_iphone = (EditText) findViewById(R.id.et_put_iphone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_put_pwd_and_term = (EditText) findViewById(R.id.et_put_pwd_and_term);
        tv_register = (TextView) findViewById(R.id.tv_register);
    }

    @Override
    public void initFunction() {
        tv_get_verification_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // The code is read once before branching; for either request a non-200 code
                    // shows the server's msg text.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (id == GET_VERIFICATION_CODE) {
                        if (code == 200) {
                            showToast("验证码发送成功！");
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == PHONE_REGISTER) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("注册成功，自动登录！");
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verification_code:
                // Each check shows a toast and stops there; only a non-empty, valid phone sends
                // the GET request, sets MyApplication.why and starts TimerService.
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                } else if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    // Has the same effect as the break below, since nothing follows the if chain.
                    return;
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", et_put_iphone.getText().toString());
                    startHttp("get", Ports.BASE_URL + "UserAccount/getRegisterCodeByPhone", map, GET_VERIFICATION_CODE);
                    MyApplication.why = "RegisterActivity";
                    Intent in = new Intent(this, TimerService.class);
                    startService(in);
                }
                break;
            case R.id.tv_register:
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                } else if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                } else if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
                    showToast("验证码不能为空！");
                } else if (TextUtils.isEmpty(et_put_pwd_and_term.getText().toString())) {
                    showToast("密码不能为空！");
                } else if (et_put_pwd_and_term.getText().toString().length() < 6
                        || et_put_pwd_and_term.getText().toString().length() >= 20
                        || !FunctionHelperUtil.IsPassword(et_put_pwd_and_term.getText().toString())) {
                    showToast("密码格式不正确，请重新输入！！");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", et_put_iphone.getText().toString());
                    map.put("code", et_verification_code.getText().toString());
                    map.put("password", et_put_pwd_and_term.getText().toString());
                    startHttp("post", Ports.BASE_URL + "UserAccount/userPhoneRegister", map, PHONE_REGISTER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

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
        // Clears the static field only when it still refers to this activity's button; if a newer
        // RegisterActivity has since stored its own view, findViewById here returns a different
        // object and that reference is kept.
        if (tv_get_verification_code == findViewById(R.id.tv_get_verification_code)) {
            tv_get_verification_code = null;
        }
    }
}
