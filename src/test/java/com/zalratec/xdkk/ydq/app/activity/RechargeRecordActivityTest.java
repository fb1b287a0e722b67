/*
 * Signs in user 100003 through BuySingelChapterDialogTest.signIn, gives that user 25 given beans
 * and opens RechargeRecordActivity to check the balance and both record lists once the server has
 * replied. row() forces a layout so a row can be read by its adapter position. The last step
 * selects the second tab and checks which pull frame shows.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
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

import stub.server.StubServer;
import stub.server.StubState;

/** The bean balance (beans plus given beans) and the gift and recharge records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static String row(RecyclerView rv, int position, int id) {
        // Without a measure and a layout the RecyclerView has no view holders and
        // findViewHolderForAdapterPosition returns null; a 480 by 2000 area gives the rows read
        // here room.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceGiftsAndRecharges() throws Exception {
        StubState.User u = signIn(TestSupport.server(), "100003");
        // Set before the activity starts, so the first balance reply already includes it: 4025
        // shown means the user's beans plus these 25.
        u.give = 25;
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        RecyclerView gifts = a.findViewById(R.id.rv_ticket_record_list);
        RecyclerView recharges = a.findViewById(R.id.rv_recharge_record);
        // Waits until the balance and both lists have loaded, two rows in each list.
        TestSupport.idleUntil(() -> "4025".equals(((TextView) a.findViewById(R.id.tv_bean_count)).getText().toString())
                && gifts.getAdapter().getItemCount() == 2 && recharges.getAdapter().getItemCount() == 2);
        assertEquals("+3000书币", row(gifts, 1, R.id.tv_ticket_num));
        assertEquals("-30", row(recharges, 1, R.id.tv_money));
        assertEquals("支付方式：支付宝", row(recharges, 0, R.id.tv_mode));

        ((TabLayout) a.findViewById(R.id.tl_tab)).getTabAt(1).select();
        assertEquals(View.VISIBLE, a.findViewById(R.id.srl_pull_frame_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.srl_pull_frame_2).getVisibility());
    }
}
