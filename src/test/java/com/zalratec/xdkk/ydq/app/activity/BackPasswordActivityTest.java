/*
 * Walks the forgot-password path from the phone-login screen. Asking for a code with an empty
 * phone field must be refused with a toast. A number then gets a code, which the test reads back
 * from the stub state with smsCode. That code and a new password must finish the screen. Finally,
 * the login helper from PhoneLoginActivityTest shows that the old password is rejected and the new
 * one accepted, so the change must have reached the server.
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

/** Forgot password, from phone login: SMS code, new password; then only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class BackPasswordActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void codeAndNewPasswordReplaceTheOldOne() throws Exception {
        StubServer server = TestSupport.server();
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        phoneLogin.findViewById(R.id.tv_back_password).performClick();
        // next checks that the tap started BackPasswordActivity and builds it from that intent.
        BackPasswordActivity a = next(phoneLogin, BackPasswordActivity.class);
        a.findViewById(R.id.tv_get_verification_code).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_put_iphone, "13800138000");
        a.findViewById(R.id.tv_get_verification_code).performClick();
        TestSupport.idleUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from what the server recorded for this number, so it matches whatever
        // the server generated.
        type(a, R.id.et_verification_code, server.state().smsCode("13800138000"));
        type(a, R.id.et_put_pwd_and_term, "abc123");
        a.findViewById(R.id.tv_confirm).performClick();
        // The screen finishes only after the reset request returns, so isFinishing marks the point
        // where the success toast can be checked.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("手机号或密码错误", login("13800138000", "123456"));
        assertEquals("切换成功！", login("13800138000", "abc123"));
    }
}
