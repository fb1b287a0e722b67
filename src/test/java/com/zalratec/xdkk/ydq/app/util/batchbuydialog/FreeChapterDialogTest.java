/*
 * Tests the batch-download dialogs of novel 102 against the stub server. It covers a manual count
 * left empty and then set to 1, the whole-book option with too low a balance, and the
 * free-chapters option. setUp grants storage permission and empties the reader folder, so chapter
 * files from earlier runs cannot satisfy the file checks. openDownload waits until the dialog's
 * count reads "2章", which shows its data has loaded. openManual goes from there through the custom
 * dialog to the manual-entry dialog. Balances are read from the stub user.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.GridView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest;

import com.liulishuo.filedownloader.services.FileDownloadService;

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

/** Batch buying from the detail page's download button: custom → manual count, "all" with too low a balance, the unpaid-free chapters. */
@RunWith(RobolectricTestRunner.class)
public class FreeChapterDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        BuySingelChapterDialogTest.freshReaderFolder();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static Dialog openDownload(NovelInfoActivity info) throws Exception {
        info.findViewById(R.id.tv_down_book).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FreeChapterDialog
                && "2章".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_no_money_count)));
        return ShadowDialog.getLatestDialog();
    }

    /** Robolectric binds no service by itself: hand FileDownloader's service binder to bindService, as the system would. */
    public static void bindDownloadService() {
        // Builds FileDownloader's separate-process service, takes the binder from its onBind, and
        // registers it with the shadow application. A later bindService for that component then
        // connects to this binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, i).create().get().onBind(i);
        shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), binder);
    }

    /** 自定义 shows the server's preset (all 3 paid chapters); its last entry opens 手动输入. */
    private static Dialog openManual(NovelInfoActivity info) throws Exception {
        openDownload(info).findViewById(R.id.tv_custom_chapter).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomChapterDialog);
        Dialog custom = ShadowDialog.getLatestDialog();
        assertEquals("3章", text(custom, R.id.tv_custom_pat_chapter));
        assertEquals("90书币", text(custom, R.id.tv_custom_cope_with));
        GridView grid = custom.findViewById(R.id.gv_custom);
        // Measuring and laying out the grid creates its children; index 2 is the last of the 3
        // entries.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(2).findViewById(R.id.tv_custom_chapter).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ManualDowloadDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buysTypedCountSendsLowBalanceToRechargeAndDownloadsFreeChapters() throws Exception {
        StubState.User u = signIn(server, "100001");
        int balance = u.balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelInfoActivity.class).putExtra("novel_id", "102");
        NovelInfoActivity info = Robolectric.buildActivity(NovelInfoActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> NovelInfoActivity.novelInfoModel != null && "102".equals(NovelInfoActivity.novelInfoModel.getNovel_id()));
        File dir = new File(BookFileDownload.READER_PATH + "星河剑歌");
        // Binding must happen before the first download is requested.
        bindDownloadService();

        // 手动输入 left empty buys nothing; then 1 chapter.
        Dialog empty = openManual(info);
        empty.findViewById(R.id.tv_manual_down).performClick();
        // Confirming an empty count closes the dialog, and the balance check shows nothing was
        // charged.
        TestSupport.idleUntil(() -> !empty.isShowing());
        assertEquals(balance, u.balance());
        Dialog manual = openManual(info);
        ((EditText) manual.findViewById(R.id.et_chapter_num)).setText("1");
        TestSupport.idleUntil(() -> "1章".equals(text(manual, R.id.tv_chapter_pay_num)));
        assertEquals("30书币", text(manual, R.id.tv_should_beans_coin));
        manual.findViewById(R.id.tv_manual_down).performClick();
        // The one chapter bought is saved as 3.txt, at 30 coins, matching the 90 shown for the 3
        // paid chapters.
        TestSupport.idleUntil(() -> new File(dir, "3.txt").isFile() && !manual.isShowing());
        assertEquals(balance - 30, u.balance());

        // 全本 with a balance below the price of the 2 chapters left: the recharge page.
        u.beans = 0;
        u.give = 10;
        Dialog all = openDownload(info);
        all.findViewById(R.id.tv_all_chapter).performClick();
        assertEquals("2章", text(all, R.id.tv_pay_chapter_count));
        assertEquals("余额不足，请及时充值！", text(all, R.id.tv_down));
        all.findViewById(R.id.tv_down).performClick();
        // Tapping the button opens the recharge page in WebActivity with type=4 and the user's
        // token.
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("ios_pay.html?type=4&token="));

        // 免费章节: the free and owned chapters are downloaded, nothing is charged.
        Dialog free = openDownload(info);
        free.findViewById(R.id.tv_no_money_chapter).performClick();
        free.findViewById(R.id.tv_down).performClick();
        TestSupport.idleUntil(() -> new File(dir, "1.txt").isFile() && new File(dir, "2.txt").isFile() && !free.isShowing());
        // The balance stays at the 10 set above, so fetching the free chapters charged nothing.
        // The check on 4.txt shows that no paid chapter came with them.
        assertEquals(10, u.balance());
        assertTrue(!new File(dir, "4.txt").exists());
    }
}
