/*
 * Runs the today's-free screen on a changed copy of the server's seed data. seed.json is copied
 * into a temporary directory with novel 104 given two free chapters, and the original chapters
 * folder is linked beside it. The stub.server.data property points the server at that directory
 * before it starts. The test fetches the free list over HTTP, parses it with
 * TodayFreeChargeInfoResponse and passes the result as the "model" extra. Tapping read on each of
 * the two books must open NovelReadActivity for that book and store its chapters in LitePal,
 * without touching the other book's rows.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.FlippableStackView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import stub.server.StubServer;

/** Today's free books, opened with the "model" extra as BookRackFragment builds it. */
@RunWith(RobolectricTestRunner.class)
public class TodayFreeActivityTest {

    @After
    public void tearDown() {
        // The stub server reads its data directory when it starts, which is why the property is
        // set before TestSupport.server().
        StubServer.stop();
        // Clearing the property keeps later tests from picking up this test's temporary directory.
        System.clearProperty("stub.server.data");
    }

    @Test
    public void showsTodaysFreeBooksAndOpensOneForReading() throws Exception {
        // the seed has one wholly free book; a copy of it makes 104 (two chapters) free too
        Path data = Files.createTempDirectory("seed");
        // A relative path, resolved against the working directory the tests run in.
        File seed = new File("stubs/server/data");
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(new File(seed, "seed.json").toPath()), StandardCharsets.UTF_8));
        for (Object novel : json.getJSONArray("novels")) {
            // The literal is the receiver of equals, so a novel without novel_id is simply
            // skipped.
            if ("104".equals(((JSONObject) novel).getString("novel_id"))) {
                ((JSONObject) novel).put("free_chapters", 2);
            }
        }
        // Only seed.json is rewritten; the chapters come through the link made on the next line.
        Files.write(data.resolve("seed.json"), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        // A symbolic link shares the original chapter files unchanged instead of copying them.
        Files.createSymbolicLink(data.resolve("chapters"), new File(seed, "chapters").getAbsoluteFile().toPath());
        // Must come before TestSupport.server() on the next line, which starts the server.
        System.setProperty("stub.server.data", data.toString());
        TestSupport.server();

        TodayFreeChargeInfoResponse r = new TodayFreeChargeInfoResponse();
        try (InputStream in = new URL(Ports.BASE_URL + "BookShelf/getTodayFreeList").openStream()) {
            // The \A delimiter makes the Scanner return the whole response as one token, and
            // parseResponse takes that text.
            r.parseResponse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        Bundle bundle = new Bundle();
        // The parsed result goes in under "model", the key the activity reads, in the same way the
        // bookshelf fragment passes it.
        bundle.putSerializable("model", r.getResult());
        // Granted because opening a book writes chapter files under READER_PATH, which is checked
        // further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final TodayFreeActivity activity = Robolectric.buildActivity(TodayFreeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodayFreeActivity.class).putExtras(bundle)).setup().get();

        FlippableStackView stack = (FlippableStackView) activity.findViewById(R.id.fsv_stack_view);
        // Two books: the one that is wholly free in the seed, plus 104 now that it has free
        // chapters.
        assertEquals(2, stack.getAdapter().getCount());
        View book = null;
        // Children are searched by title, because the test does not rely on their order in the
        // stack.
        for (int i = 0; i < stack.getChildCount(); i++) {
            if ("槐花落时".contentEquals(((TextView) stack.getChildAt(i).findViewById(R.id.tv_book_name)).getText())) {
                book = stack.getChildAt(i);
            }
        }
        assertEquals("苏小满", ((TextView) book.findViewById(R.id.tv_author_name)).getText().toString());
        book.findViewById(R.id.tv_read).performClick();

        // The download and the start happen asynchronously; peek leaves the intent in place, so
        // getNextStartedActivity below still returns it.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("104", read.getStringExtra("novel_id"));
        // Two ChapterModel rows, one for each of 104's two chapters.
        assertEquals(2, DataSupport.where("novel_id = ?", "104").find(ChapterModel.class).size());
        // Chapter text is stored under a folder named after the book title, one numbered .txt file
        // per chapter.
        assertTrue(new File(BookFileDownload.READER_PATH + "槐花落时", "1.txt").exists());

        // then the other free book: its catalog is stored and 104's stays where it was
        for (int i = 0; i < stack.getChildCount(); i++) {
            if ("青石巷的春天".contentEquals(((TextView) stack.getChildAt(i).findViewById(R.id.tv_book_name)).getText())) {
                book = stack.getChildAt(i);
            }
        }
        book.findViewById(R.id.tv_read).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("novel_id"));
        // 104 still has its 2 rows, so storing 101's catalog did not replace it.
        assertEquals(2, DataSupport.where("novel_id = ?", "104").find(ChapterModel.class).size());
        // 101 gets its own 3 chapter rows.
        assertEquals(3, DataSupport.where("novel_id = ?", "101").find(ChapterModel.class).size());
    }
}
