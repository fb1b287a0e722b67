/*
 * Walks the bound-phone change for user 100001 using helpers imported from PhoneLoginActivityTest:
 * myTab, login, next, text and type. The path runs profile, BindingThreeActivity,
 * BindingNextActivity for the old number's code, BindingActivity for the new number, a second
 * BindingNextActivity for its code, and SettingPasswordActivity. Each screen is built with next
 * from the one before. It ends by checking that the stub server now maps the new number to 100001
 * and that the profile shows it.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.login;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.myTab;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.next;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.text;
import static com.zalratec.xdkk.ydq.app.activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** Changing the bound phone from the profile the My tab header opens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
        // userInfoModel is static on MainActivity, so it is cleared here or the next test would
        // start with this user's info.
        MainActivity.userInfoModel = null;
    }

    @Test
    public void changesTheBoundPhone() throws Exception {
        StubState state = TestSupport.server().state();
        MainActivity main = myTab();
        login("13800138000", "123456");
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null);
        main.findViewById(R.id.ll_my_info).performClick();
        MyInfoActivity info = next(main, MyInfoActivity.class);
        assertEquals("13800138000", text(info, R.id.tv_bind_phone));
        info.findViewById(R.id.rl_bind_phone).performClick();

        BindingThreeActivity three = next(info, BindingThreeActivity.class);
        three.findViewById(R.id.tv_bind_change).performClick();
        BindingNextActivity verify = next(three, BindingNextActivity.class);
        // smsCode reads the code the stub server holds for the current number; it goes into the
        // verification field before confirm.
        type(verify, R.id.et_Verification_code, state.smsCode("13800138000"));
        verify.findViewById(R.id.tv_confirm).performClick();

        BindingActivity bind = next(verify, BindingActivity.class);
        bind.findViewById(R.id.tv_next).performClick();
        // An empty number is rejected with a toast, and the next step is still BindingActivity.
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_binding_phone, "13700137000");
        bind.findViewById(R.id.tv_next).performClick();
        BindingNextActivity confirm = next(bind, BindingNextActivity.class);
        assertEquals("13700137000", text(confirm, R.id.tv_binding_phone_number));
        type(confirm, R.id.et_Verification_code, state.smsCode("13700137000"));
        confirm.findViewById(R.id.tv_confirm).performClick();

        // Confirming the password screen as it is completes the change; the stub server's user for
        // the new number is then user 100001.
        next(confirm, SettingPasswordActivity.class).findViewById(R.id.tv_confirm).performClick();
        assertEquals("100001", state.userByPhone("13700137000").id);
        // The main screen's user info is refreshed asynchronously, so the new number is polled for
        // before the profile is opened again.
        TestSupport.idleUntil(() -> "13700137000".equals(MainActivity.userInfoModel.getBind_phone()));
        main.findViewById(R.id.ll_my_info).performClick();
        assertEquals("13700137000", text(next(main, MyInfoActivity.class), R.id.tv_bind_phone));
    }
}
