/*
 * Confirms a phone binding with an SMS code, in either a first-time or a change-number mode set by
 * the caller. initData starts TimerService and reads the mode and number from the intent extras.
 * initFunction shows the number and, on confirm, posts phone and code to UserCenter/bindPhone. The
 * two modes send the same request and differ only in the request id, which the callback uses to
 * pick the next screen. As in BackPasswordActivity, the code view is kept static and cleared in
 * onDestroy only if it still belongs to this screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.service.TimerService;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定
 */
public class BindingNextActivity extends BaseActivity {

    /**
     * 绑定手机获取验证码
     */
    public static final int BINDING_PHONE_NUMBER_CODE = 2;
    /**
     * 修改绑定手机号
     */
    public static final int UPDATE_PHONE_NUMBER = 3;
    /**
     * 绑定手机号
     */
    public static final int BINDING_PHONE_NUMBER = 4;
    private TextView tv_confirm;
    private TextView tv_binding_phone_number;
    /**
     * Public and static, so code outside this activity can reach the view. It holds the view from
     * the most recent initView until that screen is destroyed.
     */
    public static TextView tv_verification_code;
    private EditText et_Verification_code;
    private LinearLayout ll_setting_pwd;

    private String type;

    private String bindingNumber;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_next);
    }

    @Override
    public void initData() {
        // Unlike BackPasswordActivity, the timer starts as soon as the screen opens, because the
        // code is requested by the screen that opens this one, as BindingThreeActivity does.
        MyApplication.why="BindingNextActivity";
        Intent in = new Intent(this, TimerService.class);
        startService(in);
        // type is "binding" for a first binding. BindingThreeActivity passes "update_phone", and
        // any value other than "binding" takes the update branch.
        type = getIntent().getStringExtra("type");
        bindingNumber = getIntent().getStringExtra("bindingNumber");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_mobile));
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_binding_phone_number = (TextView) findViewById(R.id.tv_binding_phone_number);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        et_Verification_code = (EditText) findViewById(R.id.et_Verification_code);
    }

    @Override
    public void initFunction() {
        tv_binding_phone_number.setText(bindingNumber);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on type, so the extra must be present for a tap to do anything.
                if (type.equals("binding")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", bindingNumber);
                    map.put("code", et_Verification_code.getText().toString());
                    startHttp("post", Ports.BASE_URL + "UserCenter/bindPhone", map, BINDING_PHONE_NUMBER);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", bindingNumber);
                    map.put("code", et_Verification_code.getText().toString());
                    startHttp("post", Ports.BASE_URL + "UserCenter/bindPhone", map, UPDATE_PHONE_NUMBER);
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
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 shows the server's msg and keeps the screen open for
                    // another try.
                    if (id == UPDATE_PHONE_NUMBER) {
                        if (code == 200) {
                                // After a number change the flow returns to BindingActivity.
                                // ActivityTaskManager then finishes this screen and removes the
                                // BindingActivity entry by class name.
                                launchActivity(BindingActivity.class);
                                ActivityTaskManager.getInstance().finisActivity(BindingNextActivity.this);
                                ActivityTaskManager.getInstance().removeActivity(BindingActivity.class.getName());

                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == BINDING_PHONE_NUMBER) {
                        if (code == 200) {
                            // After a first binding the user moves on to SettingPasswordActivity,
                            // with the same clean-up of this screen and the BindingActivity entry.
                            launchActivity(SettingPasswordActivity.class);
                            ActivityTaskManager.getInstance().finisActivity(BindingNextActivity.this);
                            ActivityTaskManager.getInstance().removeActivity(BindingActivity.class.getName());
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Transport failures get the same generic toast as unparseable responses.
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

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
    public void onDestroy() {
        super.onDestroy();
        // Compares the static field with this activity's view, so a newer instance's reference is
        // left in place.
        if (tv_verification_code == findViewById(R.id.tv_verification_code)) {
            tv_verification_code = null;
        }
    }
}
