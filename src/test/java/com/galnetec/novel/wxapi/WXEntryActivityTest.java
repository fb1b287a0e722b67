/*
 * Simulates WeChat answering a login. MainActivity is opened on its My tab, then WXEntryActivity
 * is built from an intent with the extras the WeChat SDK reads as a successful auth response
 * carrying a code. The test waits for the 登录成功！ toast and looks up the stub user by the token the
 * application now holds. It checks that the user's identity came from that code, then waits until
 * the My tab shows the user's name.
 */
package com.galnetec.novel.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** WeChat's login callback: the auth code becomes a user and a token, and the My tab shows the user. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
        // Clears the static user info so later tests do not start signed in.
        MainActivity.userInfoModel = null;
    }

    @Test
    public void loginResponseCreatesTheUserAndLogsIn() throws Exception {
        StubState state = TestSupport.server().state();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // Waits until the application has created its WeChat API object before the response
        // arrives.
        TestSupport.idleUntil(() -> MyApplication.iwxapi != null);

        // Type 1 is the SDK's auth response; together with ERR_OK, it reads as a granted login
        // carrying the code and state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "wx-auth-code-1")
                .putExtra(WXAPIFactory.EXTRA_AUTH_STATE, "wechat_sdk_demo_test_neng");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        TestSupport.idleUntil(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        StubState.User user = state.userByToken(((MyApplication) main.getApplication()).getToken());
        // The stub server derives the WeChat user's identity from the code it was given.
        assertEquals("wx:wx-auth-code-1", user.identity);
        TestSupport.idleUntil(() -> user.name.equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
    }
}
