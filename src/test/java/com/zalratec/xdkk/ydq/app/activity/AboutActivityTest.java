/*
 * Drives the About screen against the stub server. It checks the version label, then that the
 * version and feedback rows start a page whose url extra is BASE_URL plus a path and a token. The
 * update check must report no update until the seed's android_app_version is raised, and then show
 * an AlertDialog. The guide row must start GuideActivity with the about flag set. Each started
 * intent is read back with next, which takes the next one from Robolectric's queue, so each click
 * must be followed by its own read, in order.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** About: the version, the version and feedback pages, the update check and the guide. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Stops the server that TestSupport.server started, so the next test can start its own.
     */
    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsVersionPagesUpdateCheckAndGuide() throws Exception {
        StubState state = TestSupport.server().state();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.rl_version).performClick();
        // Only the prefix is compared because the token after token= depends on the session.
        assertTrue(next(activity).getStringExtra("url").startsWith(Ports.BASE_URL + "UserCenter/loadVersionInfoView?token="));
        activity.findViewById(R.id.rl_backfeed).performClick();
        assertTrue(next(activity).getStringExtra("url").startsWith(Ports.BASE_URL + "UserCenter/loadFeedbackView?token="));

        activity.findViewById(R.id.rl_updates).performClick();
        TestSupport.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Raising the version in the seed the server answers from makes the second tap on the same
        // row get a different answer from the first, with nothing else changed.
        state.seed.getJSONObject("global").put("android_app_version", "2");
        activity.findViewById(R.id.rl_updates).performClick();
        // The dialog is built after an answer from another thread, so the wait polls until it is
        // an AlertDialog and is showing.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        activity.findViewById(R.id.rl_guide).performClick();
        Intent guide = next(activity);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("about", false));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls yield successive
     * started activities, and it returns null when none is left.
     */
    private static Intent next(AboutActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
