/*
 * Logs a user in with a phone number and password. The login click checks the input and posts it
 * tagged PHONE_LOGIN_URL. On a 200 reply the callback stores the returned token in MyApplication,
 * posts a UserInfoModel event on EventBus and closes the screen. The activity registers itself on
 * EventBus in initData and also closes whenever a UsersAPI event arrives. Two links lead to the
 * password recovery and registration screens.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UsersAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 手机登录界面
 */
public class PhoneLoginActivity extends BaseActivity {
    private EditText et_iphone_number;
    private EditText et_pwd;
    private TextView tv_register_user, tv_login, tv_back_password;
    /**
     * Request id passed to startHttp and checked in onResponse; replies with any other id are not
     * acted on here.
     */
    public final static int PHONE_LOGIN_URL = 1;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
    }

    @Override
    public void initData() {
        // This registration is what lets onMessageEvent receive UsersAPI events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.phone_login));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_register_user = (TextView) findViewById(R.id.tv_register_user);
        tv_login = (TextView) findViewById(R.id.tv_login);
        et_iphone_number = (EditText) findViewById(R.id.et_iphone_number);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_back_password = (TextView) findViewById(R.id.tv_back_password);
    }

    @Override
    public void initFunction() {
        tv_register_user.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_back_password.setOnClickListener(this);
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
                // The reply is handled before super.onResponse runs. JSON errors are caught, so
                // super.onResponse still runs after a parse failure.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (id == PHONE_LOGIN_URL) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("切换成功！");
                            EventBus.getDefault().post(new UserInfoModel());
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
                super.onResponse(response, id);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // If either field is empty, the click stops here before the format checks.
                if (TextUtils.isEmpty(et_iphone_number.getText().toString()) ||
                        TextUtils.isEmpty(et_pwd.getText().toString())) {
                    showToast("用户名或者密码不能为空！");
                    return;
                }
                if (!FunctionHelperUtil.isPhoneLegal(et_iphone_number.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                // The password must be 6 to 19 characters long and pass IsPassword; for example, a
                // 5-character password is rejected.
                if (et_pwd.getText().toString().length() < 6 || et_pwd.getText().toString().length() >= 20 ||
                        !FunctionHelperUtil.IsPassword(et_pwd.getText().toString())) {
                    showToast("密码格式不正确，请重新输入！！");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", et_iphone_number.getText().toString());
                map.put("password", et_pwd.getText().toString());
                startHttp("post", Ports.BASE_URL + "UserAccount/userPhoneLogin", map, PHONE_LOGIN_URL);
                break;
            case R.id.tv_back_password:
                // Recovery opens on top of this screen. Registration, below, replaces it because
                // finish() follows the launch.
                launchActivity(BackPasswordActivity.class);
                break;
            case R.id.tv_register_user:
                launchActivity(RegisterActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsersAPI usersAPI) {
        finish();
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
