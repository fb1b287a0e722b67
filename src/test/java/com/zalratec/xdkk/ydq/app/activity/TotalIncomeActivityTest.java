/*
 * Follows a user's income from the listing screens to a withdrawal, using the stub state directly.
 * Two exchange records, one and two hours old, are added for user 100001. The user is logged in by
 * putting the token from state.login on MyApplication. TotalIncomeActivity is started with a total
 * of 12.00 and must list two revenue rows and two exchanges. CashActivity must refuse a zero
 * amount and turn an amount above the balance into 12.00. A withdrawal of 10 then leaves a revenue
 * of 2 and leads through SuccessActivity to a record screen with one withdrawal. After a pause and
 * resume the income screen must show 2.00, and a further withdrawal must be refused.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** Income: revenue and bean exchanges, then a withdrawal in CashActivity that the record screen lists. */
@RunWith(RobolectricTestRunner.class)
public class TotalIncomeActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsIncomeThenWithdrawsFromTheRevenue() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.users.get("100001");
        for (int i = 1; i <= 2; i++) {
            JSONObject o = new JSONObject();
            o.put("id", String.valueOf(9000 + i));
            o.put("user_id", user.id);
            // i * 3600 seconds makes the records one and two hours old.
            o.put("time", System.currentTimeMillis() / 1000 - i * 3600);
            // Amounts "1.00" and "2.00".
            o.put("payment_amount", i + ".00");
            state.exchanges.add(o);
        }
        // state.login returns the token that the app then sends with its requests.
        MyApplication.getInstance().setToken(state.login(user));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TotalIncomeActivity.class).putExtra("totalincome", "12.00");
        ActivityController<TotalIncomeActivity> controller = Robolectric.buildActivity(TotalIncomeActivity.class, intent).setup();
        TotalIncomeActivity income = controller.get();
        RecyclerView revenue = (RecyclerView) income.findViewById(R.id.rv_recharge);
        RecyclerView exchanges = (RecyclerView) income.findViewById(R.id.rv_history_record);
        // Both lists and the total are loaded asynchronously, so the wait covers all three.
        TestSupport.idleUntil(() -> revenue.getAdapter().getItemCount() == 2 && exchanges.getAdapter().getItemCount() == 2
                && "12.00".equals(text(income, R.id.tv_totalincome)));

        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        ((EditText) cash.findViewById(R.id.et_user_name)).setText("xiaolin@example.com");
        ((EditText) cash.findViewById(R.id.et_name)).setText("林小");
        EditText money = (EditText) cash.findViewById(R.id.et_money);
        money.setText("0.0");
        cash.findViewById(R.id.tv_confirm).performClick();
        // A zero amount is refused with a toast before any request is sent.
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        money.setText("20");
        // 20 is above the balance of 12, so the field is rewritten to 12.00 as soon as the text
        // changes.
        assertEquals("12.00", money.getText().toString());
        money.setText("10");
        cash.findViewById(R.id.tv_confirm).performClick();
        // The lambda below needs an effectively final variable, and cash is reassigned further
        // down.
        final CashActivity sent = cash;
        // Waits for both the server to deduct the amount and the success screen to start.
        TestSupport.idleUntil(() -> user.revenue < 12 && shadowOf(sent).peekNextStartedActivity() != null);
        // 12 - 10 = 2 left on the user.
        assertEquals(2.0, user.revenue, 1e-6);
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.tv_look_cash_record).performClick();
        // Built from the intent the success screen's record link started.
        TotalIncomeRecordActivtiy records = Robolectric.buildActivity(TotalIncomeRecordActivtiy.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> "共1笔提现记录".equals(text(records, R.id.tv_count)));

        // The pause and resume cycle is what makes the income screen fetch the balance again; the
        // label must then read 2.00.
        controller.pause().resume();
        TestSupport.idleUntil(() -> "2.00".equals(text(income, R.id.tv_totalincome)));
        cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Confirming with no amount typed is refused because the balance is 2, below the ten the
        // toast names.
        cash.findViewById(R.id.tv_confirm).performClick();
        assertEquals("余额不足10元，无法提现", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a TextView's text by id from any of the screens above.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
