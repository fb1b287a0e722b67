/*
 * Shows the purchase-record hub: it fetches the total number of purchase records and opens detail
 * screens for records, bought chapters, bought books and time-limited VIP titles. A banner is
 * shown when the device is offline, and its retry link repeats both the request and the network
 * check.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordActivity extends BaseActivity {

    private TextView tv_buy_record;
    private TextView tv_buy_chapter;
    private TextView tv_buy_book;
    private TextView tv_time_limit_vip;
    private TextView tv_buy_record_count;

    private LinearLayout ll_network_null;
    private TextView tv_link_network;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_record);
    }

    @Override
    public void initData() {
        // Sends no parameters; the reply's "data" value is shown as the record count.
        startHttp("post", Ports.BASE_URL + "/UserCenter/getBuyRecordTotal",null,0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.purchase_record));
        tv_buy_record = (TextView) findViewById(R.id.tv_buy_record);
        tv_buy_chapter = (TextView) findViewById(R.id.tv_buy_chapter);
        tv_buy_book = (TextView) findViewById(R.id.tv_buy_book);
        tv_time_limit_vip = (TextView) findViewById(R.id.tv_time_limit_vip);
        tv_buy_record_count = (TextView) findViewById(R.id.tv_buy_record_count);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {
        tv_buy_record.setOnClickListener(this);
        tv_buy_chapter.setOnClickListener(this);
        tv_buy_book.setOnClickListener(this);
        tv_time_limit_vip.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // Network availability is checked only when initFunction runs, so the banner does not
        // change by itself when connectivity returns.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reading "code" as a string first means a missing key throws here and goes to
                    // the catch block.
                    jsonObject.getString("code");
                    // Only code 200 updates the count; any other code leaves the previous text
                    // with no message.
                    if (jsonObject.getInt("code") == 200) {
                        tv_buy_record_count.setText(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The "type" strings put in this bundle must match the cases that
        // BuyRecordOfLastFourActivity switches on.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_link_network:
                // Retry sends the count request again and re-evaluates the offline banner, which
                // also re-registers the click listeners.
                initData();
                initFunction();
                break;
            case R.id.tv_buy_record:
                launchActivity(MyBuyRecordActivity.class);
                break;
            case R.id.tv_buy_chapter:
                bundle.putString("type", "buy_chapter");
                launchActivity(BuyRecordOfLastFourActivity.class, bundle);
                break;
            case R.id.tv_buy_book:
                bundle.putString("type", "buy_book");
                launchActivity(BuyRecordOfLastFourActivity.class, bundle);
                break;
            case R.id.tv_time_limit_vip:
                launchActivity(TimeFreeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh does nothing on this screen.
     */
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
