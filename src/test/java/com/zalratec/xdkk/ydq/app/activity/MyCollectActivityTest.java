/*
 * Logs in user 100001, opens MyCollectActivity and waits for the two seeded collections. It enters
 * edit mode with the title's right button and checks that removing with nothing selected only
 * toasts. It then selects the first row and confirms the dialog, expecting one row left and the
 * user's shelf on the stub server reduced to novel 102.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.server.StubServer;
import stub.server.StubState;

/** Collections: the list, and a selected book deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsCollectionsAndDeletesTheSelectedOne() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.users.get("100001");
        MyApplication.getInstance().setToken(state.login(user));
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_collect);
        // Two is the size of this user's shelf in the default seed.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.tv_title_right_btn).performClick();
        activity.findViewById(R.id.tv_remove_books).performClick();
        // Nothing is selected yet, so the remove tap must only show the "choose books to delete"
        // toast.
        assertEquals("请选择要删除的书籍！", ShadowToast.getTextOfLatestToast());
        // The view holder for position 0 exists only after the list has laid out following the
        // switch to edit mode.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selector_book).performClick();
        activity.findViewById(R.id.tv_remove_books).performClick();
        // tv_updates in the latest dialog is the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_updates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The stub's shelf set is compared directly: only novel 102 remains, so the first row was
        // the other book.
        assertEquals(Collections.singleton("102"), user.shelf);
    }
}
