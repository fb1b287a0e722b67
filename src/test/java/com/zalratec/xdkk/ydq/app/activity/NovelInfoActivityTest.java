/*
 * Exercises the book detail screen against the stub server. Each test builds the screen with a
 * novel_id extra and waits until the static NovelInfoActivity.novelInfoModel holds that id. The
 * public static helpers signIn and detail set the app's token and the static user model, and start
 * a detail page, so other tests can reuse them. The tests check the texts and lists loaded from
 * the server. They check that reading leaves a shelf row and the first chapter file before the
 * reader starts, and that adding to the shelf updates both the server and the local LitePal rows.
 * They also check how download reacts to each book kind and to a signed-out user.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.AllBookBuyDialog;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.server.StubServer;
import stub.server.StubState;

/** Book detail: texts and lists from the server, add to shelf, read, download choices. */
@RunWith(RobolectricTestRunner.class)
public class NovelInfoActivityTest {

    /**
     * A fresh stub server per test, made in setUp and stopped in tearDown.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Grants the storage permission up front so the app's permission checks pass during this
        // run.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Signs the seeded user in as the app keeps it (token + MainActivity.userInfoModel); null signs out. */
    public static void signIn(StubServer server, String userId) {
        // The defaults describe a signed-out user: an empty token and a null user model.
        UserInfoModel info = null;
        String token = "";
        if (userId != null) {
            // users maps a user id to its seeded record, and login returns the token the stub
            // server issues for it.
            StubState.User u = server.state().users.get(userId);
            token = server.state().login(u);
            info = new UserInfoModel();
            info.setUser_id(u.id);
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(token);
        MainActivity.userInfoModel = info;
    }

    /** Starts the detail page with the intent launchNovelInfoActivity builds and waits for the book. */
    public static ActivityController<NovelInfoActivity> detail(String novelId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelInfoActivity.class).putExtra("novel_id", novelId);
        ActivityController<NovelInfoActivity> c = Robolectric.buildActivity(NovelInfoActivity.class, intent).setup();
        // The wait compares the novel id, not just non-null, because the static model can still
        // hold the book of an earlier detail page.
        TestSupport.idleUntil(() -> NovelInfoActivity.novelInfoModel != null
                && novelId.equals(NovelInfoActivity.novelInfoModel.getNovel_id()));
        return c;
    }

    private static NovelInfoActivity open(String novelId) throws Exception {
        return detail(novelId).get();
    }

    private static String text(NovelInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBookReadsFromChapterOneAndAddsToShelf() throws Exception {
        signIn(server, "100003");
        final NovelInfoActivity a = open("101");
        assertEquals("青石巷的春天", text(a, R.id.tv_novel_name));
        assertEquals("林晚舟", text(a, R.id.tv_author_name));
        assertTrue(text(a, R.id.tv_novel_content).startsWith("江南小城的青石巷里"));
        // Two similar books and one comment are what the stub data holds for book 101.
        assertEquals(2, ((BaseRecyclerViewAdapter) ((RecyclerView) a.findViewById(R.id.rv_similar)).getAdapter()).getData().size());
        assertEquals(1, ((BaseRecyclerViewAdapter) ((RecyclerView) a.findViewById(R.id.rv_comment)).getAdapter()).getData().size());

        a.findViewById(R.id.tv_start_read).performClick();
        // The reader starts only after asynchronous work, so the check polls for an intent naming
        // NovelReadActivity with novel_id 101.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NovelReadActivity.class.getName())
                    && "101".equals(next.getStringExtra("novel_id"));
        });
        // Opening the book to read leaves a local shelf row for this book and user at chapter 1.
        // It also saves that chapter's text as 1.txt in the book's folder.
        RackBookModel book = DataSupport.where("novel_id = ? and user_id = ?", "101", "100003").find(RackBookModel.class).get(0);
        assertEquals(1, book.getNowChapter());
        assertTrue(new File(book.getBookPath(), "1.txt").isFile());

        a.findViewById(R.id.tv_add).performClick();
        // The button label changes once the add request completes. The following checks then find
        // the book on the server shelf and exactly one local row, now flagged as on the rack, so
        // no second row was added.
        TestSupport.idleUntil(() -> "已加书架".equals(text(a, R.id.tv_add)));
        assertTrue(server.state().users.get("100003").shelf.contains("101"));
        List<RackBookModel> rack = DataSupport.where("novel_id = ? and user_id = ?", "101", "100003").find(RackBookModel.class);
        assertEquals(1, rack.size());
        assertTrue(rack.get(0).isAddRack());
    }

    /** A partner book is read on the web; download: one-price book, whole book, limited-free refusal, visitor to login. */
    @Test
    public void readAndDownloadFollowTheBookKind() throws Exception {
        signIn(server, "100003");
        NovelInfoActivity a = open("103");
        a.findViewById(R.id.tv_start_read).performClick();
        // A partner book starts CooperationReadWebActivity straight from the click, with no wait,
        // instead of the native reader.
        assertEquals(CooperationReadWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The dialog type follows the book's kind in the stub data: book 101 gives
        // FreeChapterDialog, book 104 gives AllBookBuyDialog.
        open("101").findViewById(R.id.tv_down_book).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeChapterDialog);
        open("104").findViewById(R.id.tv_down_book).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllBookBuyDialog);

        // Changing book 102's discount_type to "0" before it is opened is what turns its download
        // tap into the limited-free refusal toast.
        server.state().novels.get("102").s.put("discount_type", "0");
        open("102").findViewById(R.id.tv_down_book).performClick();
        assertEquals("限免书籍不可下载", ShadowToast.getTextOfLatestToast());

        // Signing out makes download toast and start LoginActivity; that start is recorded on the
        // application's shadow, not the activity's.
        signIn(server, null);
        a = open("101");
        a.findViewById(R.id.tv_down_book).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Share tapped before the book has come (an id the server doesn't know): a toast, no share dialog to crash in. */
    @Test
    public void shareBeforeTheBookHasLoadedSaysItIsStillLoading() throws Exception {
        NovelInfoActivity.novelInfoModel = null; // as the onDestroy of an earlier detail page leaves it
        Intent intent = new Intent(app, NovelInfoActivity.class).putExtra("novel_id", "999");
        NovelInfoActivity a = Robolectric.buildActivity(NovelInfoActivity.class, intent).setup().get();
        // The tap comes right after setup, with no waiting, while the model is still null.
        a.findViewById(R.id.rl_share).performClick();
        assertEquals("数据还在加载中", ShadowToast.getTextOfLatestToast());
    }
}
