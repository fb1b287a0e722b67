/*
 * Static guide screen: the layout carries the content and initView only sets the title. It sends
 * no requests and does nothing on clicks or refreshes.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;

/**
 * 新手指南（从关于我们进入）
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText("新手指南");
    }

    @Override
    public void initFunction() {
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {

    }
}
