/*
 * Binds the signed-in user to a master by posting the code typed in, and drops repeated taps
 * within two seconds. initView focuses the input and forces the soft keyboard open, and
 * initFunction attaches the throttled submit. The callback from initNetCallback shows the result;
 * on success it closes the screen and posts a UserInfoModel event on the default EventBus.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定徒弟
 */
public class BindingApprenticeActivity extends BaseActivity {

    private TextView tv_confirm;
    private EditText et_please_enter_the_master_invitation_code;
    /**
     * Starts at 0, so the first tap always passes the two-second check.
     */
    private long clickTile ;// 上次点击时间

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_apprentice);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.binding_));
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        et_please_enter_the_master_invitation_code = (EditText) findViewById(R.id.et_please_enter_the_master_invitation_code);
        et_please_enter_the_master_invitation_code.setFocusable(true);
        et_please_enter_the_master_invitation_code.setFocusableInTouchMode(true);
        et_please_enter_the_master_invitation_code.requestFocus();

        // SOFT_INPUT_STATE_ALWAYS_VISIBLE works together with the requestFocus above to show the
        // keyboard whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前时间比上次点击时间大于2秒，则提交请求
                if((System.currentTimeMillis()-clickTile)>2000){
                    HashMap<String, String> map = new HashMap<>();
                    // The invitation code text is sent under the key user_id with no empty check;
                    // the request id 0 is not read by the callback.
                    map.put("user_id", et_please_enter_the_master_invitation_code.getText().toString());
                    startHttp("post", Ports.BASE_URL + "Disciple/bindMaster", map, 0);
                    //将当前时间设置为新的点击时间
                    clickTile = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                showLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast("绑定成功！");
                        finish();
                        // The event is posted after finish() is called, so subscribers elsewhere
                        // still receive it.
                        EventBus.getDefault().post(new UserInfoModel("1"));
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a JSONException, so the dialog is closed
                // for every response, parsed or not.
                closeLoadingDialog();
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
}
