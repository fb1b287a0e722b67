/*
 * Result screen for a completed purchase or a submitted withdrawal, chosen by the type extra.
 * initData copies every value from intent extras as strings. initView fills the purchase views,
 * then shows the purchase layout for TotalIncome or Recharge, or the withdrawal layout for Cash,
 * where the remaining amount is computed from two of the extras. The buttons either close the
 * screen or open a record list. onPause passes three activity class names to
 * ActivityTaskManager.removeActivity.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import java.math.BigDecimal;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

public class SuccessActivity extends BaseActivity {

    private TextView tv_confirm,//确定
            tv_select_buy_record,//查询购买记录
            tv_look_cash_record;//查看提现记录
    private String type, buyMoney, buyBeanCount ,cannelConent;
    private LinearLayout ll_cash_ok, ll_record_ok;//提现 or 购买成功总布局
    private TextView tv_buy_money,//购买金额
            tv_bug_bean_count,//购买阅豆数量
            tv_channel_countent,//购买渠道
            tv_prompt,//提示
            tv_cash_money,//提现金额
            tv_channel,//提现渠道
            tv_user_name,//提现账户
            tv_cash_money_count;//总计提现金额

    private String cashMoney, channel, userName, cashMoneyCount;//提现成功返回数据

    @Override
    public void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_success);

    }

    @Override
    public void initData() {
        // initView calls type.equals, so the launcher must supply a type extra.
        type = getIntent().getStringExtra("type");
        buyMoney = getIntent().getStringExtra("buyMoney");
        buyBeanCount = getIntent().getStringExtra("buyBeanCount");
        cannelConent = getIntent().getStringExtra("cannelConent");

        // These withdrawal extras are read only in the Cash branch of initView.
        cashMoney = getIntent().getStringExtra("tixianjine");
        channel = getIntent().getStringExtra("qudao");
        userName = getIntent().getStringExtra("zhanghu");
        cashMoneyCount = getIntent().getStringExtra("ketixianjine");
    }

    @Override
    public void initView() {
        tv_select_buy_record = (TextView) findViewById(R.id.tv_select_buy_record);
        tv_look_cash_record = (TextView) findViewById(R.id.tv_look_cash_record);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        ll_record_ok = (LinearLayout) findViewById(R.id.ll_record_ok);
        ll_cash_ok = (LinearLayout) findViewById(R.id.ll_cash_ok);

        tv_buy_money = (TextView) findViewById(R.id.tv_buy_money);
        tv_bug_bean_count = (TextView) findViewById(R.id.tv_bug_bean_count);

        tv_channel_countent = (TextView) findViewById(R.id.tv_channel_countent);

        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_channel = (TextView) findViewById(R.id.tv_channel_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_cash_money_count = (TextView) findViewById(R.id.tv_cash_money_count);
        // The purchase fields are filled for every type; on Cash their layout is hidden, so the
        // values are not shown.
        tv_buy_money.setText(buyMoney + "元");
        tv_bug_bean_count.setText(buyBeanCount);
        tv_channel_countent.setText(cannelConent);

        // A type other than these three leaves both layouts, the prompt and the title as the
        // layout file defines them.
        if (type.equals("TotalIncome") || type.equals("Recharge")) {
            ll_record_ok.setVisibility(View.VISIBLE);
            ll_cash_ok.setVisibility(View.GONE);
            tv_prompt.setText("购买成功！");
            changeTitleText("购买成功");
        } else if (type.equals("Cash")) {
            tv_prompt.setText("提现申请成功！");
            ll_record_ok.setVisibility(View.GONE);
            ll_cash_ok.setVisibility(View.VISIBLE);
            changeTitleText("提现");
            tv_cash_money.setText("￥" + cashMoney);
            tv_channel.setText(channel);
            tv_user_name.setText(userName);
            // Remaining amount equals the ketixianjine extra minus the tixianjine extra, computed
            // in exact decimals; for example, "100.00" and "30.50" give 69.50. Both strings must
            // be numeric after trimming, or BigDecimal throws NumberFormatException.
            BigDecimal money = new BigDecimal(cashMoneyCount.trim()).subtract(new BigDecimal(cashMoney.trim()));
            tv_cash_money_count.setText("￥" + money.toPlainString());
        }

    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(this);
        tv_select_buy_record.setOnClickListener(this);
        tv_look_cash_record.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The screen is closed through ActivityTaskManager rather than a direct finish().
                ActivityTaskManager.getInstance().finisActivity(this);
                break;
            case R.id.tv_select_buy_record://查询购买记录
                //需要判定是购买阅豆记录还是购买vip记录
                if (cannelConent.equals("微信")||cannelConent.equals("支付宝")){
                    launchActivity(RechargeRecordActivity.class);
                }else{
                    launchActivity(TotalIncomeRecordActivtiy.class);
                }
                break;
            case R.id.tv_look_cash_record:
                launchActivity(TotalIncomeRecordActivtiy.class);
                break;
        }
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
        // This runs on every pause, including when a record screen opened from here covers this
        // one.
        ActivityTaskManager.getInstance().removeActivity(BuyBeanActivtiy.class.getName());
        ActivityTaskManager.getInstance().removeActivity(RechargeRecordActivity.class.getName());
        ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());
    }
}
