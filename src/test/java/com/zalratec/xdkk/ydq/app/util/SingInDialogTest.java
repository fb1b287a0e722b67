/*
 * Opens the welfare web page three times and checks the sign-in dialog and the stub user's coins.
 * The first open for a signed-in user shows day 1 and credits 10 coins to give. A second open
 * gives no new dialog and no coins. A visitor of type "5" gets neither, and its sign day stays
 * empty. signInDialogs counts every SingInDialog shown during the test, so a count that stays at 1
 * shows no further dialog appeared.
 */
package com.zalratec.xdkk.ydq.app.util;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import stub.server.StubState;

/** Daily sign-in on the welfare page: coins and day count once a day; none for a visitor. */
@RunWith(RobolectricTestRunner.class)
public class SingInDialogTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the welfare centre as the My tab does, and gives its requests time to answer. */
    private static void openWelfare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startWebActivity only records the intent; building the activity from it below is what
        // loads the page.
        WebActivity.startWebActivity(app, "http://h5.readerapp.example/welfare.html", app.getString(R.string.title_welfare_center));
        Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The page's requests answer off the main thread, so the test sleeps in real time before
        // draining the main looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long signInDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SingInDialog).count();
    }

    @Test
    public void signsInOnceADayAndNotAsVisitor() throws Exception {
        StubServer server = TestSupport.server();
        StubState.User u = signIn(server, "100001");
        int give = u.give;
        openWelfare();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SingInDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1", text(d, R.id.tv_day_num));
        assertEquals("10", text(d, R.id.tv_ticket_num));
        assertEquals("连续签到1天", text(d, R.id.tv_detail));
        assertEquals(give + 10, u.give);
        d.findViewById(R.id.rl_confirm).performClick();

        openWelfare();
        assertEquals(give + 10, u.give);
        assertEquals(1, signInDialogs());

        StubState.User visitor = signIn(server, "100003");
        // Both the server-side user and the app's user model are set to type "5".
        visitor.type = "5";
        MainActivity.userInfoModel.setType("5");
        int visitorGive = visitor.give;
        openWelfare();
        assertEquals(visitorGive, visitor.give);
        assertEquals("", visitor.signDay);
        assertEquals(1, signInDialogs());
    }
}
