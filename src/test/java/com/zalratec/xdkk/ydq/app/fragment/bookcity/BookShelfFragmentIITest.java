/*
 * Covers the shelf page of the first tab. It checks which books the page lists from the server and
 * the local database, the banner's two kinds of target, the add tile, how a tap on a book picks
 * the reader, and that a token the server rejects still leaves a single listing. startLoggedIn
 * stores a token and a local TXT row before the activity starts. The view helpers walk the shelf's
 * view tree by hand, matching books by their visible name text and banner pages by content
 * description.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.base.bean.LocalFiles;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.readlogical.NovelReadLocalTxtActivity;
import com.zalratec.xdkk.ydq.app.widget.ShujiaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import stub.server.StubState;

/** The shelf page (tab 0 of MainActivity, page 0 of BookRackIIFragment) and opening its books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentIITest {

    @After
    public void tearDown() {
        StubServer.stop();
        // A static field that would otherwise carry one test's user into the next test.
        MainActivity.userInfoModel = null;
    }

    @Test
    public void showsLocalAndServerBooksBannerAndAddTile() throws Exception {
        final MainActivity activity = startLoggedIn(TestSupport.server().state());
        final BookShelfFragmentII shelf = shelf(activity);
        // Four slots: two server books, the local TXT, and the trailing add tile, whose name is
        // empty.
        TestSupport.idleUntil(() -> names(shelf).size() == 4);
        assertEquals("[星河剑歌, 青石巷的春天, 我的小说, ]", names(shelf).toString());
        // The two server books were also saved as rack rows for user 100001 with isAddRack set.
        assertEquals(2, DataSupport.where("user_id = ? and isAddRack = ?", "100001", "1").find(RackBookModel.class).size());

        // The first ViewPager inside the shelf list is the banner.
        ViewPager banner = (ViewPager) find(shelf.mCommonRecycleview, ViewPager.class, null);
        // Switching without smooth scrolling puts the page in place at once, before its view is
        // searched.
        banner.setCurrentItem(0, false);
        // Banner pages are found by content description; this one leads to the book's detail page.
        find(banner, View.class, "星河剑歌 热血连载中").performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("102", info.getStringExtra("novel_id"));
        // The page at index 2 is a link banner and opens WebActivity with its URL instead.
        banner.setCurrentItem(2, false);
        find(banner, View.class, "新人福利").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://webh5.novel-reader.example/welfare.html", web.getStringExtra("url"));

        // The add tile has no name, and tapping its picture switches the app to the book city
        // fragment.
        item(shelf, "").mPicture.performClick();
        TestSupport.idleUntil(() -> visible(activity) instanceof BookCityFragmentII);
    }

    @Test
    public void opensOnlineBookAtSavedChapterAndLocalTxtInItsReader() throws Exception {
        final MainActivity activity = startLoggedIn(TestSupport.server().state());
        final BookShelfFragmentII shelf = shelf(activity);
        TestSupport.idleUntil(() -> names(shelf).size() == 4);
        // The chapter is saved on the row before the tap, so the test can see whether opening the
        // book keeps it.
        RackBookModel saved = DataSupport.where("novel_id = ?", "101").find(RackBookModel.class).get(0);
        saved.setNowChapter(2);
        saved.save();

        item(shelf, "青石巷的春天").mPicture.performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("101", read.getStringExtra("novel_id"));
        // Opening the book leaves the saved chapter 2 on the row rather than resetting it.
        assertEquals(2, DataSupport.where("novel_id = ?", "101").find(RackBookModel.class).get(0).getNowChapter());

        item(shelf, "我的小说").mPicture.performClick();
        Intent txt = shadowOf(activity).getNextStartedActivity();
        // The local book's intent carries its LocalFiles record, with the path that startLoggedIn
        // stored.
        assertEquals("/sdcard/我的小说.txt", ((LocalFiles) txt.getSerializableExtra("bean")).absPath);
        // The intent is resolved through the package manager rather than read from a component, so
        // implicit routing to the TXT reader passes too.
        assertEquals(NovelReadLocalTxtActivity.class.getName(),
                activity.getPackageManager().resolveActivity(txt, 0).activityInfo.name);
    }

    @Test
    public void rejectedTokenShowsShelfOnceWithoutRetrying() throws Exception {
        // Only the server is prepared; no user logs in on the server side here.
        TestSupport.server();
        ((MyApplication) MyApplication.instance).setToken("token-the-server-does-not-know");
        // A rack row saved before start, with no user id set.
        RackBookModel book = new RackBookModel();
        book.setNovel_id("101");
        book.setNovel_name("青石巷的春天");
        book.setAddRack(true);
        book.save();
        final BookShelfFragmentII shelf = shelf(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestSupport.idleUntil(() -> names(shelf).contains("青石巷的春天"));
        // About two seconds (40 rounds of an idle plus a 50 ms sleep) for any retry after the
        // rejected token to show up as a second listing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Still the single book plus the add tile, with no duplicate from a repeated load.
        assertEquals("[青石巷的春天, ]", names(shelf).toString());
    }

    /** Logs in 13800138000, keeps a local TXT in the database and starts the app on the shelf. */
    public static MainActivity startLoggedIn(StubState state) {
        ((MyApplication) MyApplication.instance).setToken(state.login(state.userByPhone("13800138000")));
        // The TXT row belongs to user 100001, the same user logged in above, so the shelf lists
        // it.
        LocalFiles f = new LocalFiles();
        f.name = "我的小说";
        // path and absPath get the same value.
        f.path = f.absPath = "/sdcard/我的小说.txt";
        f.type = LocalFiles.TXT_FILE;
        f.user_id = "100001";
        f.save();
        // The token and the row are in place before the activity is built, so the first shelf load
        // sees both.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The shelf page is reached through the rack fragment's field, not through the fragment
     * manager.
     */
    public static BookShelfFragmentII shelf(MainActivity activity) {
        return ((BookRackIIFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content)).mBookShelfFragmentII;
    }

    /**
     * Returns the first visible fragment in the manager's list, or null if none is visible.
     */
    private static Fragment visible(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Names under the shelf's visible slots (the add tile shows no name). */
    public static List<String> names(BookShelfFragmentII shelf) {
        // Names come out in the depth-first order of the item views.
        List<String> out = new ArrayList<>();
        for (ShujiaItem i : items(shelf.mCommonRecycleview, new ArrayList<ShujiaItem>())) {
            out.add(name(i));
        }
        return out;
    }

    /**
     * Returns the first slot whose shown name equals the given one; an empty name picks the add
     * tile.
     */
    public static ShujiaItem item(BookShelfFragmentII shelf, String name) {
        for (ShujiaItem i : items(shelf.mCommonRecycleview, new ArrayList<ShujiaItem>())) {
            if (name(i).equals(name)) {
                return i;
            }
        }
        // Failing as an assertion makes a missing book a test failure rather than a null crash
        // later.
        throw new AssertionError("no shelf item " + name);
    }

    private static String name(ShujiaItem i) {
        // A hidden name view counts as an empty name, which is how the add tile is matched.
        return i.mBookeNameFuncTv.getVisibility() == View.VISIBLE ? i.mBookeNameFuncTv.getText().toString() : "";
    }

    /**
     * Collects only visible ShujiaItem views, depth-first; it does not descend into a ShujiaItem,
     * so any nested ones are skipped.
     */
    private static List<ShujiaItem> items(View v, List<ShujiaItem> out) {
        if (v instanceof ShujiaItem) {
            if (v.getVisibility() == View.VISIBLE) {
                out.add((ShujiaItem) v);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                items(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * A pre-order depth-first search that returns the first view of the type whose content
     * description equals the text. A null description matches any view of the type, and a view
     * with no description compares as "null".
     */
    private static View find(View v, Class<?> type, String description) {
        if (type.isInstance(v) && (description == null || description.contentEquals(String.valueOf(v.getContentDescription())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
