/*
 * Runs the online reader in Robolectric with native graphics so page views really draw, against a
 * stub server seeded with books and chapter text files. start signs a user in by phone and opens
 * MainActivity. read launches a book through ReaderJumpHelper and builds the reader from the
 * intent it starts. page, shows and turn read or drive the static NovelChapterBitmapHandle that
 * holds the page on screen. Every reader built is kept in readers and torn down after each test,
 * because page state lives in static single instances shared between tests.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.ResLibConfig;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.view.novelreadview.NovelReaderConfig;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelbitmaphandle.NovelChapterBitmapHandle;
import com.zalratec.xdkk.ydq.app.view.readpage.Config;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;
import com.zalratec.xdkk.ydq.app.widget.ChapterPreviousView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;
import stub.server.StubState;

/** Reading online books: open, turn pages and chapters, keep and send the position, paywall, bookmarks, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NovelReadActivityTest {

    private StubServer server;
    /**
     * Static list of every reader built through read, so tearDown can destroy any reader a test
     * left running.
     */
    private static final List<ActivityController<NovelReadActivity>> readers = new ArrayList<>();

    @After
    public void tearDown() {
        // Readers that a test has already destroyed itself are skipped.
        for (ActivityController<NovelReadActivity> c : readers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy(); // the reader's page handles are single instances
            }
        }
        readers.clear();
        StubServer.stop();
    }

    /** Logs the user in and starts the app. */
    private MainActivity start(String phone) throws Exception {
        server = TestSupport.server();
        // a device's storage folder does not change as each test's does
        BookFileDownload.READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/";
        // a device always has the sticky battery broadcast the pages show
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(server.state().login(server.state().userByPhone(phone)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen fetches the user asynchronously, and the reader flow needs
        // MainActivity.userInfoModel set before a book is opened.
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null);
        return main;
    }

    /** Opens the book from the app as the shelf does and returns the reader it starts. */
    private static ActivityController<NovelReadActivity> read(MainActivity main, String novelId) throws Exception {
        ReaderJumpHelper.jump(main, novelId);
        // peekNextStartedActivity leaves the intent in place, so the next line can take it with
        // getNextStartedActivity and build the reader from it.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<NovelReadActivity> c = Robolectric.buildActivity(NovelReadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        readers.add(c);
        return c;
    }

    /** The start of the text on the page shown. */
    private static String page() {
        NovelChapterBitmapHandle h = NovelChapterBitmapHandle.novelChapterBitmapHandle;
        // Null until a chapter is on screen; otherwise the trimmed text of the current page, taken
        // from its marks detail.
        return h == null || h.getNowChapter() == null ? null : h.getMarksDetail().getContent().trim();
    }

    private String text(String novelId, int num) throws Exception {
        // Reads the stub server's seeded chapter file, relative to the working directory, as the
        // text the reader is expected to show.
        return new String(Files.readAllBytes(new File("stubs/server/data/chapters/" + novelId + "/" + num + ".txt").toPath()), StandardCharsets.UTF_8);
    }

    /** Swipes to the next (or previous) page and waits until another page shows. */
    private static void turn(NovelReadActivity a, boolean forward) throws Exception {
        String before = page();
        // A forward swipe runs right to left, from x 300 to 20, and a backward one from 20 to 300,
        // both at y 200.
        float fromX = forward ? 300 : 20, toX = forward ? 20 : 300;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // Four MOVE events 10 ms apart at even steps. For a forward swipe x goes 300 + (20 - 300)
        // * 1 / 4 = 230, then 160, 90 and 20, and the UP event follows at 50 ms.
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
        // Waits until the page text differs from the text captured before the swipe.
        TestSupport.idleUntil(() -> !before.equals(page()));
    }

    /** Waits until the reader shows this chapter with a page that starts at the given text. */
    private static void shows(NovelReadActivity a, String chapter, String start) throws Exception {
        // A page matches when its first ten characters open the given text, so passing a whole
        // chapter accepts that chapter's first page and passing a kept page accepts that page.
        TestSupport.idleUntil(() -> chapter.equals(((TextView) a.findViewById(R.id.tv_chapter_name)).getText().toString())
                && page() != null && start.trim().startsWith(page().substring(0, 10)));
    }

    @Test
    public void opensTurnsPagesAndChaptersKeepsAndSendsThePosition() throws Exception {
        MainActivity main = start("13900139000");
        ActivityController<NovelReadActivity> c = read(main, "101");
        NovelReadActivity a = c.get();
        String ch1 = text("101", 1), ch2 = text("101", 2);
        // Opening the book stores its three chapters as ChapterModel rows and saves chapter 1
        // under a folder named after the book in READER_PATH.
        assertEquals(3, DataSupport.where("novel_id = ?", "101").find(ChapterModel.class).size());
        assertTrue(new File(BookFileDownload.READER_PATH + "青石巷的春天/1.txt").exists());
        shows(a, "第一章 春雨", ch1);
        // the chapter name above and the time, battery and percent below stand clear of the text
        List<int[]> bands = bands(shot(a.findViewById(R.id.pfv_page)));
        // The band limit is 1.5 times the pixel height of 12sp.
        int status = CommonUtil.sp2px(a, 12) * 3 / 2;
        // The first and last ink bands are the chapter-name line and the status line. Each must
        // stay shorter than the limit, which fails if body text touches either one and they merge
        // into a taller band.
        assertTrue(bands.get(0)[1] - bands.get(0)[0] < status && bands.get(bands.size() - 1)[1] - bands.get(bands.size() - 1)[0] < status);

        a.findViewById(R.id.tv_next).performClick();
        shows(a, "第二章 旧表", ch2);
        turn(a, true);
        // After one forward turn the page is a later part of chapter 2, so its opening appears
        // somewhere inside that chapter's text.
        assertTrue(ch2.contains(page().substring(0, 10)));
        turn(a, false);
        shows(a, "第二章 旧表", ch2);
        Thread.sleep(1500); // the chapter buttons take one click in 1.5 s
        a.findViewById(R.id.tv_pre).performClick();
        shows(a, "第一章 春雨", ch1);
        a.findViewById(R.id.tv_pre).performClick();
        // The second previous-chapter tap, on chapter 1, only gives the first-chapter toast.
        assertEquals("当前已是第一章节", ShadowToast.getTextOfLatestToast());
        turn(a, true);
        // kept is the second page of chapter 1, which the reopened reader must show at the end of
        // the test.
        String kept = page();

        // A full back press; instead of closing, the reader offers to add the book to the shelf.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing()); // the page waits for the reader's choice
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("加入书架", ((TextView) offer.findViewById(R.id.tv_updates)).getText().toString());
        offer.findViewById(R.id.tv_updates).performClick();
        // Choosing add-to-shelf finishes the reader, and the destroy that follows lets it send the
        // reading position.
        TestSupport.idleUntil(a::isFinishing);
        c.pause().stop().destroy();
        StubState.User u = server.state().userByPhone("13900139000");
        // Waits for a history record on the stub server for this user and book at chapter num 1,
        // sent as the reader closes.
        TestSupport.idleUntil(() -> server.state().history.stream().anyMatch(h -> u.id.equals(h.getString("user_id"))
                && "101".equals(h.getString("novel_id")) && h.getIntValue("num") == 1));
        assertTrue(u.shelf.contains("101"));
        Thread.sleep(1000); // one open a second
        // Reopening through read must show the saved position: chapter 1 at the page kept before.
        shows(read(main, "101").get(), "第一章 春雨", kept);
    }

    @Test
    public void paidChapterPanelBuysRechargesAndSendsVisitorsToLogin() throws Exception {
        MainActivity main = start("13800138000");
        StubState.User u = server.state().userByPhone("13800138000");
        // With no gift balance the user holds 40 beans, enough for one chapter but not two.
        u.give = 0;
        u.beans = 40; // one chapter at 30 beans
        NovelReadActivity a = read(main, "102").get();
        shows(a, "第一章 少年出山", text("102", 1));
        a.findViewById(R.id.tv_next).performClick();
        shows(a, "第二章 剑冢", text("102", 2));
        // The pause lets the chapter buttons accept the next click.
        Thread.sleep(1500);
        a.findViewById(R.id.tv_next).performClick();
        ChapterPreviousView panel = (ChapterPreviousView) a.findViewById(R.id.chapter_previous_func_view);
        // Chapter 3 is paid, so the panel appears, and the check waits until its price of 30 has
        // loaded.
        TestSupport.idleUntil(() -> panel.mBuyChapterFuncTv.getText().toString().equals("购买本章 (30)书币"));
        // Advances the main looper's clock by one second so delayed UI work runs before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("第三章 星河初现", panel.mChapterNameFuncTv.getText().toString());
        assertEquals("40书币", panel.mTvBalance.getText().toString());

        panel.mImgUtomaticPurchase.performClick(); // buy the next chapters by themselves
        // Buying opens a dialog whose button reads buy once the balance check finds enough beans.
        panel.mBuyChapterFuncTv.performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        TextView download = (TextView) buy.findViewById(R.id.tv_download);
        TestSupport.idleUntil(() -> download.getText().toString().equals("购买"));
        download.performClick();
        shows(a, "第三章 星河初现", text("102", 3));
        // The panel hides, 40 - 30 leaves 10 beans, and the stub records chapter 3 as owned under
        // the key "102:3".
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(10, u.balance());
        assertTrue(u.owned.contains("102:3"));

        a.findViewById(R.id.tv_next).performClick(); // chapter 4 is bought by itself: 400, too few beans
        TestSupport.idleUntil(() -> panel.mChapterNameFuncTv.getText().toString().equals("第四章 论剑台"));
        // The dialog may close before the price of 400 comes back, so each poll taps buy again
        // whenever it is not showing, until it stays open.
        TestSupport.idleUntil(() -> {
            if (!buy.isShowing()) {
                panel.mBuyChapterFuncTv.performClick(); // the dialog once the 400 is back
            }
            return buy.isShowing();
        });
        // With 10 beans against 400 the dialog's button turns to recharge, which opens the pay web
        // page and leaves the balance at 10.
        TestSupport.idleUntil(() -> download.getText().toString().equals("充值"));
        download.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("ios_pay.html"));
        assertEquals(10, u.balance());

        ((MyApplication) RuntimeEnvironment.getApplication()).setToken("");
        // With an empty token, the next-chapter tap sends the user to LoginActivity.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsListsJumpsToAndRemovesBookmarks() throws Exception {
        NovelReadActivity a = read(start("13800138000"), "101").get();
        String ch1 = text("101", 1);
        shows(a, "第一章 春雨", ch1);
        // The first mark is on page 1 of chapter 1 and the second on page 2. The third, on chapter
        // 2's first page, shares page 1's offset and is still added, as the count of three shows.
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        turn(a, true);
        a.findViewById(R.id.img_book_mark).performClick();
        a.findViewById(R.id.tv_next).performClick();
        shows(a, "第二章 旧表", text("101", 2));
        a.findViewById(R.id.img_book_mark).performClick(); // the same offset as page 1 of chapter 1
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, DataSupport.where("novel_id = ?", "101").find(BookMarksModel.class).size());

        a.findViewById(R.id.tv_directory).performClick();
        // Opens the directory and switches to its bookmark list.
        a.findViewById(R.id.rl_bookmark).performClick();
        RecyclerView marks = (RecyclerView) a.findViewById(R.id.rv_bookmark);
        // Lets the list lay out before its child views are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rows run newest to oldest, so child 2 is the first mark made.
        assertEquals(3, marks.getChildCount());
        marks.getChildAt(2).findViewById(R.id.ll_item).performClick(); // the oldest one: page 1
        shows(a, "第一章 春雨", ch1);
        // On a page that already has a mark the same button deletes it, and both the open list and
        // the table drop to two.
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, marks.getAdapter().getItemCount());
        assertEquals(2, DataSupport.where("novel_id = ?", "101").find(BookMarksModel.class).size());
    }

    /** Runs of rows that hold more than the background colour, top to bottom, as {first, last}. */
    private static List<int[]> bands(Bitmap b) {
        List<int[]> out = new ArrayList<>();
        // The pixel at (1, 1) is taken as the background colour; a row with any other colour
        // anywhere in it counts as ink.
        int bg = b.getPixel(1, 1), start = -1;
        // y runs one past the last row, where the inner loop does nothing and ink stays false, so
        // a band that reaches the bottom edge is still closed and added.
        for (int y = 0; y <= b.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; y < b.getHeight() && x < b.getWidth() && !ink; x++) {
                ink = b.getPixel(x, y) != bg;
            }
            if (ink && start < 0) {
                start = y;
            } else if (!ink && start >= 0) {
                // For example, ink on rows 5 to 9 only sets start to 5 at y 5 and adds {5, 9} at y
                // 10.
                out.add(new int[]{start, y - 1});
                start = -1;
            }
        }
        return out;
    }

    /** What the page view shows. */
    private static Bitmap shot(View v) {
        // The view must already be laid out, since a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode the draw produces real pixels, which bands and the settings
        // checks compare.
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void settingsChangeFontBackgroundPageModeAndBrightness() throws Exception {
        NovelReadActivity a = read(start("13800138000"), "101").get();
        shows(a, "第一章 春雨", text("101", 1));
        View pages = a.findViewById(R.id.pfv_page);
        // A snapshot taken before any change, compared later to see that the page is drawn again.
        Bitmap before = shot(pages);
        NovelReaderConfig config = NovelReaderConfig.getInstance(a);
        int font = config.getFontSize();

        a.findViewById(R.id.tv_setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.tv_font_plus).performClick();
        // One tap grows the font by 1sp in pixels, allowing 1 px for rounding.
        assertEquals(font + CommonUtil.sp2px(a, 1), config.getFontSize(), 1);
        TestSupport.idleUntil(() -> !shot(pages).sameAs(before)); // drawn again in the bigger size
        ((ViewGroup) setting.findViewById(R.id.ll_book_bg)).getChildAt(3).performClick();
        // The fourth background swatch sets background type 3.
        assertEquals(3, config.getBookBgType());
        // The expected colour goes through a one-pixel RGB_565 bitmap, so it carries that format's
        // reduced precision before it is compared with the page's pixel.
        Bitmap bg = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        bg.eraseColor(a.getResources().getColor(R.color.read_bg_3));
        TestSupport.idleUntil(() -> shot(pages).getPixel(1, 1) == bg.getPixel(0, 0));
        setting.dismiss();

        a.findViewById(R.id.tv_pagemode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mode_none).performClick();
        // The none choice is stored as Config's page mode.
        assertEquals(Config.PAGE_MODE_NONE, Config.getInstance().getPageMode());

        a.findViewById(R.id.tv_luminance).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_brightness)).setProgress(80);
        // Progress 80 gives a brightness of 0.8, both on the window and in Config.
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.8f, Config.getInstance().getLight(), 0.001f);

        config.setFontSize(font); // settings live for the whole run
        config.setBookBg(0);
        Config.getInstance().setPageMode(Config.PAGE_MODE_SIMULATION);
        // Hands brightness back to the system after the seek bar set it by hand.
        Config.getInstance().setSystemLight(true);
    }

    @Test
    public void dailyReadingRewardIsSentAndCreditedAfterHalfAnHourADay() throws Exception {
        MainActivity main = start("13800138000");
        StubState.User u = server.state().userByPhone("13800138000");
        // The reward is checked as an increase over this starting balance.
        int balance = u.balance();
        // all but the last millisecond of the half hour read today already
        main.getSharedPreferences("userInfo", 0).edit().putLong("readDay", System.currentTimeMillis())
                .putLong("readTime", NovelReadActivity.READ_TIME - 1).putBoolean("isUpload", false).commit();
        // Opening the reader briefly pushes the stored read time past READ_TIME.
        ActivityController<NovelReadActivity> c = read(main, "101");
        shows(c.get(), "第一章 春雨", text("101", 1));
        // Closing the reader is when the reward is sent. The stub then credits 20 beans and
        // records one grant of type 7 for this user, and the app sets isUpload in its preferences.
        c.pause().stop().destroy();
        TestSupport.idleUntil(() -> u.balance() == balance + 20);
        assertEquals(1, server.state().grants.stream().filter(g -> u.id.equals(g.getString("user_id")) && g.getIntValue("type") == 7).count());
        assertTrue(main.getSharedPreferences("userInfo", 0).getBoolean("isUpload", false));
    }

    @Test
    public void batchDownloadBuysTheChaptersThatThenReadWithoutTheServer() throws Exception {
        // the device runs FileDownloader's download service
        IBinder service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        // The application's bind to the download service gets this in-process binder, so
        // FileDownloader's downloads run inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class), service);
        NovelReadActivity a = read(start("13800138000"), "102").get();
        shows(a, "第一章 少年出山", text("102", 1));
        StubState.User u = server.state().userByPhone("13800138000");
        int balance = u.balance();
        a.findViewById(R.id.img_batch_download).performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        // Waiting until the dialog shows the balance means its data has loaded before a choice is
        // made.
        TestSupport.idleUntil(() -> ((TextView) batch.findViewById(R.id.tv_balance)).getText().toString().equals(balance + "书币"));
        // Choosing all chapters must leave the button on download now; a press then starts the
        // purchase and download.
        batch.findViewById(R.id.tv_all_chapter).performClick();
        TextView down = (TextView) batch.findViewById(R.id.tv_down);
        assertEquals("立即下载", down.getText().toString());
        down.performClick();
        // The file for chapter 5 appearing marks the end of the download. By then 90 beans are
        // spent and chapters 3, 4 and 5 are owned.
        TestSupport.idleUntil(() -> new File(BookFileDownload.READER_PATH + "星河剑歌/5.txt").exists());
        assertEquals(balance - 90, u.balance());
        assertTrue(u.owned.containsAll(Arrays.asList("102:3", "102:4", "102:5")));

        // With the server stopped, reading on can only use the downloaded files.
        StubServer.stop();
        a.findViewById(R.id.tv_next).performClick();
        shows(a, "第二章 剑冢", text("102", 2));
        String ch3 = text("102", 3);
        // Turns at most five pages until a page opens chapter 3, then checks the chapter name as
        // well.
        for (int i = 0; i < 5 && !ch3.startsWith(page().substring(0, 10)); i++) {
            turn(a, true);
        }
        shows(a, "第三章 星河初现", ch3);
    }
}
