/*
 * Covers two whole-book purchase paths for book 104, which has 2 chapters costing 40 beans in all.
 * First a user left with 10 beans taps a paid chapter in the catalog, gets ReadAllBookBuyDialog in
 * its recharge state, and is sent to WebActivity with nothing debited. Then user 100001 buys the
 * whole book from the detail page's AllBookBuyDialog. The test waits for both chapter files in the
 * book's folder and checks the 40-bean debit and the owned entry. It uses the same setUp and
 * tearDown order as BuySingelChapterDialogTest.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.AllBookBuyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.server.StubServer;
import stub.server.StubState;

/** Whole-book buying: the catalog's ReadAllBookBuyDialog (too low a balance → recharge) and the detail page's AllBookBuyDialog. */
@RunWith(RobolectricTestRunner.class)
public class ReadAllBookBuyDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The download below is checked under READER_PATH, so it must point at this test's own
        // storage.
        BuySingelChapterDialogTest.freshReaderFolder();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void catalogSendsLowBalanceToRechargeAndDetailPageBuysWholeBook() throws Exception {
        StubState.User poor = signIn(server, "100003");
        // Ten beans is under the 40-bean price, so the dialog is expected to offer a recharge
        // instead of a purchase.
        poor.beans = 10;
        CatalogActivity c = BuySingelChapterDialogTest.openCatalog("104", 2);
        // Position 1 is the second, paid chapter.
        BuySingelChapterDialogTest.clickChapter(c, 1);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReadAllBookBuyDialog
                && "充值".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_download)));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("2章", text(d, R.id.tv_chapter_name));
        assertEquals("40书币", text(d, R.id.tv_money_size));
        assertEquals("10书币", text(d, R.id.tv_balance));
        d.findViewById(R.id.tv_download).performClick();
        // Read straight after the click with no idling; the payment page is expected to have been
        // started by then.
        Intent pay = shadowOf((Activity) c).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        // The payment URL must carry the session token as a query parameter.
        assertTrue(pay.getStringExtra("url").contains("ios_pay.html?type=4&token="));
        // Going to the recharge page leaves the balance at 10.
        assertEquals(10, poor.balance());

        // Signing in again replaces both the token and the static user model with user 100001.
        StubState.User u = signIn(server, "100001");
        int balance = u.balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelInfoActivity.class).putExtra("novel_id", "104");
        NovelInfoActivity info = Robolectric.buildActivity(NovelInfoActivity.class, intent).setup().get();
        // Waits for book 104's model, since the static field may still hold a previous book.
        TestSupport.idleUntil(() -> NovelInfoActivity.novelInfoModel != null && "104".equals(NovelInfoActivity.novelInfoModel.getNovel_id()));
        info.findViewById(R.id.tv_down_book).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AllBookBuyDialog
                && "2章".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_book_all_chapter)));
        Dialog all = ShadowDialog.getLatestDialog();
        assertEquals("立即下载", text(all, R.id.tv_down));
        assertEquals(balance + "书币", text(all, R.id.tv_balance));
        all.findViewById(R.id.tv_down).performClick();
        // The book folder is named after the book's title, directly under READER_PATH.
        File dir = new File(BookFileDownload.READER_PATH + "槐花落时");
        // The purchase is done once the dialog has closed and both chapter files exist.
        TestSupport.idleUntil(() -> !all.isShowing() && new File(dir, "1.txt").isFile() && new File(dir, "2.txt").isFile());
        // Example: a balance of B ends at B − 40 after buying the book.
        assertEquals(balance - 40, u.balance()); // the 40 the whole-book dialogs show
        // The stub records this purchase in the user's owned set as "104:2".
        assertTrue(u.owned.contains("104:2"));
    }
}
