/*
 * Logs in a stub user whose VIP ends ten days ahead, opens the My tab and checks the user fields
 * it fills from the server. It then taps the collection entry three ways: logged in, logged out,
 * and logged out with no network. The token in MyApplication and the shadowed ConnectivityManager
 * are the state that each step changes.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.MyCollectActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stub.server.StubServer;
import stub.server.StubState;

/** The My tab: the user's data from the server, and the login and network checks of its entries. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheUserAndChecksLoginAndNetwork() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.userByPhone("13800138000");
        // vipUntil is in seconds: the current time in seconds plus ten days of 86400 seconds each.
        user.vipUntil = System.currentTimeMillis() / 1000 + 10 * 86400L;
        MyApplication.getInstance().setToken(state.login(user));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_my).performClick();
        // Waits for the name, the first sign that the server reply has been applied.
        TestSupport.idleUntil(() -> text(activity, R.id.tv_user_name).equals(user.name));
        // Advances the main looper clock by two seconds, so work posted with a delay also runs
        // before the other fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("ID：100001", text(activity, R.id.tv_user_id));
        // The bean count shown is the sum of the user's beans and give fields; for example, 100
        // and 20 are shown as "120".
        assertEquals(String.valueOf(user.beans + user.give), text(activity, R.id.tv_bean_count));
        assertEquals("12.00", text(activity, R.id.tv_total_income));
        // The expiry is vipUntil times 1000 in milliseconds, formatted as year-month-day in the
        // default time zone and followed by the expiry word.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.vipUntil * 1000)) + " 到期",
                text(activity, R.id.tv_vip_detail_text));

        activity.findViewById(R.id.tv_my_collect).performClick();
        assertEquals(MyCollectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clearing the token makes the same entry send the user to login.
        MyApplication.getInstance().setToken("");
        activity.findViewById(R.id.tv_my_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A null active network stands for no connection; the tap then shows the poor-network
        // toast even though no token is set.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_my_collect).performClick();
        assertEquals("当前网络不佳，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view's text by id; it fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
