/*
 * Runs the all-comments screen against the stub server and checks that a like reaches the right
 * comment. A second comment on novel 101 is added to the server state beside the seeded one. User
 * 100001 signs in, opens the detail page of 101 and taps through to the full list. The like icon
 * on the row at adapter position 1 is then tapped. The asserts require that this raises the seeded
 * comment's count to 1 and leaves the added comment at 0.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** All comments of a book, opened from the detail page; a like raises the comment's count on the server. */
@RunWith(RobolectricTestRunner.class)
public class SelectAlllCommentActivityTest {

    @After
    public void tearDown() {
        // Stops the server that TestSupport.server() returned, so the next test starts from its
        // own state.
        StubServer.stop();
    }

    @Test
    public void listsCommentsAndLikesOne() throws Exception {
        StubServer server = TestSupport.server();
        // The object is taken from the server's own list, so the assert at the end reads the count
        // the server wrote into it.
        JSONObject seeded = server.state().comments.get(0);
        JSONObject newer = new JSONObject();
        newer.put("id", "900");
        newer.put("user_id", "100002");
        newer.put("novel_id", "101");
        newer.put("score", "4.0");
        newer.put("evaluate_desc", "修表铺子里的那些旧物件写得很有味道。");
        newer.put("number_points", 0);
        // Dividing by 1000 stores the time in seconds, not milliseconds.
        newer.put("time", System.currentTimeMillis() / 1000);
        server.state().comments.add(newer);
        NovelInfoActivityTest.signIn(server, "100001");
        NovelInfoActivity detail = NovelInfoActivityTest.detail("101").get();
        detail.findViewById(R.id.tv_select_all_comment).performClick();
        // The list screen is built from the intent the detail page started, so it gets the extras
        // that page sets.
        SelectAlllCommentActivity a = Robolectric.buildActivity(SelectAlllCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        RecyclerView list = a.findViewById(R.id.rv_all_comment);
        // findViewHolderForAdapterPosition returns null for a row not yet bound, so the wait
        // covers the row being laid out as well as both comments being loaded.
        TestSupport.idleUntil(() -> ((BaseRecyclerViewAdapter) list.getAdapter()).getData().size() == 2
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_beautiful).performClick();
        TestSupport.idleUntil(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row at position 1 holds the seeded comment, so it went from its seeded count to 1
        // while the added one kept 0.
        assertEquals(1, seeded.getIntValue("number_points"));
        assertEquals(0, newer.getIntValue("number_points"));
    }
}
