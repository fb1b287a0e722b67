/*
 * Walks registration from PhoneLoginActivity: the register link opens RegisterActivity, and the
 * code button starts TimerService, which the test runs itself so the countdown label and the
 * disabled button can be checked. It then submits with no code, a wrong code and the code the
 * StubServer stored for the phone, and ends by reading the phone of the user behind the token
 * saved in MyApplication. next, text and type are shared from PhoneLoginActivityTest.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.next;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.text;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.service.TimerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Register from the phone login screen: SMS code with countdown, a refused code, then the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void smsCodeAndPasswordCreateTheUserAndLogIn() throws Exception {
        StubServer server = TestSupport.server();
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        phoneLogin.findViewById(R.id.tv_register_user).performClick();
        RegisterActivity a = next(phoneLogin, RegisterActivity.class);
        type(a, R.id.et_put_iphone, "13700137000");
        a.findViewById(R.id.tv_get_verification_code).performClick();
        // Robolectric records a started service without running it, so the test takes the intent
        // here and creates and starts TimerService by hand; without that the countdown would never
        // run.
        Intent timer = shadowOf(a).getNextStartedService();
        assertEquals(TimerService.class.getName(), timer.getComponent().getClassName());
        // startCommand gets flags 0 and start id 1.
        Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the label ends with 秒后重新获取 and the button is disabled.
        assertTrue(text(a, R.id.tv_get_verification_code).endsWith("秒后重新获取"));
        assertFalse(a.findViewById(R.id.tv_get_verification_code).isEnabled());

        type(a, R.id.et_put_pwd_and_term, "abc123");
        a.findViewById(R.id.tv_register).performClick();
        // Asserted without idling, so the empty-code check runs before any request is made.
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        String code = server.state().smsCode("13700137000");
        // The wrong code is chosen to differ from the stored one: 111111 when the stored code is
        // 000000, otherwise 000000, so it can never match by chance.
        type(a, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tv_register).performClick();
        TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_verification_code, code);
        a.findViewById(R.id.tv_register).performClick();
        // The screen finishes only after a successful registration, so waiting for that comes
        // before checking the success toast.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("注册成功，自动登录！", ShadowToast.getTextOfLatestToast());
        String token = ((MyApplication) a.getApplication()).getToken();
        assertEquals("13700137000", server.state().userByToken(token).phone);
    }
}
