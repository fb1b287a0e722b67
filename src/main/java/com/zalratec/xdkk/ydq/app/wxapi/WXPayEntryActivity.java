/*
 * Receives the WeChat payment result and reacts to it. onCreate passes the launching intent to
 * MyApplication.iwxapi, which calls onResp. On success it logs an analytics event, removes the
 * recharge screens through ActivityTaskManager and posts a PaySuccessEvent; on two failure codes
 * it shows a toast; then it finishes. launchActivity opens another screen with a slide animation.
 */
package com.zalratec.xdkk.ydq.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BuyBeanActivtiy;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.PaySuccessEvent;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述: 微信回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 takes the success branch, -2 and -1 get their own toasts, and any other code
        // finishes without a message.
        if (baseResp.errCode == 0) {
            HashMap<String, String> map = new HashMap<>();
            // user_id is attached to the analytics event only when MainActivity holds a loaded
            // user.
            if (MainActivity.userInfoModel != null)
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(WXPayEntryActivity.this, "RechargeSucceed", map);
            // Both recharge-related screens are removed from the task manager by class name.
            ActivityTaskManager.getInstance().removeActivity(BuyBeanActivtiy.class.getName());
            ActivityTaskManager.getInstance().removeActivity(RechargeRecordActivity.class.getName());

            EventBus.getDefault().post(new PaySuccessEvent());

        } else if (baseResp.errCode == -2) {
            Tools.showToast("支付取消");
        } else if (baseResp.errCode == -1) {
            Tools.showToast("支付未成功，请联系客服");
        }
        // Runs for every outcome, including codes not matched above.
        finish();
    }
    public void launchActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(WXPayEntryActivity.this, target);

        // Extras are copied only when a bundle is given; with null the target starts with none.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }
}
