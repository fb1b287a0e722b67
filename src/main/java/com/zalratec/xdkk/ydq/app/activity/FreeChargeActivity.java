/*
 * Fills a list of free items from one GET request made in initData. The response is parsed by
 * FreeChargeInfoResponse. On code 200 the result's toList() goes to the adapter, and the ListView
 * is then resized to fit its rows. Failures and other codes leave the list unchanged and show no
 * message.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.bookcity.FreeChargeListAdapter;
import com.zalratec.xdkk.ydq.app.model.bookcity.FreeChargeInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.bookcity.FreeChargeInfoResponse;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 免费
 */

public class FreeChargeActivity extends BaseActivity {

    private ListView lv_free_list;
    private FreeChargeListAdapter mAdapter;
    private FreeChargeInfoModel model;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_free_charge);
    }

    @Override
    public void initData() {
        // GET with no parameters and request id 0. The result arrives in the callback from
        // initNetCallback.
        startHttp("get", Ports.BASE_URL + "Index/getIndexFree", null, 0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.free_charge_district));
        lv_free_list = (ListView) findViewById(R.id.lv_free_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The platform call exists only on API 21+, hence the version check. The list's height
            // is set from its rows once data arrives.
            lv_free_list.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void initFunction() {
        mAdapter = new FreeChargeListAdapter(this);
        lv_free_list.setAdapter(mAdapter);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    FreeChargeInfoResponse freeChargeInfoResponse = new FreeChargeInfoResponse();
                    freeChargeInfoResponse.parseResponse(response);
                    // Non-200 codes are ignored silently, so the list stays as it was.
                    if (freeChargeInfoResponse.getErrorCode() == 200) {
                        // The result is cast to FreeChargeInfoModel. A different type or a null
                        // result throws, and the catch below absorbs it.
                        FreeChargeInfoModel model = (FreeChargeInfoModel) freeChargeInfoResponse.getResult();
                        mAdapter.setData(model.toList());
                        // Recomputed after every data set, because the row count determines the
                        // height.
                        setListViewHeightBasedOnChildren(lv_free_list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        };
    }

    @Override
    public void onClick(View v) {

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
}
