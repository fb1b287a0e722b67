/*
 * Receives WeChat payment results through the shared iwxapi instance and closes itself after
 * handling any result. On success (errCode 0) it logs a RechargeSucceed analytics event. It then
 * asks ActivityTaskManager to remove the buy and recharge-record screens by class name and posts
 * PaySuccessEvent. A cancel or comms error only shows a toast.
 */
package com.galnetec.novel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.Tools;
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
import com.galnetec.novel.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the activity exists only to receive this callback.
        MyApplication.iwxapi.handleIntent(this.getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than 0, cancel or ERR_COMM shows nothing and just finishes.
        if (resp.errCode == 0) {//充值成功
            HashMap<String, String> map = new HashMap<>();
            // userInfoModel is a static on MainActivity and may be null. In that case the
            // analytics event is still sent, with an empty map.
            if (MainActivity.userInfoModel != null) {
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
            }
            MobclickAgent.onEvent(this, "RechargeSucceed", map);
            ActivityTaskManager.getInstance().removeActivity(BuyBeanActivtiy.class.getName());
            ActivityTaskManager.getInstance().removeActivity(RechargeRecordActivity.class.getName());
            EventBus.getDefault().post(new PaySuccessEvent());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Tools.showToast("支付取消");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Tools.showToast("支付未成功，请联系客服");
        }
        finish();
    }

    /**
     * Adds extras only when a bundle is given, then applies a right-in/left-out slide transition
     * to the started activity.
     */
    public void launchActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

}
