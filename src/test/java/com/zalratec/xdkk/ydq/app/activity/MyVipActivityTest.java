/*
 * Drives the VIP screen and the main screen in Robolectric against a stub server that tearDown
 * stops after each run. A VIP user is signed in first, and the test waits for the profile name and
 * a single record to arrive. It then checks the shown expiry date against that user's vipUntil,
 * the date row's visibility and the VIP text. Next a plain user is signed in, the My tab is
 * opened, and tapping the VIP entry must start WebActivity with a pay-page url that carries a
 * token.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.server.StubServer;
import stub.server.StubState;

/** VIP: status, expiry and records for a VIP; the My tab leads a user without VIP to the pay page. */
@RunWith(RobolectricTestRunner.class)
public class MyVipActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads a TextView's text by view id; the cast throws ClassCastException if the id names
     * another kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVipAndSendsOthersToPay() throws Exception {
        StubServer server = TestSupport.server();
        StubState.User vip = signIn(server, "100002");
        MyVipActivity a = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        RecyclerView records = a.findViewById(R.id.rv_record_list);
        // The screen fills in asynchronously, so the test waits for both the name and exactly one
        // record before any assertion.
        TestSupport.idleUntil(() -> "夜读人".equals(text(a, R.id.tv_name)) && records.getAdapter().getItemCount() == 1);
        // vipUntil is multiplied by 1000 because Date takes milliseconds, then formatted as
        // year-month-day in the default time zone, as the screen is expected to show it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(vip.vipUntil * 1000)), text(a, R.id.tv_end_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_end_date).getVisibility());
        assertEquals(a.getString(R.string.isVIPtext), text(a, R.id.tv_vip_detail_text));

        StubState.User plain = signIn(server, "100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // Waiting for the plain user's name shows the My tab has loaded that user before the VIP
        // entry is tapped.
        TestSupport.idleUntil(() -> plain.name.equals(text(main, R.id.tv_user_name)));
        main.findViewById(R.id.tv_my_vip).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("ios_pay.html?type=4&token="));
    }
}
