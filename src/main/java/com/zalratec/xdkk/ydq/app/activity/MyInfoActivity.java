/*
 * Shows the user's avatar, nickname, ID, gender and bound phone, all read from the launching
 * Intent's extras, and sends a tap on the phone row to a binding or changing page. initData stores
 * the phone extra, initView looks up the views, and initFunction fills them, so initFunction
 * depends on both having run first. The one bindingPhoneNumber field decides both the shown text
 * and the click target, so a missing or empty extra means "not bound" in both places.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;

/**
 * 个人信息：头像、昵称、ID、性别、绑定的手机（资料由“我的”页面传入，只做展示）
 */
public class MyInfoActivity extends BaseActivity {

    private ImageView iv_user_image;
    private TextView tv_nick_name;
    private TextView tv_user_id;
    private TextView tv_gender;
    private TextView tv_bind_phone;
    private RelativeLayout rl_bind_phone;
    /**
     * Null or empty when no phone is bound; read once in initData and not updated by any code in
     * this class.
     */
    private String bindingPhoneNumber;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_info);
    }

    @Override
    public void initData() {
        bindingPhoneNumber = getIntent().getStringExtra("bindingPhoneNumber");
    }

    @Override
    public void initView() {
        changeTitleText("个人信息");
        iv_user_image = (ImageView) findViewById(R.id.iv_user_image);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
    }

    @Override
    public void initFunction() {
        // The default head placeholder is shown while the userPic image loads.
        Glide.with(this).load(getIntent().getStringExtra("userPic")).placeholder(R.mipmap.ic_default_head).into(iv_user_image);
        tv_nick_name.setText(getIntent().getStringExtra("nickName"));
        tv_user_id.setText(getIntent().getStringExtra("userID"));
        tv_gender.setText(getIntent().getStringExtra("gender"));
        // Null and empty both show 未绑定, e.g. an Intent launched without the extra.
        tv_bind_phone.setText(TextUtils.isEmpty(bindingPhoneNumber) ? "未绑定" : bindingPhoneNumber);
        // The activity itself is the listener, so the tap lands in onClick below.
        rl_bind_phone.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bind_phone:
                //已绑定的去更换，未绑定的去绑定
                if (TextUtils.isEmpty(bindingPhoneNumber)) {
                    // Opens the binding page with no extras.
                    launchActivity(BindingActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bindingPhoneNumber", bindingPhoneNumber);
                    // Passes the current number on under the same key this page received it with.
                    launchActivity(BindingThreeActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }
}
