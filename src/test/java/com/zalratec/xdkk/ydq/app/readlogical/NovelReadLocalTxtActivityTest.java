/*
 * Robolectric tests that write TXT books to external storage, launch the local reader through the
 * jump helper's intent, and poll until the expected chapter name and page text appear. open builds
 * the LocalFiles extra and checks that the implicit intent resolves to the reader. waitFor,
 * excerpt, catalog and marks read the state back from the views and from the static
 * NovelChapterBitmapHandle. setUp releases any handle left in that static, and tearDown stops the
 * stub server. The last two tests call LocalTxtHelper's line paging and LocalFileTask's idle loop
 * directly, with no activity.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.bean.LocalFiles;
import com.base.util.ComponentParams;
import com.base.util.JumperHelper;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.zalratec.xdkk.ydq.app.helper.LocalTxtHelper;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelbitmaphandle.NovelChapterBitmapHandle;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Reading a local TXT through the implicit intent: charset, chapters split into the catalog, page turning, position and bookmarks per file; line paging of long files and the idle file task. */
@RunWith(RobolectricTestRunner.class)
public class NovelReadLocalTxtActivityTest {

    @Before
    public void setUp() {
        // A fresh EventBus, and no page handle left by an earlier test's reader: Robolectric keeps statics and
        // never destroys earlier activities, whose onDestroy would release it.
        TestSupport.server();
        if (NovelChapterBitmapHandle.novelChapterBitmapHandle != null) {
            NovelChapterBitmapHandle.novelChapterBitmapHandle.destory();
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void readsGbkAndUtf8SplitsChaptersTurnsPagesAndKeepsPlacePerFile() throws Exception {
        // The book is encoded as GBK, not UTF-8, so the reader has to pick the right charset
        // before the first heading can match.
        File gbk = book("gbk.txt", "GBK", "第一章 山村少年", "第二章 远行", "第三章 进城");
        File plain = new File(Environment.getExternalStorageDirectory(), "plain.txt");
        // This file has no chapter headings at all, only two body lines.
        Files.write(plain.toPath(), "清晨的薄雾笼罩着山村。\n少年背着竹篓走上山路。\n".getBytes("UTF-8"));
        ActivityController<NovelReadLocalTxtActivity> c = open(gbk);
        NovelReadLocalTxtActivity a = c.get();
        waitFor(a, "gbk.txt", "第一章 山村少年\n　　山村少年，第1行");
        // Before the catalog has been split, moving to the next chapter is refused with a toast
        // instead of turning the page.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请先打开目录智能断章后使用", ShadowToast.getTextOfLatestToast());

        // Opening the directory is what starts the chapter split; catalog polls until the adapter
        // exists.
        a.findViewById(R.id.tv_directory).performClick();
        assertEquals(Arrays.asList("第一章 山村少年", "第二章 远行", "第三章 进城"), catalog(a));
        assertEquals("智能断章成功", ShadowToast.getTextOfLatestToast());
        // Dragging the progress bar to its end names the last chapter.
        ((android.widget.SeekBar) a.findViewById(R.id.sb_progress)).setProgress(3);
        assertEquals("第三章 进城", ((TextView) a.findViewById(R.id.tv_chapter_name)).getText().toString().trim());
        // Position 1 is the second chapter; row lays out the list first so that this row has a
        // view to click.
        row((RecyclerView) a.findViewById(R.id.rv_catalog), 1).findViewById(R.id.ll_item).performClick();
        waitFor(a, "第二章 远行", "第二章 远行\n　　远行，第1行");

        // Swipe to the next page of chapter 2 and bookmark it.
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, x} at y=300: a drag from x=250 to x=100, a leftward swipe of 150
        // pixels, fed to the activity as one gesture with the same down time.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) a.onTouchEvent(MotionEvent.obtain(t, t + 20, m[0], m[1], 300, 0));
        // The saved-position key joins a prefix, the absolute path and the user label, so each
        // file keeps its own place; a positive value shows the turn has been stored.
        String key = "key_read_position" + gbk.getAbsolutePath() + "游客";
        TestSupport.idleUntil(() -> LocalSaveServ.getInt(a, key) > 0);
        // excerpt returns the same text the bookmark records, so page2 can be compared with the
        // bookmark list directly.
        String page2 = excerpt();
        assertTrue(page2, page2.startsWith("　　远行，第"));
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(page2), marks(a));
        // The reader is run through pause, stop and destroy before the next file is opened.
        c.pause().stop().destroy();

        // A UTF-8 file without headings reads from its start, has no bookmarks, and is one chapter "引子".
        c = open(plain);
        waitFor(c.get(), "plain.txt", "清晨的薄雾笼罩着山村。\n少年背着竹篓走上");
        assertEquals(0, marks(c.get()).size());
        c.get().findViewById(R.id.tv_directory).performClick();
        assertEquals(Arrays.asList("引子"), catalog(c.get()));
        c.pause().stop().destroy();

        // Back in the first file: its chapter, page and bookmark are kept.
        c = open(gbk);
        // The chapter name is not checked here (null), only that the saved page comes back.
        waitFor(c.get(), null, page2);
        assertEquals(Arrays.asList(page2), marks(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void crlfBookOpensLaterChapterAtItsHeading() throws Exception {
        File f = book("crlf.txt", "UTF-8", "第一章 山村少年", "第二章 远行", "第三章 进城");
        // The same book is rewritten with CRLF line endings, so each heading line is followed by
        // "\r\n".
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("\n", "\r\n").getBytes("UTF-8"));
        NovelReadLocalTxtActivity a = open(f).get();
        waitFor(a, "crlf.txt", "第一章 山村少年");
        // This bookmarks the first page of chapter one before switching chapters.
        a.findViewById(R.id.img_book_mark).performClick();
        a.findViewById(R.id.tv_directory).performClick();
        assertEquals(Arrays.asList("第一章 山村少年", "第二章 远行", "第三章 进城"), catalog(a));
        row((RecyclerView) a.findViewById(R.id.rv_catalog), 1).findViewById(R.id.ll_item).performClick();
        // excerpt is empty while a page loads, so the wait needs text that no longer belongs to
        // chapter one.
        TestSupport.idleUntil(() -> !excerpt().isEmpty() && !excerpt().startsWith("第一章"));
        assertTrue(excerpt(), excerpt().startsWith("第二章 远行"));
        // the first pages of two chapters are two bookmarks, not one
        a.findViewById(R.id.img_book_mark).performClick();
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linePagesReachEveryLineOfALongFile() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "long.txt");
        char[] lines = new char[1000000];
        Arrays.fill(lines, '\n');
        Files.write(f.toPath(), (new String(lines) + "末行").getBytes("UTF-8"));
        // 1,000,001 lines read by the readers' MAX_ROW lines a page: 1001 pages, one line on the last
        int[] pages = LocalTxtHelper.exeSubchapterI(f.getAbsolutePath());
        assertEquals(1001, pages[0]);
        assertEquals(1, pages[1]);
    }

    @Test
    public void fileTaskIdlesWithoutSpinningAndStops() throws Exception {
        // The task runs on its own thread for 500 ms. Its CPU time is read before destory, so it
        // covers only the idle period, and 50,000,000 ns (50 ms) allows no busy loop. After
        // destory, run must return within the 2 s join.
        LocalFileTask task = new LocalFileTask();
        Thread thread = new Thread(task);
        thread.start();
        Thread.sleep(500);
        long cpu = ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.getId());
        task.destory();
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue("cpu ns " + cpu, cpu < 50000000L);
    }

