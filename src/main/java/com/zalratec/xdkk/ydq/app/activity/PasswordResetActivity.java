/*
 * Resets an account password through phone verification. Clicking the code button checks the phone
 * number, sends a GET request tagged GET_VERIFICATION_CODE and starts TimerService. Clicking
 * confirm checks the phone, the code and both passwords, then posts all four fields tagged
 * PASSWORD_RETRIEVAL. One callback, built in initNetCallback, tells the two replies apart by that
 * id and reads the JSON code field, where 200 means success. The code button is kept in a static
 * field that onDestroy clears.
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
 * @Description 密码重置界面
 */
public class PasswordResetActivity extends BaseActivity {


    private EditText et_put_iphone;
    private EditText et_verification_code;
    private EditText now_pwd;
    private EditText new_pwd;
    private TextView tv_confirm;
    /**
     * Public and static, so code outside this activity can reach the button without an instance.
     * It keeps the reference until onDestroy sets it to null.
     */
    public static TextView tv_get_verification_code;
    /**
     * Request ids passed to startHttp and handed back to onResponse, so the callback can tell
     * which request a reply belongs to.
     */
    public static final int GET_VERIFICATION_CODE = 1;
    public static final int PASSWORD_RETRIEVAL = 2;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_reset);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.pwd_reset));
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_put_iphone = (EditText) findViewById(R.id.et_put_iphone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        now_pwd = (EditText) findViewById(R.id.now_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void initFunction() {
        tv_get_verification_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests: onResponse branches on id, and any reply with a code
        // other than 200 shows the server's msg field.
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
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if "code" is missing; the catch below then shows
                    // the generic error toast.
                    int code = jsonObject.getInt("code");
                    if (id == GET_VERIFICATION_CODE) {
                        if (code == 200) {
                            showToast("验证码发送成功！");
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }else if (id==PASSWORD_RETRIEVAL){
                        if (code==200){
                            // A successful reset closes the screen without a toast.
                            finish();
                        }else{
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                // Both buttons run the same phone checks in the same order: empty first, then the
                // format test in FunctionHelperUtil.isPhoneLegal.
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                    return;
                }
                if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }

                HashMap<String, String> map1 = new HashMap<>();
                map1.put("phone", et_put_iphone.getText().toString());
                startHttp("get", Ports.BASE_URL + "UserAccount/getPasswordCodeByPhone", map1,
                        GET_VERIFICATION_CODE);

                // Stores this activity's name in the shared MyApplication.why field before
                // TimerService is started.
                MyApplication.why = "PasswordResetActivity";
                // The service starts right after the request is queued, without waiting for the
                // reply, so it runs even when sending the code fails.
                Intent in = new Intent(this, TimerService.class);
                startService(in);
                break;
            case R.id.tv_confirm:
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                    return;
                }
                if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
                    showToast("验证码不能为空！");
                    return;
                }
                // The checks run in order and stop at the first failure, so each click shows at
                // most one toast.
                if (TextUtils.isEmpty(now_pwd.getText().toString())&&
                        TextUtils.isEmpty(new_pwd.getText().toString())) {
                    showToast("密码不能为空！");
                    return;
                }
                // This comparison runs before the format checks, so two identical passwords are
                // rejected even when both are well formed.
                if (now_pwd.getText().toString().equals(new_pwd.getText().toString())){
                    showToast("旧密码和新密码不能一样！");
                    return;
                }
                // Accepted lengths are 6 to 19 characters, and IsPassword must also accept the
                // text. For example, a 6-character password passes the length bound and a
                // 20-character one is rejected.
                if (now_pwd.getText().toString().length() < 6 || now_pwd.getText().toString().length() >= 20 ||
                        !FunctionHelperUtil.IsPassword(now_pwd.getText().toString())) {
                    showToast("旧密码格式不正确，请重新输入！");
                    return;
                }
                if (new_pwd.getText().toString().length() < 6 || new_pwd.getText().toString().length() >= 20 ||
                        !FunctionHelperUtil.IsPassword(new_pwd.getText().toString())) {
                    showToast("新密码格式不正确，请重新输入！");
                    return;
                }

                HashMap<String,String> map=new HashMap<>();
                map.put("phone", et_put_iphone.getText().toString());
                map.put("code", et_verification_code.getText().toString());
                map.put("old_password", now_pwd.getText().toString());
                map.put("new_password", new_pwd.getText().toString());
                // Posted with the PASSWORD_RETRIEVAL id; the screen stays open until the callback
                // sees code 200.
                startHttp("post", Ports.BASE_URL + "UserAccount/passwordRetrieval", map,
                        PASSWORD_RETRIEVAL);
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
        // The field is cleared only if it still points at this activity's own button, so a newer
        // instance that has already stored its button keeps its reference.
        if (tv_get_verification_code == findViewById(R.id.tv_get_verification_code)) {
            tv_get_verification_code = null;
        }
    }
}
