package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.base.ResLibConfig;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.view.readpage.Config;
import com.zalratec.xdkk.ydq.app.view.readpage.PageFactory;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stub.server.StubServer;

/** The older reader opens a shelf book whose chapters are downloaded, turns pages, applies its settings and page modes, keeps bookmarks per chapter and jumps to them, keeps its chapters through a catalog refresh, and keeps the screen lit until it closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A tap on the right third of the page. */
    private static void tapNext(ReadActivity a) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
    }

    @Test
    public void opensAShelfBookTurnsPagesAndAppliesSettingsAndPageModes() throws Exception {
        StubServer server = TestSupport.server();
        BookFileDownload.READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/";
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(server.state().login(server.state().userByPhone("13800138000")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the shelf tab keeps the user's shelf books and downloads their free chapters
        TestSupport.idleUntil(() -> new File(BookFileDownload.READER_PATH + "青石巷的春天/3.txt").exists()
                && !DataSupport.where("novel_id = ?", "101").find(RackBookModel.class).isEmpty());
        ReadActivity.openBook("101", main);
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ReadActivity a = c.get();
        PageFactory pages = PageFactory.getInstance();
        TestSupport.idleUntil(() -> {
            try {
                return pages.getMarksDetail().getContent().startsWith("三月的江南总是下雨");
            } catch (RuntimeException notOpenYet) {
                return false;
            }
        });
        View widget = a.findViewById(R.id.bookpage);
        Bitmap first = shot(widget);

        tapNext(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the turn's animation
        assertFalse(pages.getMarksDetail().getContent().startsWith("三月的江南"));
        assertFalse(shot(widget).sameAs(first));

        Config config = Config.getInstance();
        int font = config.getFontSize();
        a.findViewById(R.id.tv_setting).performClick();
        Bitmap before = shot(widget);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_font_plus).performClick();
        assertEquals(font + CommonUtil.sp2px(a, 1), config.getFontSize(), 1);
        assertFalse(shot(widget).sameAs(before));
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.tv_pagemode).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.tv_mode_none).performClick();
        mode.dismiss();
        assertEquals(Config.PAGE_MODE_NONE, config.getPageMode());
        before = shot(widget);
        tapNext(a); // no animation: the next page shows at once
        assertFalse(shot(widget).sameAs(before));

        // a bookmark brings back its own page, not the start of the chapter on screen
        String marked = pages.getMarksDetail().getContent();
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        tapNext(a);
        assertNotEquals(marked, pages.getMarksDetail().getContent());
        a.findViewById(R.id.tv_directory).performClick();
        a.findViewById(R.id.rl_bookmark).performClick();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_catalog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        assertEquals(marked, pages.getMarksDetail().getContent());

        // the first pages of two chapters are two bookmarks, not one
        a.findViewById(R.id.tv_next).performClick();
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        Thread.sleep(750); // the chapter buttons ignore a second tap within 700 ms
        a.findViewById(R.id.tv_next).performClick();
        assertEquals(3, pages.getNowChapter().getChapter_num());
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // a catalog refresh (after a batch download) leaves the open book its chapters while the new list loads
        EventBus.getDefault().post(new RefreshReadCatalogEvent());
        assertEquals(3, pages.getNowChapter().getChapter_num());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // keeping the screen lit lasts until the reader closes
        a.findViewById(R.id.tv_luminance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_long_luminance).performClick();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        c.pause().stop().destroy();
        assertFalse(lock.isHeld());

        config.setFontSize(font); // settings live for the whole run
        config.setPageMode(Config.PAGE_MODE_SIMULATION);
    }
}