    /**
     * Fills both path fields with the absolute path and marks the bean as a scanned file. It
     * launches through JumperHelper, takes the recorded intent from the shadow application, checks
     * that the package manager resolves it to the reader, and then runs setup (create, start,
     * resume) on that intent.
     */
    private static ActivityController<NovelReadLocalTxtActivity> open(File f) {
        Application app = RuntimeEnvironment.getApplication();
        LocalFiles bean = new LocalFiles();
        bean.name = f.getName();
        bean.absPath = bean.path = f.getAbsolutePath();
        bean.size = f.length();
        bean.type = LocalFiles.SCAN_FILE;
        Bundle bs = new Bundle();
        bs.putSerializable("bean", bean);
        JumperHelper.launchActivity(app, bs, ComponentParams.LOCAL_TXT_READS_TYPE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NovelReadLocalTxtActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(NovelReadLocalTxtActivity.class, intent).setup();
    }

    /** Waits until the reader shows the chapter name (if given) and a page that begins with the text. */
    private static void waitFor(NovelReadLocalTxtActivity a, String chapter, String text) throws Exception {
        TextView name = (TextView) a.findViewById(R.id.tv_chapter_name);
        // Only the first 30 characters at most are compared, because excerpt is capped at 30. A
        // longer expected text is cut to its first 30 characters.
        TestSupport.idleUntil(() -> (chapter == null || name.getText().toString().trim().equals(chapter))
                && excerpt().startsWith(text.substring(0, Math.min(30, text.length()))));
    }

    /** The first 30 characters of the shown page, as the bookmark button records them. */
    private static String excerpt() {
        // While loading, the handle or its page may not exist yet. Any RuntimeException therefore
        // reads as an empty page, and the pollers keep waiting.
        try {
            return NovelChapterBitmapHandle.novelChapterBitmapHandle.getMarksDetail().getContent();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Waits for the catalog adapter, then returns the chapter names trimmed of padding.
     */
    private static List<String> catalog(NovelReadLocalTxtActivity a) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_catalog);
        TestSupport.idleUntil(() -> rv.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (ChapterModel m : ((ReadLocalCatalogAdapter) rv.getAdapter()).datas) names.add(m.getChapter_name().trim());
        return names;
    }

    /**
     * Reads the bookmark list as it is, without waiting, so it is only meaningful once the reader
     * has loaded that file's bookmarks.
     */
    private static List<String> marks(NovelReadLocalTxtActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_bookmark);
        for (Object m : ((ReadBookMarksAdapter) rv.getAdapter()).getData()) {
            out.add(((BookMarksModel) m).getContent());
        }
        return out;
    }

    private static File book(String file, String charset, String... headings) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String h : headings) {
            sb.append(h).append('\n');
            String word = h.substring(h.indexOf(' ') + 1);
            for (int i = 1; i <= 30; i++) sb.append("　　").append(word).append("，第").append(i).append("行，薄雾慢慢散去。\n");
        }
        File f = new File(Environment.getExternalStorageDirectory(), file);
        Files.write(f.toPath(), sb.toString().getBytes(charset));
        return f;
    }

    /**
     * Measures and lays out the list at 1080×1920 so that view holders are created. If a position
     * still has no holder, findViewHolderForAdapterPosition returns null and this throws.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
