package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

/**
 * 充值支付, started by the H5 recharge page (startRecharge). A recharge is paid with WeChat Pay,
 * whose result alone (WXPayEntryActivity, then PaySuccessEvent) counts: nothing here credits
 * beans or reports success.
 */
public class UserPayHelperUtil {

    public static final String TAG = "UserPayHelperUtil";

    /**
     * 最近一次充值的金额 (shown as "buyMoney" on the success page).
     */
    public static String buyBeanCount;

    public UserPayHelperUtil(Context context) {
    }

    /**
     * Called from the JavaScript bridge thread; the messages are shown on the main thread.
     */
    public void startPay(String price, String payType, String rechargeType) {
        Logger.e(TAG, "充值|price:" + price + "|payType:" + payType + "|rechargeType:" + rechargeType);
        buyBeanCount = price;
        final String message;
        if (!MyApplication.iwxapi.isWXAppInstalled()) {
            message = "请先安装微信客户端";
        } else {
            // The server's order (prepay) request is not known, so no pay request can be made:
            // the recharge stays unpaid.
            message = "支付未成功，请联系客服";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Tools.showToast(message);
            }
        });
    }
}
