/*
 * Signs user 100001 in before each test and opens the catalog from a book's detail page, waiting
 * until the adapter holds every chapter and a row has a view holder. The first test adds twenty
 * chapters to novel 102 to make 25. It checks the lock icons on the second and third rows, and
 * expects a free chapter to open the reader and store chapter 2 on the shelf row. The second test
 * checks that paid chapters open a buy dialog or, with auto-buy on, are charged at once, and that
 * the partner book opens CooperationReadWebActivity.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import stub.server.StubState;

/** The catalog opened from the detail page: paged list, lock icons, free / paid / auto-buy / partner chapters. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Granting WRITE_EXTERNAL_STORAGE on the shadow application keeps permission checks in
        // these screens from failing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        NovelInfoActivityTest.signIn(server, "100001");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the catalog from the book's detail page and waits for all its chapters. */
    private static CatalogActivity catalog(String novelId, int chapters) throws Exception {
        NovelInfoActivity detail = NovelInfoActivityTest.detail(novelId).get();
        detail.findViewById(R.id.ll_catalog).performClick();
        CatalogActivity a = Robolectric.buildActivity(CatalogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_catalog);
        // Math.min(2, chapters - 1) keeps the row index in range: with 2 chapters it waits for row
        // 1 and with 25 for row 2, the highest row the tests tap.
        TestSupport.idleUntil(() -> ((BaseRecyclerViewAdapter) list.getAdapter()).getData().size() == chapters
                && list.findViewHolderForAdapterPosition(Math.min(2, chapters - 1)) != null);
        return a;
    }

    private static View row(CatalogActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.rv_catalog)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitForReader(CatalogActivity a, String novelId) throws Exception {
        TestSupport.idleUntil(() -> {
            // Each poll removes one started intent, so an intent for some other screen is dropped
            // and the next poll looks at the one after it.
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NovelReadActivity.class.getName())
                    && novelId.equals(next.getStringExtra("novel_id"));
        });
    }

    @Test
    public void listsAllPagesWithLocksAndOpensAFreeChapter() throws Exception {
        StubState.Novel n = server.state().novels.get("102");
        // The five chapters the book already has plus these twenty give the 25 that catalog waits
        // for.
        for (int i = 6; i <= 25; i++) {
            n.chapters.add("第" + i + "章 续");
        }
        CatalogActivity a = catalog("102", 25);
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.iv_book_money).getVisibility());
        // Row 1 has no lock and row 2 has one, so the paid chapters of 102 start at the third.
        assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.iv_book_money).getVisibility());

        row(a, 1).findViewById(R.id.ll_item).performClick();
        waitForReader(a, "102");
        // The tap stored the chosen chapter on the user's shelf row: row index 1 is kept as
        // chapter 2.
        assertEquals(2, DataSupport.where("novel_id = ? and user_id = ?", "102", "100001").find(RackBookModel.class).get(0).getNowChapter());
    }

    /** A paid chapter: the one-chapter dialog (long book) or the whole-book dialog (short book); bought at once with auto-buy; a partner book opens on the web. */
    @Test
    public void paidAndPartnerChaptersFollowTheBookKind() throws Exception {
        CatalogActivity a = catalog("102", 5);
        row(a, 2).findViewById(R.id.ll_item).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuySingelChapterDialog
                && ShadowDialog.getLatestDialog().isShowing());

        a = catalog("104", 2);
        row(a, 1).findViewById(R.id.ll_item).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReadAllBookBuyDialog
                && ShadowDialog.getLatestDialog().isShowing());

        ContentValues on = new ContentValues();
        on.put("automaticPurchase", "1");
        // updateAll sets automaticPurchase to 1 on every row for novel 102, whatever its user, so
        // the next catalog buys without asking.
        DataSupport.updateAll(RackBookModel.class, on, "novel_id = ?", "102");
        StubState.User u = server.state().users.get("100001");
        // The balance is read before the tap so that the charge can be checked as a difference.
        int balance = u.balance();
        a = catalog("102", 5);
        row(a, 2).findViewById(R.id.ll_item).performClick();
        waitForReader(a, "102");
        // owned stores novel and chapter number, so 102:3 is the chapter at row 2.
        assertTrue(u.owned.contains("102:3"));
        // Auto-buy must deduct the chapter price of 30 exactly once.
        assertEquals(balance - 30, u.balance());

        a = catalog("103", 3);
        row(a, 0).findViewById(R.id.ll_item).performClick();
        // a has been reassigned, so a lambda can capture it only through this final copy.
        final CatalogActivity partner = a;
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(partner).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CooperationReadWebActivity.class.getName());
        });
    }
}
