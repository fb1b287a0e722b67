/*
 * Signs user 100002 in and binds a master through the invitation-code screen. Confirming with the
 * field empty must end in a not-found toast. After waiting out the screen's limit of one request
 * per two seconds, code 100001 must bind and set that user's master in the stub state.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
import stub.server.StubState;

/** Binding a master by invitation code: an empty code is refused, a real one binds on the server. */
@RunWith(RobolectricTestRunner.class)
public class BindingApprenticeActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void refusesAnEmptyCodeThenBindsTheMaster() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.users.get("100002");
        MyApplication.getInstance().setToken(state.login(user));
        BindingApprenticeActivity activity = Robolectric.buildActivity(BindingApprenticeActivity.class).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        // The toast is polled rather than checked at once, since it may arrive only after a
        // request.
        TestSupport.idleUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(2100); // the screen sends one request per 2 s
        ((EditText) activity.findViewById(R.id.et_please_enter_the_master_invitation_code)).setText("100001");
        activity.findViewById(R.id.tv_confirm).performClick();
        TestSupport.idleUntil(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        // user is the same object the server state holds, so the server's bind is visible on it
        // directly.
        assertEquals("100001", user.master);
    }
}
