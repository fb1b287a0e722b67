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
        second.master = "100001";
        second.masterTime = System.currentTimeMillis() / 1000;
        MyApplication.getInstance().setToken(state.login(state.users.get("100001")));
        MyFriendActivtiy activity = Robolectric.buildActivity(MyFriendActivtiy.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friend);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        MyApplication.getInstance().setToken(state.login(state.users.get("100003")));
        MyFriendActivtiy empty = Robolectric.buildActivity(MyFriendActivtiy.class).setup().get();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AcceptApprenticeActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }
}
