/*
 * Drives the single-chapter purchase end to end against a StubServer. It signs a seeded user in,
 * opens book 102's catalog through its detail page, taps paid chapters, and checks the dialog's
 * price and balance text, the debit the stub records, the chapter file written under the reader
 * folder and the auto-buy flag saved in the RackBookModel row. The static helpers are shared with
 * ReadAllBookBuyDialogTest. setUp grants storage permission and resets the reader folder before
 * any activity is built, and tearDown stops the server.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.ResLibConfig;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StubServer;
import stub.server.StubState;

/** Buying one paid chapter from the catalog: price and balance, the purchase, the kept auto-buy switch. */
@RunWith(RobolectricTestRunner.class)
public class BuySingelChapterDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Write permission is granted so the downloaded chapter files can be saved to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        freshReaderFolder();
    }

    /** The reader folder (a static kept from the first test of the JVM) in this test's own, empty external storage. */
    public static void freshReaderFolder() {
        // The trailing slash lets callers append a book folder name directly, as in READER_PATH +
        // "槐花落时".
        BookFileDownload.READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/";
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Signs a seeded user in as the app keeps it: the token and MainActivity.userInfoModel. */
    public static StubState.User signIn(StubServer server, String userId) {
        // The id must be seeded in the stub state; any other id gives null here, and reading u.id
        // below then throws.
        StubState.User u = server.state().users.get(userId);
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(server.state().login(u));
        // The static model is replaced on each call, so a user signed in earlier in the JVM does
        // not stay.
        MainActivity.userInfoModel = new UserInfoModel();
        MainActivity.userInfoModel.setUser_id(u.id);
        MainActivity.userInfoModel.setType(u.type);
        return u;
    }

    /** Opens the detail page of a book and, from its "目录", the catalog with the intent the page builds. */
    public static CatalogActivity openCatalog(String novelId, int chapters) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelInfoActivity.class).putExtra("novel_id", novelId);
        NovelInfoActivity info = Robolectric.buildActivity(NovelInfoActivity.class, intent).setup().get();
        // novelInfoModel is static and may still hold another book, so the wait also checks that
        // it is this book's id.
        TestSupport.idleUntil(() -> NovelInfoActivity.novelInfoModel != null && novelId.equals(NovelInfoActivity.novelInfoModel.getNovel_id()));
        info.findViewById(R.id.ll_catalog).performClick();
        // The catalog is built from the intent the detail page really started, so it gets exactly
        // the extras that page passes.
        CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView rv = c.findViewById(R.id.rv_catalog);
        // Polls until the adapter holds exactly the expected count, for example 5 rows for book
        // 102.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == chapters);
        return c;
    }

    public static void clickChapter(CatalogActivity c, int position) {
        RecyclerView rv = c.findViewById(R.id.rv_catalog);
        // A manual measure and layout at 480×2000 makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition has no holder to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // Positions are zero-based: position 2 is the third chapter.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item).performClick();
    }

    public static String text(Dialog d, int id) {
        // The id must name a TextView inside the dialog, otherwise the cast or the getText call
        // throws.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void buysChaptersKeepsAutoBuyThenAutoBuyMeetsLowBalance() throws Exception {
        StubState.User u = signIn(server, "100001");
        CatalogActivity c = openCatalog("102", 5);
        // Read before buying, because the dialog is expected to show the balance as it was before
        // the debit.
        int balance = u.balance();
        // Position 2 opens chapter 3, which costs 30 beans.
        Dialog d = buy(c, 2, "第三章 星河初现", false);
        assertEquals("30 书币", text(d, R.id.tv_money_size));
        assertEquals(balance + " 书币", text(d, R.id.tv_balance));
        // Example: a starting balance of B ends at B − 30 after this one purchase.
        assertEquals(balance - 30, u.balance());
        RackBookModel rack = DataSupport.where("novel_id = ? and user_id = ?", "102", "100001").find(RackBookModel.class).get(0);
        // The chapter file is named by its chapter number, so position 2 gives 3.txt in the book's
        // folder.
        assertTrue(new File(rack.getBookPath(), "3.txt").isFile());

        // a second paid chapter on the same screen is offered the same way
        Thread.sleep(2100);
        // Position 3 is chapter 4, bought with auto-buy switched on first; after two 30-bean
        // chapters the balance is B − 60.
        buy(c, 3, "第四章 论剑台", true);
        assertEquals(balance - 60, u.balance());
        rack = DataSupport.where("novel_id = ? and user_id = ?", "102", "100001").find(RackBookModel.class).get(0);
        // Tapping the switch before buying stores automaticPurchase as 1 in the rack row.
        assertEquals(1, rack.getAutomaticPurchase());

        // With auto-buy kept on, chapter 5 is bought without the dialog; a balance below the price is refused.
        u.beans = 0;
        u.give = 10;
        Thread.sleep(2100);
        clickChapter(c, 4);
        // With auto-buy on, no dialog is waited for, only the low-balance toast. String.valueOf
        // turns "no toast yet" into "null", so equals stays false instead of throwing.
        TestSupport.idleUntil(() -> "书币余额不足，请先充值".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(10, u.balance());
        // The refused purchase writes no file for chapter 5.
        assertTrue(!new File(rack.getBookPath(), "5.txt").exists());
    }

    /** Taps a paid chapter, checks the dialog shows it, and buys it, turning auto-buy on first if asked. */
    private static Dialog buy(CatalogActivity c, int position, String chapter, boolean autoBuy) throws Exception {
        clickChapter(c, position);
        // The "购买" button text marks the dialog's buy state, as opposed to the "充值" recharge state
        // seen in ReadAllBookBuyDialogTest.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuySingelChapterDialog
                && chapter.equals(text(ShadowDialog.getLatestDialog(), R.id.tv_chapter_name))
                && "购买".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_download)));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        if (autoBuy) {
            // The switch is tapped before the buy button so the auto-buy choice goes with this
            // purchase.
            d.findViewById(R.id.rl_open_utomatic_purchase).performClick();
        }
        d.findViewById(R.id.tv_download).performClick();
        // A purchase counts as done when the catalog starts NovelReadActivity. Each poll takes the
        // next started intent from the queue.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf((Activity) c).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NovelReadActivity.class.getName());
        });
        return d;
    }
}
