/*
 * Starts FreeChargeActivity with a plain intent against the stub server's default data and checks
 * the title. It waits for the free list adapter to report nine rows and lets layout run. It then
 * checks that row 1 is the limited-time module showing novel 101, and that tapping its first book
 * starts NovelInfoActivity with id "101". The last-click reset in setUp keeps that one tap from
 * being treated as a fast repeat.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

/** The free books page started by intent: the banner and the free modules; a book opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class FreeChargeActivityTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheFreeModulesAndOpensABook() throws Exception {
        // Only the side effect of starting the stub server is needed here; tearDown stops it.
        TestSupport.server();
        FreeChargeActivity activity = Robolectric.buildActivity(FreeChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeChargeActivity.class)).setup().get();
        assertEquals("免费专区", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.lv_free_list);
        // Nine rows is what the default seed data yields; changing the seed's free modules changes
        // this count.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // ListView.getChildAt counts laid-out rows, so index 1 matches adapter position 1 only
        // while the list sits at its top, as it does straight after loading.
        View timeFree = list.getChildAt(1);
        assertEquals("限时免费", ((TextView) timeFree.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("青石巷的春天", ((TextView) timeFree.findViewById(R.id.tv_book_name_one)).getText().toString());
        timeFree.findViewById(R.id.rl_book_item_one).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("novel_id"));
    }
}
