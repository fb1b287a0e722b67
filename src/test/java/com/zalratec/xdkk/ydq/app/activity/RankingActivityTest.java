/*
 * Opens RankingActivity from an explicit intent, waits for its four rankings and taps the first,
 * then builds RankDetailActivity from the intent that tap starts. There it checks the title and
 * the three tab labels, waits until each tab's list holds three books, and follows the first
 * weekly book to NovelInfoActivity. The name in the row must match the StubServer's novel for the
 * novel_id the intent carries. The lists live in fragments, so list() searches the fragments'
 * views for them.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Rankings started by intent: the four lists, then a ranking's week, month and all-time tabs. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @Before
    public void setUp() {
        // LASTCLICKTIME is static, so it keeps its value from earlier tests in the same JVM;
        // zeroing it gives the first tap here a clean start.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheRanksAndARanksTabs() throws Exception {
        TestSupport.server();
        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)).setup().get();
        assertEquals("排行榜", text(ranking.findViewById(R.id.tv_title)));
        final RecyclerView ranks = (RecyclerView) ranking.findViewById(R.id.rv_rank_list);
        // The rankings arrive asynchronously from the server, so the test idles until the adapter
        // reports all four.
        TestSupport.idleUntil(() -> ranks.getAdapter().getItemCount() == 4);
        // After the data arrives, 100 ms more of main-looper time lets the RecyclerView lay out
        // its rows, so getChildAt(0) and getChildAt(1) return views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("男生人气榜", text(ranks.getChildAt(0).findViewById(R.id.tv_rank_name)));
        assertEquals("女生人气榜", text(ranks.getChildAt(1).findViewById(R.id.tv_rank_name)));
        ranks.getChildAt(0).performClick();

        final RankDetailActivity detail = Robolectric.buildActivity(RankDetailActivity.class, shadowOf(ranking).getNextStartedActivity()).setup().get();
        assertEquals("男生热门", text(detail.findViewById(R.id.tv_title)));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        assertEquals("周榜", tabs.getTabAt(0).getText().toString());
        assertEquals("月榜", tabs.getTabAt(1).getText().toString());
        assertEquals("总榜", tabs.getTabAt(2).getText().toString());
        final int[] lists = {R.id.rv_week_rank_list, R.id.rv_moon_rank_list, R.id.rv_all_rank_list};
        TestSupport.idleUntil(() -> {
            // list() returns null until a fragment has created its view, so a missing list counts
            // as still loading; all three lists must report exactly 3 items.
            for (int id : lists) if (list(detail, id) == null || list(detail, id).getAdapter().getItemCount() != 3) return false;
            return true;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list(detail, R.id.rv_week_rank_list).getChildAt(0);
        String name = text(first.findViewById(R.id.tv_book_name));
        first.findViewById(R.id.ll_item).performClick();
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), book.getComponent().getClassName());
        // The intent's novel_id selects a novel in the server state, and that novel's name must
        // equal the name shown in the tapped row.
        assertEquals(name, TestSupport.server().state().novels.get(book.getStringExtra("novel_id")).name);
    }

    /**
     * Checks each fragment the manager holds, skipping those with no view yet, and returns the
     * first RecyclerView with this id, or null if none has it.
     */
    private static RecyclerView list(RankDetailActivity a, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().findViewById(id) != null) return (RecyclerView) f.getView().findViewById(id);
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
