/*
 * Lets the user withdraw part of their balance to one of two channels chosen by a pair of
 * selectable rows. The balance comes from the shared MainActivity.userInfoModel as a string and is
 * parsed with Float.valueOf for display colour, validation and clamping. On confirm, onClick
 * validates the form, snapshots the amount and account, and posts it through startHttp. The
 * callback set up in initNetCallback either opens SuccessActivity with those snapshots or toasts
 * the server message. A TextWatcher on the amount field rewrites the text while typing so it never
 * exceeds the balance.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */

public class CashActivity extends BaseActivity {

    private ImageView iv_wx, iv_zfb;
    private RelativeLayout rl_wx, rl_zfb;
    private TextView tv_confirm, tv_balance;
    private EditText et_user_name, et_name, et_money;
    /**
     * Changed only by the two row clicks and read only when confirm is pressed, where it becomes
     * the withdrawal_method value "0" or "1".
     */
    private int type = 0;   //0表示微信 1表示支付宝
    /**
     * Overwritten from type at submit time, so it always matches the method that was sent; passed
     * to the success page as "qudao".
     */
    private String channel = "微信";
    /**
     * Empty until the first submit; read only by onResponse, so edits made while a request is in
     * flight do not change what the success page shows.
     */
    private String submittedMoney = "";
    private String submittedAccount = "";

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText("提现");
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        // Reads the shared user model, so MainActivity.userInfoModel must be populated before this
        // activity is opened.
        tv_balance.setText(MainActivity.userInfoModel.getTotal_revenue() + "元");
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_money = (EditText) findViewById(R.id.et_money);
        // Both icons are cleared, then the first channel is selected, so the initial UI agrees
        // with type = 0.
        cleanImageViewstate();
        iv_wx.setSelected(true);
        // Attached only after et_money is found, since the watcher reads and writes that field.
        et_money.addTextChangedListener(textWatcher);
    }

    @Override
    public void initFunction() {
        rl_wx.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Float.valueOf throws NumberFormatException on a non-numeric balance string; a balance of
        // "0.00" parses to 0 and gets the muted colour.
        if (Float.valueOf(MainActivity.userInfoModel.getTotal_revenue()) <= 0) {
            tv_balance.setTextColor(getResources().getColor(R.color.rack_message_text_color));
        } else {
            tv_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void initNetCallback() {
        // Handles the withdrawal request. Network errors and unparsable bodies both end in the
        // same retry toast, so the user sees one message either way.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("操作失败，请重新尝试!");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 counts as success. The success page shows the values captured
                    // when the request was submitted.
                    if (jsonObject.getInt("code") == 200) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "Cash");
                        bundle.putString("tixianjine", submittedMoney);
                        bundle.putString("qudao", channel);
                        bundle.putString("zhanghu", submittedAccount);
                        // The balance is taken from the shared model at response time; nothing in
                        // this class updates it after the withdrawal.
                        bundle.putString("ketixianjine", MainActivity.userInfoModel.getTotal_revenue());
                        launchActivity(SuccessActivity.class, bundle);
                        // Closing here means Back from the success page does not return to the
                        // filled-in form.
                        finish();
                    } else {
                        // Any other code shows the server's msg; a body without msg throws
                        // JSONException and falls to the generic toast below.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("操作失败，请重新尝试!");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button sends a request; the row clicks just move the selection and
        // update type.
        switch (v.getId()) {
            case R.id.rl_wx:
                cleanImageViewstate();
                iv_wx.setSelected(true);
                type = 0;
                break;
            case R.id.rl_zfb:
                cleanImageViewstate();
                iv_zfb.setSelected(true);
                type = 1;
                break;
            case R.id.tv_confirm:
                // Checks run in order and stop at the first failure: balance under 10, empty
                // account, empty name, empty amount, then a non-positive amount. For example, a
                // balance of "9.5" blocks the request whatever the fields hold.
                if (Float.valueOf(MainActivity.userInfoModel.getTotal_revenue()) < 10) {
                    showToast("余额不足10元，无法提现");
                } else if (TextUtils.isEmpty(et_user_name.getText().toString())) {
                    showToast("账户不能为空");
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    showToast("姓名不能为空");
                } else if (TextUtils.isEmpty(et_money.getText().toString())) {
                    showToast("金额不能为空");
                } else if (Float.valueOf(et_money.getText().toString()) <= 0) {
                    showToast("金额不能为0");
                } else if (et_money.getText().toString().equals("0.")) {
                    showToast("请输入正确金额");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // Method code and channel label are set in the same branch, so the request and
                    // the success page always name the same channel.
                    if (type == 0) {
                        map.put("withdrawal_method", "0");
                        channel = "微信";
                    } else {
                        channel = "支付宝";
                        map.put("withdrawal_method", "1");
                    }
                    map.put("username", et_user_name.getText().toString());
                    map.put("name", et_name.getText().toString());
                    map.put("cash_withdrawal", et_money.getText().toString());
                    // Read back from the map so the snapshot is exactly the text that was sent.
                    submittedMoney = map.get("cash_withdrawal");
                    submittedAccount = map.get("username");
                    startHttp("post", Ports.BASE_URL + "Disciple/withdrawalsOperate", map, 0);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Used before every selection so that only one channel icon is selected at a time.
     */
    private void cleanImageViewstate() {
        iv_wx.setSelected(false);
        iv_zfb.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page session; it is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Calling setText inside onTextChanged runs this watcher again on the new text. The
            // replacement values stop the chain: "0." is no longer ".", and a clamped value equals
            // the balance, so it is not greater.
            if (!et_money.getText().toString().equals("")) {
                if (et_money.getText().toString().equals(".")) {    //只输入"."时补成"0."
                    et_money.setText("0.");
                } else {
                    if (!TextUtils.isEmpty(et_money.getText().toString())) {
                        // Clamps the amount to the balance. With a balance of "12.5", typing "100"
                        // (100 > 12.5) replaces the text with "12.5".
                        if (Float.valueOf(et_money.getText().toString()) > Float.valueOf(MainActivity.userInfoModel.getTotal_revenue())) {
                            // With a zero or negative balance the field is forced to "0", which
                            // afterTextChanged then clears because it is a lone "0".
                            if (Float.valueOf(MainActivity.userInfoModel.getTotal_revenue()) > 0) {
                                et_money.setText(MainActivity.userInfoModel.getTotal_revenue());
                            } else {
                                showToast("余额不足，无法提现");
                                et_money.setText("0");
                            }
                        }
                    } else {
                        et_money.setHint("请输入金额");
                    }
                    // Moves the cursor back to the end after a replacement, so typing continues
                    // after the last character.
                    et_money.setSelection(et_money.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // Only a lone leading "0" is removed. To enter "0.5", the user types "0", which clears
            // the field, then "." becomes "0.", then "5" gives "0.5".
            if (s.toString().length() == 1) {
                if (text.equals("0")) {
                    s.clear();
                }
            }
        }
    };
}
