package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Phone login: checks, a refused password, and a login the My tab then shows. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
        MainActivity.userInfoModel = null;
    }

    @Test
    public void logsInAndMyTabShowsTheUser() throws Exception {
        StubServer server = TestSupport.server();
        MainActivity main = myTab();
        assertEquals("用户名或者密码不能为空！", login("", "123456"));
        assertEquals("请输入正确的手机号！", login("12345678901", "123456"));
        assertEquals("手机号或密码错误", login("13800138000", "654321"));
        assertEquals("切换成功！", login("13800138000", "123456"));
        String token = ((MyApplication) main.getApplication()).getToken();
        assertEquals("100001", server.state().userByToken(token).id);
        TestSupport.idleUntil(() -> "书友小林".equals(text(main, R.id.tv_user_name)));
        assertEquals("ID：100001", text(main, R.id.tv_user_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_login).getVisibility());
    }

    /** MainActivity on its My tab. */
    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        return main;
    }

    /** Types phone and password into the phone login screen, taps login and returns the toast it ends with. */
    static String login(String phone, String password) throws Exception {
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(a, R.id.et_iphone_number, phone);
        type(a, R.id.et_pwd, password);
        ShadowToast.reset();
        a.findViewById(R.id.tv_login).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next activity started (it must be of class cls) and opens it with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Types text into the EditText with this id. */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
