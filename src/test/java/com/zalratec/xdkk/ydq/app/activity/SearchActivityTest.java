/*
 * Runs a whole search session against the StubServer after adding 12 novels, so the keyword 青石
 * matches more than one page. It checks the hot words and hot novels, an empty keyword, paging on
 * scroll, a hot word search, the finished and length filters, opening a result's detail and the
 * search history LitePal keeps. A second SearchActivity is started near the end, so the history it
 * shows comes from storage rather than from the first screen. addNovels is also used by
 * SearchNovelActivityTest.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.zalratec.xdkk.ydq.app.model.litepal.SearchHistoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import stub.server.StubServer;
import stub.server.StubState;

/** Search: hot words and novels, keyword search with filters and paging, the history, a result's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void searchesWithFiltersKeepsHistoryAndOpensAResult() throws Exception {
        StubState state = TestSupport.server().state();
        addNovels(state, 12); // 13 books named 青石巷…: two pages of results; one more is finished
        final SearchActivity activity = start();
        final ViewGroup hotWords = (ViewGroup) activity.findViewById(R.id.fl_search_hot);
        final RecyclerView hot = (RecyclerView) activity.findViewById(R.id.rv_hot_nove_list);
        // Five hot words and ten hot novels, both loaded asynchronously.
        TestSupport.idleUntil(() -> hotWords.getChildCount() == 5 && hot.getAdapter().getItemCount() == 10);
        assertEquals("修仙", ((TextView) hotWords.getChildAt(0)).getText().toString());

        // an empty keyword is refused
        EditText input = (EditText) activity.findViewById(R.id.et_input_search);
        shadowOf(activity).setCurrentFocus(input); // the user taps the field to type
        activity.findViewById(R.id.rl_search).performClick();
        // Asserted without idling, so the empty keyword is refused before any request is sent.
        assertEquals("请输入书名或作者", ShadowToast.getTextOfLatestToast());

        input.setText("青石");
        activity.findViewById(R.id.rl_search).performClick();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rv_search_result_list);
        // The first page holds 10 of the 13 matches.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 10);
        // scrolled to the end, the next page is appended
        ReflectionHelpers.callInstanceMethod(results, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        // setScrollState is private, so it is called through reflection; dragging followed by idle
        // makes the list's scroll listener react as if a drag had just ended, without any real
        // scrolling.
        ReflectionHelpers.callInstanceMethod(results, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // 13 means the remaining 3 matches were appended after the first 10.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 13);
        // a hot word, tapped after clearing the field, searches from its first page
        input.setText("");
        // Gives the main looper a second to handle the cleared field before the hot word is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hotWords.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> ((DefaultBookListAdapter) results.getAdapter()).getData().size() == 1); // 都市: 101
        input.setText("青石");
        activity.findViewById(R.id.rl_search).performClick();
        // Back to 10 items, so the keyword search starts again from its first page rather than
        // adding to the hot word's results.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 10);

        // filters: finished (完结) and long (长篇)
        assertEquals("筛选", ((TextView) activity.findViewById(R.id.tv_search)).getText().toString());
        // With a keyword shown, the button's label reads 筛选 and the tap opens the filter options;
        // tv_one and tv_five pick 完结 and 长篇, and tv_confirm applies them.
        activity.findViewById(R.id.rl_search).performClick();
        activity.findViewById(R.id.tv_one).performClick();
        activity.findViewById(R.id.tv_five).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        // Only one of the 13 matches passes both filters.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.tv_eight).performClick(); // 无上限: finished books of any length
        activity.findViewById(R.id.tv_confirm).performClick();
        // With no upper length limit two finished matches remain.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 2);
        // Forces a layout so getChildAt(0) returns a row to read and tap.
        results.measure(0, 0);
        results.layout(0, 0, 480, 2000);
        View row = results.getChildAt(0);
        assertEquals("青石巷的春天", ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString());
        row.findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("novel_id"));

        // the history is kept and cleared
        input.setText("星河");
        // Searching 星河 adds a third keyword to the history after 青石 and 都市.
        activity.findViewById(R.id.rl_search).performClick();
        SearchActivity again = start();
        RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_search_history_list);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_parent).getVisibility());
        assertEquals(3, history.getAdapter().getItemCount()); // 星河, 青石, 都市
        again.findViewById(R.id.rl_delete_all_history).performClick();
        // Gives the clear-all handler main-looper time before the database and the history panel
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, DataSupport.findAll(SearchHistoryModel.class).size());
        assertEquals(View.GONE, again.findViewById(R.id.ll_history_parent).getVisibility());
    }

    private static SearchActivity start() {
        // An explicit intent to SearchActivity; each call builds a fresh activity.
        return Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    /** Adds copies of seeded books named 青石巷续1…; the first is a copy of the finished 104. */
    static void addNovels(StubState state, int count) {
        // Copy i gets novel id 200+i and nid 5200+i, so 12 copies take ids 201 to 212 and never
        // collide with the seeded ids used here.
        for (int i = 1; i <= count; i++) {
            // The first copy comes from the finished novel 104; every later one comes from 102.
            JSONObject s = state.novels.get(i == 1 ? "104" : "102").s.clone();
            s.put("novel_id", String.valueOf(200 + i));
            s.put("novel_nid", String.valueOf(5200 + i));
            s.put("novel_name", "青石巷续" + i);
            // StubState.Novel is built through reflection from the edited JSON and stored under
            // its new id, so the server can return it in results.
            state.novels.put(s.getString("novel_id"), ReflectionHelpers.callConstructor(StubState.Novel.class, ClassParameter.from(JSONObject.class, s)));
        }
    }
}
