/*
 * Two tests of MyFriendActivtiy, which lists users whose master field names the logged-in user.
 * The first makes user 100002 a disciple of 100001 and expects two rows. It then logs in 100003,
 * who has none, and expects an AlertDialog whose positive button starts AcceptApprenticeActivity.
 * The second adds ten disciples to reach eleven and waits for a first page of ten. It then drags
 * the list to its end and expects the next page to be appended, not swapped in.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import stub.server.StubServer;
import stub.server.StubState;

/** Friends: the disciples; with none, the invite dialog opens AcceptApprenticeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendActivtiyTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsDisciplesOrOffersTheInvite() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User second = state.users.get("100002");
        // Setting master and a masterTime in seconds makes 100002 a disciple of 100001; together
        // with the seed's 100003 this gives the two rows expected below.
        second.master = "100001";
        second.masterTime = System.currentTimeMillis() / 1000;
        MyApplication.getInstance().setToken(state.login(state.users.get("100001")));
        MyFriendActivtiy activity = Robolectric.buildActivity(MyFriendActivtiy.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friend);
        // Both counts are checked: the adapter holds two items and both rows are laid out as child
        // views.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        MyApplication.getInstance().setToken(state.login(state.users.get("100003")));
        MyFriendActivtiy empty = Robolectric.buildActivity(MyFriendActivtiy.class).setup().get();
        // The dialog appears once the empty friend list comes back from the stub server, so it is
        // polled.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AcceptApprenticeActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndKeepsTheEarlierFriends() throws Exception {
        StubState state = TestSupport.server().state();
        for (int i = 0; i < 10; i++) { // with the seed's 100003: 11 friends, two pages of 10
            StubState.User u = new StubState.User();
            u.id = String.valueOf(200000 + i);
            u.name = "好友" + i;
            u.master = "100001";
            u.masterTime = System.currentTimeMillis() / 1000;
            state.users.put(u.id, u);
        }
        MyApplication.getInstance().setToken(state.login(state.users.get("100001")));
        MyFriendActivtiy activity = Robolectric.buildActivity(MyFriendActivtiy.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friend);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        // setScrollState is private in RecyclerView, so it is called by reflection. Moving to
        // dragging, scrolling by a large offset and then back to idle gives the list the state
        // changes a real drag would make, so a listener acting on the return to idle runs.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        list.scrollBy(0, 100000);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // The wait ends on any change from ten items. The assert then requires exactly 11: the
        // first ten kept plus one from page two. A page that replaced the list would leave 1.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() != 10);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
