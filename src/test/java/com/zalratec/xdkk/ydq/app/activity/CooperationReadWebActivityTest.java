/*
 * Logs a stub user in and lets MainActivity load the user info. It then asks ReaderJumpHelper to
 * open novel 103 and builds CooperationReadWebActivity from the intent that was started. It checks
 * the WebView's URL, reports a chapter through the page's JavaScript interface, presses back, and
 * accepts the shelf dialog. Last, it destroys the activity and waits for the stub server to hold a
 * reading-history entry with that chapter, so the chapter must be reported before leaving.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** A partner book opened from the app reads in its web page, keeps the chapter the page reports and offers the shelf on leaving. */
@RunWith(RobolectricTestRunner.class)
public class CooperationReadWebActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loadsTheBookPageKeepsTheChapterAndOffersTheShelf() throws Exception {
        StubServer server = TestSupport.server();
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(server.state().login(server.state().userByPhone("13800138000")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The jump is made only after MainActivity's static user info has been filled from the
        // stub server.
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null);
        ReaderJumpHelper.jump(main, "103");
        // The jump starts the next activity asynchronously. peekNextStartedActivity leaves the
        // intent in place, so the getNextStartedActivity call below can still take it.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<CooperationReadWebActivity> c = Robolectric.buildActivity(CooperationReadWebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CooperationReadWebActivity a = c.get();
        WebView web = (WebView) a.findViewById(R.id.wv_html_show);
        // The expected URL is the stub novel's read_url with "&autoBuy=0" appended.
        assertEquals(server.state().novels.get("103").get("read_url") + "&autoBuy=0", shadowOf(web).getLastLoadedUrl());

        ((HyBridBookCityInterface) shadowOf(web).getJavascriptInterface("HybridBookCity")).saveReadRecord("2");
        // A full back press, down then up, is dispatched.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing()); // the page waits for the reader's choice
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("加入书架", ((TextView) offer.findViewById(R.id.tv_updates)).getText().toString());
        offer.findViewById(R.id.tv_updates).performClick();
        // Finishing follows the shelf request's reply, so it is polled rather than asserted at
        // once.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        StubState.User u = server.state().userByPhone("13800138000");
        assertTrue(u.shelf.contains("103"));
        // The history check comes after the lifecycle is driven to destroy. The test expects the
        // stub server then to hold an entry for this user and novel 103 with num 2, the chapter
        // reported above.
        c.pause().stop().destroy();
        TestSupport.idleUntil(() -> server.state().history.stream().anyMatch(h -> u.id.equals(h.getString("user_id"))
                && "103".equals(h.getString("novel_id")) && h.getIntValue("num") == 2));
    }
}
