/*
 * Starts BookListActivity with type and title extras for three list kinds and waits for each list
 * to fill from the stub server. The first row of the finished-books list must open
 * NovelInfoActivity for the novel whose name that row shows, and the boys' list must hold three
 * books. For the hot list the test adds ten novels and puts 202 to 210 in channel 2. The first
 * page must stop at ten, and a scroll to the end must load an eleventh. setUp zeroes the
 * last-click time so the row tap is not dropped as too fast.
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
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import stub.server.StubState;

/** Book lists started by intent: a paged kind (finished books), an unpaged one (boys' red list) and 畅销热文's pages. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheListsAndOpensABook() throws Exception {
        TestSupport.server();
        BookListActivity over = start(BookListActivity.OVER, "完结");
        assertEquals("完结", ((TextView) over.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) over.findViewById(R.id.rv_book_list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2); // 101 and 104 are finished
        // Advancing the main looper by 100 ms lets the list lay out its rows, so getChildAt(0)
        // returns a row view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString();
        first.findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(over).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries only the novel id; looking its name up in the server's novels shows
        // the tap opened the row that was displayed.
        assertEquals(name, TestSupport.server().state().novels.get(detail.getStringExtra("novel_id")).name);

        BookListActivity man = start(BookListActivity.MAN, "男生");
        final RecyclerView boys = (RecyclerView) man.findViewById(R.id.rv_book_list);
        TestSupport.idleUntil(() -> boys.getAdapter().getItemCount() == 3); // 101, 102, 103

        // 畅销热文: 104 and ten copies of it, a page of ten and, scrolled to the end, the last one
        StubState state = TestSupport.server().state();
        SearchActivityTest.addNovels(state, 10);
        for (int i = 202; i <= 210; i++) {
            // Setting channel 2 on novels 202 to 210 puts them in the hot list, giving the eleven
            // books the waits below count.
            state.novels.get(String.valueOf(i)).s.put("channel", "2");
        }
        final RecyclerView hot = (RecyclerView) start(BookListActivity.CHANG_XIAO_RE_WEN, "畅销热文").findViewById(R.id.rv_book_list);
        // Ten, not eleven, shows the first request returns one page of ten.
        TestSupport.idleUntil(() -> hot.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // setScrollState is not public, so reflection fakes a drag that ends in the idle state,
        // the change a scroll listener sees when a real scroll stops; scrollBy alone reports no
        // such change.
        ReflectionHelpers.callInstanceMethod(hot, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        // 100000 px is far past the end, so the list settles on its last row.
        hot.scrollBy(0, 100000);
        ReflectionHelpers.callInstanceMethod(hot, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // Eleven means a second page holding the one remaining book was fetched and appended.
        TestSupport.idleUntil(() -> hot.getAdapter().getItemCount() == 11);
    }

    /**
     * Built on the application context; type picks which list the screen requests and title is
     * what it shows in tv_title.
     */
    private static BookListActivity start(int type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
    }
}
