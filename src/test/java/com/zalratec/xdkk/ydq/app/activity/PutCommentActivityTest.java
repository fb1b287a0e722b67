/*
 * Drives the comment flow end to end: it signs in user 100003 through NovelInfoActivityTest, opens
 * novel 102's detail page, follows the intent its put-comment button starts into
 * PutCommentActivity, and checks an empty submit, a stored comment and a submit with a token the
 * server does not know. The same intent builds both PutCommentActivity instances, so both attempts
 * target novel 102.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Write a comment from the detail page: refused when empty, stored and listed, "请登录！" on code 300. */
@RunWith(RobolectricTestRunner.class)
public class PutCommentActivityTest {

    @After
    public void tearDown() {
        // Each test starts its own server through TestSupport.server(), so stopping it here keeps
        // one test's server state out of the next.
        StubServer.stop();
    }

    @Test
    public void commentIsStoredAndListedOnTheDetailPage() throws Exception {
        StubServer server = TestSupport.server();
        NovelInfoActivityTest.signIn(server, "100003");
        ActivityController<NovelInfoActivity> detail = NovelInfoActivityTest.detail("102");
        detail.get().findViewById(R.id.tv_put_comment).performClick();
        // The tap only records the intent; the test builds PutCommentActivity from it, so the
        // novel id the detail page puts in it reaches the comment screen.
        Intent put = shadowOf(detail.get()).getNextStartedActivity();
        PutCommentActivity a = Robolectric.buildActivity(PutCommentActivity.class, put).setup().get();

        a.findViewById(R.id.tv_title_right_btn).performClick();
        // Asserted without idling, so the empty-text check runs in the click itself, before any
        // request is sent.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_text)).setText("论剑台那一战写得酣畅淋漓，期待后文！");
        a.findViewById(R.id.tv_title_right_btn).performClick();
        // The screen is already finishing before the 评论成功 toast is awaited, so the reply arrives
        // after the screen has begun to close.
        assertTrue(a.isFinishing());
        TestSupport.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest comment is the last entry of the state's comments list; its score is 5.0 even
        // though the test sets no rating.
        JSONObject c = server.state().comments.get(server.state().comments.size() - 1);
        assertEquals("100003", c.getString("user_id"));
        assertEquals("102", c.getString("novel_id"));
        assertEquals("5.0", c.getString("score"));

        // The test relies on pausing and resuming the detail page to refresh its comments, and
        // then waits until the adapter holds 2 entries.
        detail.pause().resume();
        RecyclerView list = detail.get().findViewById(R.id.rv_comment);
        TestSupport.idleUntil(() -> ((BaseRecyclerViewAdapter) list.getAdapter()).getData().size() == 2);

        ((MyApplication) RuntimeEnvironment.getApplication()).setToken("expired");
        a = Robolectric.buildActivity(PutCommentActivity.class, put).setup().get();
        ((EditText) a.findViewById(R.id.et_text)).setText("再来一条评论，看看登录过期会怎样");
        a.findViewById(R.id.tv_title_right_btn).performClick();
        TestSupport.idleUntil(() -> "请登录！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
