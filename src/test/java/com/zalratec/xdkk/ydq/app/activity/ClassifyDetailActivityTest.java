/*
 * Drives ClassifyDetailActivity under Robolectric against the stub server. It adds a second novel
 * to the stub data and starts the activity with a label extra. It then checks the title and the
 * three tab captions and waits until every tab's list holds two books. Last, it taps the first
 * shelves row and reads the detail intent the activity started. The list helper finds a tab's
 * RecyclerView by fragment class and returns null until that fragment has a view, so the wait loop
 * tolerates pages that are not built yet.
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
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.SellingFragment;
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.ShelvesFragment;
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.UpdateFragment;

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

/** A class's books started by intent with a label: selling, update and shelves tabs. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyDetailActivityTest {

    @Before
    public void setUp() {
        // Clearing the static last-click time means the debounce in NoFastClickUtils sees no
        // recent tap, so the single performClick later on is not dropped as a fast repeat.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheLabelsBooksInThreeTabs() throws Exception {
        // addNovels from SearchActivityTest puts extra novels into the shared stub state; with a
        // count of 2 each of the three tabs is expected to list exactly two books for this label.
        SearchActivityTest.addNovels(TestSupport.server().state(), 2); // 青石巷续2 is a second 修真 book
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class).putExtra("label_name", "修真");
        final ClassifyDetailActivity activity = Robolectric.buildActivity(ClassifyDetailActivity.class, intent).setup().get();
        assertEquals("修真", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("热销", tabs.getTabAt(0).getText().toString());
        assertEquals("更新", tabs.getTabAt(1).getText().toString());
        assertEquals("上架", tabs.getTabAt(2).getText().toString());
        final Class<?>[] pages = {SellingFragment.class, UpdateFragment.class, ShelvesFragment.class};
        // Returns false while any page fragment has no view yet (list gives null, and the || stops
        // before getAdapter is called) or its adapter does not yet hold two items.
        TestSupport.idleUntil(() -> {
            for (Class<?> page : pages) if (list(activity, page) == null || list(activity, page).getAdapter().getItemCount() != 2) return false;
            return true;
        });
        // The extra 100 ms of main-looper time lets the RecyclerView lay out its rows, so
        // getChildAt(0) below returns a view instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // newest on the shelves first
        View first = list(activity, ShelvesFragment.class).getChildAt(0);
        assertEquals("青石巷续2", ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString());
        // The click goes to the row's ll_item container; Robolectric records the started intent
        // instead of launching it, so it is read from the shadow next.
        first.findViewById(R.id.ll_item).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("202", book.getStringExtra("novel_id"));
    }

    /**
     * Scans the support fragment manager for the first fragment of the given class whose view
     * exists and returns its rv_book_list; returns null when there is no such fragment or its view
     * is not created yet.
     */
    private static RecyclerView list(ClassifyDetailActivity a, Class<?> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f) && f.getView() != null) return (RecyclerView) f.getView().findViewById(R.id.rv_book_list);
        return null;
    }
}
