/*
 * Walks the password reset flow from SettingActivity against the stub server, using the login,
 * next and type helpers of PhoneLoginActivityTest. The SMS code is read back from the stub's
 * state. An identical old and new password gets a refusal toast. After a valid change, logging in
 * with the old password fails and the new one succeeds.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.login;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.next;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Password reset, from Settings: SMS code, old and new password; then only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void codeOldAndNewPasswordChangeIt() throws Exception {
        StubServer server = TestSupport.server();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_password_reset).performClick();
        PasswordResetActivity a = next(setting, PasswordResetActivity.class);
        type(a, R.id.et_put_iphone, "13900139000");
        a.findViewById(R.id.tv_get_verification_code).performClick();
        // Waits for the send-success toast before reading the code the stub issued for this phone.
        TestSupport.idleUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_verification_code, server.state().smsCode("13900139000"));
        type(a, R.id.now_pwd, "654321");
        type(a, R.id.new_pwd, "654321");
        a.findViewById(R.id.tv_confirm).performClick();
        // Equal old and new passwords are refused with a toast, and the new field is then retyped.
        assertEquals("旧密码和新密码不能一样！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.new_pwd, "xyz789");
        a.findViewById(R.id.tv_confirm).performClick();
        // The second confirm finishes the page once the change goes through, and only then are
        // both logins tried.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("手机号或密码错误", login("13900139000", "654321"));
        assertEquals("切换成功！", login("13900139000", "xyz789"));
    }
}
