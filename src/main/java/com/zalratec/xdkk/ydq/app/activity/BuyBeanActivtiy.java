package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;

/**
 * 购买书豆：显示当前书豆余额，充值在H5充值页完成（支付成功后本页由 ActivityTaskManager 关闭）
 */
public class BuyBeanActivtiy extends BaseActivity {

    //当前购买的书豆数量，支付成功后填入成功页
    public static String buyBeanCount;

    private TextView tv_bean_count;
    private TextView tv_recharge;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_bean);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.buy_bean_coins));
        tv_bean_count = (TextView) findViewById(R.id.tv_bean_count);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
    }

    @Override
    public void initFunction() {
        tv_recharge.setOnClickListener(this);
        //余额 = 书豆 + 赠送书豆
        if (MainActivity.userInfoModel != null) {
            tv_bean_count.setText(String.valueOf(Integer.parseInt(MainActivity.userInfoModel.getBeans_coin())
                    + Integer.parseInt(MainActivity.userInfoModel.getGive_coin())));
        }
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                WebActivity.startWebActivity(this, Ports.H5_BASE_URL + "ios_pay.html", getString(R.string.buy_bean_coins));
                break;
        }
    }

    @Override
    public void onRefresh() {

    }
}
