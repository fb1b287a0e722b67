/*
 * Logs in user 100001 and opens WebActivity as the shelf's invite menu does, expecting that page
 * to start GuidesFuncActivity. Three ACTION_DOWN touches on the guide layout must finish it. A
 * second invite page must then start nothing, so the "already shown" state outlives the guide
 * activity. openInvitePage starts the page through the static helper on the application context
 * and builds it from the intent the application shadow recorded.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import stub.server.StubState;

/** The first-time guide over the invite page: three taps close it, and it does not come again. */
@RunWith(RobolectricTestRunner.class)
public class GuidesFuncActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void threeTapsCloseTheGuideForGood() throws Exception {
        StubState state = TestSupport.server().state();
        MyApplication.getInstance().setToken(state.login(state.users.get("100001")));
        WebActivity page = openInvitePage();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GuidesFuncActivity.class.getName(), intent.getComponent().getClassName());
        GuidesFuncActivity guide = Robolectric.buildActivity(GuidesFuncActivity.class, intent).setup().get();
        View layout = guide.findViewById(R.id.guides_func_layout);
        // isFinishing is checked before every tap, so a guide that closes after one or two taps
        // fails the test.
        for (int i = 0; i < 3; i++) {
            assertFalse(guide.isFinishing());
            // Only a down event at (10, 10) with time 0 is sent per tap; no up event follows.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertTrue(guide.isFinishing());

        // A null next intent from the fresh invite page means the guide was not started a second
        // time.
        assertNull(shadowOf(openInvitePage()).getNextStartedActivity());
    }

    /** As the shelf's "邀请" menu opens it. */
    private static WebActivity openInvitePage() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.startWebActivity(app, "http://h5.reader.example/invitation.html", app.getString(R.string.title_invitation));
        // The application's shadow holds the intent that startWebActivity fired, which becomes
        // this WebActivity's intent.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
