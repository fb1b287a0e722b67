/*
 * Reaches LoginActivity as the app does, by clicking "replace user" in SettingActivity and
 * building the activity from the intent it started. It then taps each login button. The WeChat and
 * QQ buttons only toast, since Robolectric's package manager starts with neither app installed,
 * and the phone button starts PhoneLoginActivity.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The login screen, reached from Settings "replace user". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void weChatAndQqAreNotInstalledAndPhoneLoginOpens() throws Exception {
        // Starts the stub server for the screens' requests; StubServer.stop in tearDown shuts it
        // down.
        TestSupport.server();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_replace_user).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.findViewById(R.id.tv_wx_login).performClick();
        // getTextOfLatestToast reads only the most recent toast, so each check has to come
        // straight after its own click.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_qq_login).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
