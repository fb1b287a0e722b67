/*
 * Seeds two comments by user 100001 and two system messages with user_id "*" into the stub state,
 * then opens MyMessageActivity. It waits for both comments and the latest-message preview, then
 * checks that the preview shows the newer message and that the comment list stays visible after
 * the second tab is selected. It then opens SystemMassageActivity from the preview row and follows
 * the clickable span in position 2 to the book it names.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import stub.server.StubState;

/** Messages: my comments, the system messages, then the list of them and the book a message names. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsCommentsAndSystemMessagesThenOpensTheBook() throws Exception {
        StubState state = TestSupport.server().state();
        for (String novel : new String[]{"101", "103"}) {
            JSONObject c = new JSONObject();
            // Comment ids are "9" followed by the novel id, e.g. "9101" and "9103".
            c.put("id", "9" + novel);
            c.put("user_id", "100001");
            c.put("time", System.currentTimeMillis() / 1000);
            c.put("novel_id", novel);
            c.put("score", "4.5");
            c.put("evaluate_desc", "好看" + novel);
            c.put("number_points", 0);
            state.comments.add(c);
        }
        for (int i = 0; i < 2; i++) { // two messages of today, a second apart
            JSONObject m = new JSONObject();
            // The test expects messages with user_id "*" to reach user 100001.
            m.put("user_id", "*");
            m.put("system_content", i == 0 ? "今天较早的消息" : "今天最新的消息");
            // An empty novel_id gives these two messages no book link.
            m.put("novel_id", "");
            // The two times are now minus 1 and now, so the second message ("今天最新的消息") is the
            // newer one and must be the preview.
            m.put("time", System.currentTimeMillis() / 1000 - 1 + i);
            state.messages.add(m);
        }
        MyApplication.getInstance().setToken(state.login(state.users.get("100001")));
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView comments = (RecyclerView) activity.findViewById(R.id.rv_my_comment);
        TextView latest = (TextView) activity.findViewById(R.id.ll_system_message).findViewById(R.id.tv_content);
        // The preview's length only becomes non-zero once the message reply has been bound, so
        // both the comment count and the text are polled.
        TestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 2 && latest.length() > 0);
        assertEquals("今天最新的消息", latest.getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select();
        assertEquals(RecyclerView.VISIBLE, comments.getVisibility());

        activity.findViewById(R.id.ll_system_message).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SystemMassageActivity list = Robolectric.buildActivity(SystemMassageActivity.class, intent).setup().get();
        RecyclerView messages = (RecyclerView) list.findViewById(R.id.rv_my_message);
        // Five items are the two added here plus the messages in the default seed. Position 2 is
        // expected to be a message from yesterday whose text links to novel 102.
        assertEquals(5, messages.getAdapter().getItemCount()); // oldest first
        TextView yesterday = (TextView) messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content);
        Spanned text = (Spanned) yesterday.getText();
        // The first ClickableSpan's onClick is called directly with the TextView, which acts as
        // tapping the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(yesterday);
        Intent book = shadowOf(list).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("102", book.getStringExtra("novel_id"));
    }
}
