/*
 * Signs user 100001 in and posts two single-chapter purchases and one whole-book purchase directly
 * to the stub server. It then opens the purchase-record screen and waits for a total of 100. Each
 * entry row on that screen starts another screen, built from the started intent: the three
 * records, the chapters bought grouped per book, and the books bought. The time-limited VIP list
 * is checked after signing in as 100002, which changes the token used by the next request while
 * the records screen itself is reused.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.StubServer;
import stub.server.StubState;

/** Purchase records: the total, then the records, the chapters and books bought, and the limited-time VIP periods. */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A purchase request as the buy dialogs send it. */
    private static void buy(String path, String... kv) throws Exception {
        // The token is read from the application, where signIn stored it, so the purchases are
        // charged to the signed-in user.
        FormBody.Builder b = new FormBody.Builder().add("token", ((MyApplication) RuntimeEnvironment.getApplication()).getToken());
        // kv must hold names and values in turn; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // execute runs synchronously on the test thread, so the server has recorded the purchase
        // before the next call; close releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(StubState.BASE + path).post(b.build()).build()).execute().close();
    }

    /**
     * Fails unless the next started activity is of the expected class, then builds and sets it up
     * from that same intent so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The texts of a list row, joined by "|". */
    private static String item(Activity a, int list, int position, int... ids) {
        RecyclerView rv = a.findViewById(list);
        // measure and layout give the list view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // A bar is put only between texts: the first one is appended with no leading
            // separator.
            b.append(b.length() == 0 ? "" : "|").append(((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText());
        }
        return b.toString();
    }

    @Test
    public void listsWhatTheServerRecorded() throws Exception {
        StubServer server = TestSupport.server();
        signIn(server, "100001");
        buy("Buychapter/addUserBuyChapterInfo", "novel_nid", "5102", "company_type", "1", "buy_type", "3", "chapter_single_num", "3");
        buy("Buychapter/addUserBuyChapterInfo", "novel_nid", "5102", "company_type", "1", "buy_type", "3", "chapter_single_num", "4");
        buy("Buychapter/BuyEntirely", "novel_id", "104");
        BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        TextView total = records.findViewById(R.id.tv_buy_record_count);
        // The rows below show 40 for the book and 30 for chapter 3, which leaves 100 - 40 - 30 =
        // 30 for chapter 4.
        TestSupport.idleUntil(() -> "100".equals(total.getText().toString()));

        records.findViewById(R.id.tv_buy_record).performClick();
        MyBuyRecordActivity mine = next(records, MyBuyRecordActivity.class);
        TestSupport.idleUntil(() -> count(mine, R.id.rv_my_buy_record) == 3);
        assertEquals("共3笔消费", ((TextView) mine.findViewById(R.id.tv_count)).getText().toString());
        // Position 0 is the last purchase, the whole book, and position 2 the first, chapter 3, so
        // the list runs newest first.
        assertEquals("槐花落时|全本购买1章|40书币", item(mine, R.id.rv_my_buy_record, 0, R.id.tv_name, R.id.tv_content, R.id.tv_money));
        assertEquals("星河剑歌|第三章 星河初现|30书币", item(mine, R.id.rv_my_buy_record, 2, R.id.tv_name, R.id.tv_content, R.id.tv_money));

        records.findViewById(R.id.tv_buy_chapter).performClick();
        BuyRecordOfLastFourActivity chapters = next(records, BuyRecordOfLastFourActivity.class);
        TestSupport.idleUntil(() -> count(chapters, R.id.rv_buy_record_of_last_four_a) == 1);
        // Both chapter purchases were for the same novel, so they fold into one row with a count
        // of 2.
        assertEquals("星河剑歌|已购买章数：2章", item(chapters, R.id.rv_buy_record_of_last_four_a, 0, R.id.tv_name, R.id.tv_content));
        records.findViewById(R.id.tv_buy_book).performClick();
        BuyRecordOfLastFourActivity books = next(records, BuyRecordOfLastFourActivity.class);
        TestSupport.idleUntil(() -> count(books, R.id.rv_buy_record_of_last_four_b) == 1);

        // Later requests carry 100002's token; that user's data on the server yields the one VIP
        // row below.
        signIn(server, "100002");
        records.findViewById(R.id.tv_time_limit_vip).performClick();
        TimeFreeActivity vip = next(records, TimeFreeActivity.class);
        TestSupport.idleUntil(() -> count(vip, R.id.rv_time_free) == 1);
        assertEquals("包月VIP会员", item(vip, R.id.rv_time_free, 0, R.id.tv_name));
    }
}
