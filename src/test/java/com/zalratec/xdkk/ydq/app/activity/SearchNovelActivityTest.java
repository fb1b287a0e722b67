/*
 * Reaches SearchNovelActivity the way a user does, through the rl_search_new button on
 * SearchActivity, after adding 12 novels so the hot list spans two pages. It waits for the first
 * page of 10, simulates a drag to the end to load the rest, 16 in all, and then scrolls back to
 * check the first row's rank number. Tapping that row must open NovelInfoActivity for the same
 * novel, with the source extra syrsb.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.StubServer;

/** The hot list, opened from the search page: the server's hot novels, paged; one opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchNovelActivityTest {

    @Before
    public void setUp() {
        // LASTCLICKTIME is static and keeps its value from earlier tests in the same JVM, so it is
        // zeroed before the taps here.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheHotNovelsPagedAndOpensOne() throws Exception {
        SearchActivityTest.addNovels(TestSupport.server().state(), 12);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.rl_search_new).performClick();
        final SearchNovelActivity activity = Robolectric.buildActivity(SearchNovelActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("书友热搜榜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_top);
        // The first page holds 10 hot novels.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        // A long scroll between a dragging and an idle scroll state reaches the list's end and
        // makes it load the next page; setScrollState is private and is called through reflection.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        list.scrollBy(0, 100000);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // 16 means 6 more hot novels arrived on the second page.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 16);

        // After scrolling back, 100 ms of main-looper time lays out row 0 again so getChildAt(0)
        // is the top novel.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.getChildAt(0);
        // Rank numbers start at 1 for the top row.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_top_count)).getText().toString());
        String name = ((TextView) first.findViewById(R.id.tv_novel_name)).getText().toString();
        first.findViewById(R.id.ll_top_novel).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, TestSupport.server().state().novels.get(detail.getStringExtra("novel_id")).name);
        // The source extra tells the detail page the novel was opened from the hot list.
        assertEquals("syrsb", detail.getStringExtra("source"));
    }
}
