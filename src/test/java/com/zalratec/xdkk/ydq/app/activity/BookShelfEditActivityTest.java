/*
 * Starts MainActivity logged in through BookShelfFragmentIITest's helper. It waits for the shelf's
 * four entries and for the first chapter file of one book, and adds a ChapterModel row for novel
 * 101. A long press on a cover must start BookShelfEditActivity, where two books are picked and
 * deleted. The deletion is checked on disk, in the chapter rows, on the shelf fragment, on the
 * server's shelf and in the RackBookModel and LocalFiles rows. The first three are polled together
 * because the delete finishes asynchronously.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfFragmentIITest.item;
import static com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfFragmentIITest.names;
import static com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfFragmentIITest.shelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.base.bean.LocalFiles;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfFragmentII;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookShelfFragmentIITest;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.server.StubServer;
import stub.server.StubState;

/** Editing the shelf: long-press a cover, select books, delete them. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfEditActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
        // userInfoModel is static and outlives the test under Robolectric, so it is cleared here
        // as well.
        MainActivity.userInfoModel = null;
    }

    @Test
    public void deletesSelectedBooksFromServerDatabaseFolderAndShelf() throws Exception {
        StubState state = TestSupport.server().state();
        MainActivity main = BookShelfFragmentIITest.startLoggedIn(state);
        final BookShelfFragmentII shelf = shelf(main);
        // The shelf fills from the server, so its names are polled until all four entries are
        // there.
        TestSupport.idleUntil(() -> names(shelf).size() == 4);
        final File folder = new File(BookFileDownload.READER_PATH + "青石巷的春天");
        // Waiting for 1.txt makes sure the folder exists first, so its absence later shows that
        // the delete removed it.
        TestSupport.idleUntil(() -> new File(folder, "1.txt").exists());
        // A chapter row for novel 101 gives the delete something to remove from the chapter table.
        ChapterModel chapter = new ChapterModel();
        chapter.setNovel_id("101");
        chapter.save();

        item(shelf, "星河剑歌").mPicture.performLongClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        BookShelfEditActivity activity = Robolectric.buildActivity(BookShelfEditActivity.class, edit).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.common_recycleview);
        // The edit grid must list the same four entries the shelf showed.
        assertEquals(4, grid.getAdapter().getItemCount());
        pick(grid, "青石巷的春天");
        pick(grid, "我的小说");
        assertEquals("已选择2本", ((TextView) activity.findViewById(R.id.selc_desc_func_tv)).getText().toString());
        activity.findViewById(R.id.del_desc_func_tv).performClick();

        // Only 星河剑歌 and an entry with an empty name may remain on the shelf once the folder and
        // chapter rows are gone.
        TestSupport.idleUntil(() -> !folder.exists() && DataSupport.findAll(ChapterModel.class).isEmpty()
                && names(shelf).toString().equals("[星河剑歌, ]"));
        // Of the server's shelf for this user only 102 is left, so the picked shelf book was
        // removed there too.
        assertEquals("[102]", state.userByPhone("13800138000").shelf.toString());
        assertEquals(1, DataSupport.findAll(RackBookModel.class).size());
        assertEquals("102", DataSupport.findAll(RackBookModel.class).get(0).novel_id);
        // No LocalFiles row may survive the delete.
        assertTrue(DataSupport.findAll(LocalFiles.class).isEmpty());
    }

    /**
     * Searches only the children currently laid out, so the book must be on screen. Clicking its
     * cover selects it, and a name that is not found fails the test.
     */
    private static void pick(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.booke_name_func_tv)).getText())) {
                grid.getChildAt(i).findViewById(R.id.picture).performClick();
                return;
            }
        }
        throw new AssertionError("no book " + name);
    }
}
