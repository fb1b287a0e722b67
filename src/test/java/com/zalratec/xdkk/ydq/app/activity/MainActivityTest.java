/*
 * Three tests of MainActivity against the stub server. They use MainActivity's static publicModel
 * and userInfoModel, filled when the start-up requests return, to tell when loading is done. shown
 * finds the visible fragment in the main content container, text reads a TextView's text, and
 * updatePromptShown scans the dialogs Robolectric recorded for a showing one with the new-version
 * title.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.zalratec.xdkk.ydq.app.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import stub.server.StubState;

/**
 * On start the app opens on the shelf tab and the tab events switch tabs; a logged-in user shows
 * on the My tab, and an update is offered only when the server has a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void opensOnShelfAndSwitchesTabsOnEvents() throws Exception {
        TestSupport.server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> MainActivity.publicModel != null);
        assertEquals("书架", ((TextView) activity.findViewById(R.id.tv_tab_rack)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.tv_tab_my)).getText().toString());
        // The shelf fragment is the one shown straight after start-up.
        assertTrue(shown(activity) instanceof BookRackIIFragment);

        // Each event goes through the default EventBus and the activity swaps fragments in
        // response, so every switch is polled instead of asserted at once.
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
        TestSupport.idleUntil(() -> shown(activity) instanceof BookCityFragmentII);
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
        TestSupport.idleUntil(() -> shown(activity) instanceof InvitationFragment);
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
        TestSupport.idleUntil(() -> shown(activity) instanceof BookRackIIFragment);
    }

    @Test
    public void loggedInStartShowsTheUserOnTheMyTab() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.userByPhone("13800138000");
        ((MyApplication) MyApplication.instance).setToken(state.login(user));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null);
        activity.findViewById(R.id.tv_tab_my).performClick();
        // The My tab is expected to show beans plus give as one number; for example, 100 beans and
        // 20 given show "120".
        final String beans = String.valueOf(user.beans + user.give);
        TestSupport.idleUntil(() -> text(activity, R.id.tv_user_name).equals(user.name)
                && text(activity, R.id.tv_bean_count).equals(beans));
    }

    @Test
    public void startOffersAnUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
        // Sets the stub's global android_app_version to "2" before start-up; the test expects this
        // to count as newer than the running app, so the update dialog appears.
        TestSupport.server().state().seed.getJSONObject("global").put("android_app_version", "2");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> MainActivity.publicModel != null && updatePromptShown());

        // Static state carries over between activities in one test. Dialogs are cleared and
        // publicModel is nulled so that the second wait sees the second start's load, not the
        // first one's.
        ShadowDialog.reset();
        MainActivity.publicModel = null;
        TestSupport.server();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> MainActivity.publicModel != null);
        // With the stub's default version, start-up must finish loading without showing the update
        // dialog.
        assertFalse(updatePromptShown());
    }

    private static boolean updatePromptShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The title is looked up by appcompat's alertTitle id; dialogs without that view give
            // null and are skipped.
            TextView title = (TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (d.isShowing() && title != null && "发现新版本".contentEquals(title.getText())) {
                return true;
            }
        }
        return false;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Hidden tab fragments stay in the manager, so only a visible one hosted in
            // fl_main_content counts; the first match is returned, or null when none is visible.
            if (f.isVisible() && f.getId() == R.id.fl_main_content) {
                return f;
            }
        }
        return null;
    }
}
