/*
 * Opens page 1 of the shelf tab and checks the reading-history list in two cases. For a logged-in
 * user it adds one history row to the stub state and expects that row plus one already there. It
 * then opens the reader from one row, deletes the other, and checks the server's rows afterwards.
 * A visitor sees only an empty-state item.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.server.StubServer;
import stub.server.StubState;

/** Reading history: page 1 of the shelf tab. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryFragmentTest {

    @After
    public void tearDown() {
        StubServer.stop();
        // userInfoModel is static, so it is cleared for the next test.
        MainActivity.userInfoModel = null;
    }

    @Test
    public void listsServerHistoryOpensReaderAndDeletesOnServer() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.userByPhone("13800138000");
        // A history row in the stub state's shape: its own id, the user, the book, a count of 1
        // and the time in seconds.
        JSONObject row = new JSONObject();
        row.put("id", "9001");
        row.put("user_id", user.id);
        row.put("novel_id", "104");
        row.put("num", 1);
        row.put("time", System.currentTimeMillis() / 1000);
        // The row is added before the activity starts, so the first history load includes it.
        state.history.add(row);
        ((MyApplication) MyApplication.instance).setToken(state.login(user));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = openHistory(activity);
        // Both the adapter's item count and the laid-out child count are checked, since the next
        // lines read child views.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The new row sits at index 0 and the older book at index 1.
        assertEquals("青石巷的春天", title(list, 1));

        // The read button of the second row opens the reader for that row's book.
        list.getChildAt(1).findViewById(R.id.looks_func_tv).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("101", read.getStringExtra("novel_id"));

        // Deleting the first row, the one added above, removes it from the list.
        list.getChildAt(0).findViewById(R.id.del_func_tv).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("青石巷的春天", title(list, 0));
        // The delete also reached the server: one row for this user remains in the stub state.
        assertEquals(1, state.history.stream().filter(h -> user.id.equals(h.getString("user_id"))).count());
    }

    @Test
    public void visitorGetsNoHistory() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = openHistory(activity);
        // With no login the list shows one child, the empty-state row.
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        ArrayList<View> empty = new ArrayList<>();
        // Searches that row for the no-data label text.
        list.getChildAt(0).findViewsWithText(empty, "暂无数据", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, empty.size());
    }

    private static RecyclerView openHistory(MainActivity activity) {
        BookRackIIFragment rack = (BookRackIIFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        // Tapping the second navigation label switches the pager to page 1.
        rack.mCommonNavigationFuncLayout.mSortFunc2DescTv.performClick();
        assertTrue(rack.mCommonViewPagerAdapter.getCurrentFragment() instanceof ReadHistoryFragment);
        // The list is read from the fragment that the pager reports as current.
        return ((ReadHistoryFragment) rack.mCommonViewPagerAdapter.getCurrentFragment()).mCommonRecycleview;
    }

    private static String title(RecyclerView list, int index) {
        // Reads the title view of the row at that child index.
        return ((TextView) list.getChildAt(index).findViewById(R.id.title_func_tv)).getText().toString();
    }
}
