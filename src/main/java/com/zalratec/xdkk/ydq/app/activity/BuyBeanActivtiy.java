package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;

/**
 * 购买书豆页：nothing in the app starts it. The pay screens use the class alone, to close it after a
 * payment (ActivityTaskManager), and read the bean count it would hold for the success page.
 */
public class BuyBeanActivtiy extends BaseActivity {

    //当前购买的书豆数量，支付成功后填入成功页
    public static String buyBeanCount;

    @Override
    public void initContentView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initFunction() {
    }

    @Override
    public void initNetCallback() {
    }
}
