package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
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

import stub.server.StubServer;

/** The start job: the app opens on the shelf tab, and the tab events switch tabs. */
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
        assertTrue(shown(activity) instanceof BookRackIIFragment);

        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
        TestSupport.idleUntil(() -> shown(activity) instanceof BookCityFragmentII);
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
        TestSupport.idleUntil(() -> shown(activity) instanceof InvitationFragment);
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
        TestSupport.idleUntil(() -> shown(activity) instanceof BookRackIIFragment);
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_main_content) {
                return f;
            }
        }
        return null;
    }
}
