/*
 * Confirmation screen shown after a successful binding. Pressing confirm posts a newly constructed
 * UserInfoModel on the default EventBus and closes the screen; the screen loads no data and sends
 * no requests.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定成功的界面
 */
public class SettingPasswordActivity extends BaseActivity {
    private TextView tv_confirm;
    @Override
    public void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_setting_password);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText("绑定成功");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fields are set on the posted object here, so the post acts as a notification
                // to any UserInfoModel subscriber.
                EventBus.getDefault().post(new UserInfoModel());

                finish();
            }
        });
    }

    @Override
    public void initNetCallback() {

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
