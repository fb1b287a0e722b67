/*
 * Walks a recharge from the recharge record screen to the pay web page and its JavaScript bridge.
 * Calling startRecharge without WeChat installed shows the install toast and leaves the balance
 * unchanged. WXPayEntryActivity, built from a pay response with error code 0, then finishes itself
 * and the records screen, and makes the page run pageView.paySuccess(). Finally, the bridge opens
 * the success screen, whose texts and record button are checked.
 */
package com.galnetec.novel.wxapi;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.zalratec.xdkk.ydq.app.activity.SuccessActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** Recharge: the pay page's startRecharge stays unpaid; WeChat's success answer closes the purchase screens and tells the page; the success page. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void rechargeStaysUnpaidUntilWeChatAnswersSuccess() throws Exception {
        // Signs in a stub user with the helper shared with BuySingelChapterDialogTest.
        StubState.User u = signIn(TestSupport.server(), "100001");
        // The balance before recharging, to show that nothing is credited without WeChat's answer.
        int balance = u.balance();
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        records.findViewById(R.id.tv_recharge).performClick();
        Intent payPage = shadowOf(records).getNextStartedActivity();
        // The pay page URL carries type 4 and the user's token.
        assertTrue(payPage.getStringExtra("url").contains("ios_pay.html?type=4&token="));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, payPage).setup().get();
        // Takes the object the page registered as HybridBookCity, so its methods can be called as
        // the page's JavaScript would call them.
        HyBridBookCityInterface bridge = (HyBridBookCityInterface) shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getJavascriptInterface("HybridBookCity");

        TestSupport.idleUntil(() -> MyApplication.iwxapi != null);
        // Robolectric has no WeChat app, so the recharge stops at the install prompt.
        bridge.startRecharge("6", "1", "1");
        TestSupport.idleUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance, u.balance());

        // Type 5 is the SDK's pay response, and error code 0 means the payment succeeded.
        Intent wxAnswer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer).setup().get();
        assertTrue(wx.isFinishing());
        // The records screen closes too, not just the callback screen.
        assertTrue(records.isFinishing());
        // The page is told through a javascript: URL loaded into its WebView.
        TestSupport.idleUntil(() -> "javascript:pageView.paySuccess()".equals(shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl()));

        // The intent this call starts is taken from the web activity and used to build the success
        // screen.
        bridge.intoPaySucessPage();
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        assertEquals("购买成功！", ((TextView) success.findViewById(R.id.tv_prompt)).getText().toString());
        // The amount shown matches the "6" passed to startRecharge.
        assertEquals("6元", ((TextView) success.findViewById(R.id.tv_buy_money)).getText().toString());
        assertEquals("微信", ((TextView) success.findViewById(R.id.tv_channel_countent)).getText().toString());
        success.findViewById(R.id.tv_select_buy_record).performClick();
        // The record button leads back to RechargeRecordActivity.
        assertEquals(RechargeRecordActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
