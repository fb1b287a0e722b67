/*
 * Saves three RackBookModel rows in the LitePal database, two on the shelf and one off, and signs
 * user 100001 in. The auto-buy screen must count and list only the two shelf books, each with its
 * switch state. Tapping the first row's state must write automaticPurchase 1 to that user's row,
 * and a freshly built screen must read it back as on. The state helper forces a layout because a
 * RecyclerView has no view holders until it is measured and laid out.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialogTest.signIn;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The auto-buy list: the shelf books with their switch; a toggle is kept on the shelf book. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticBuySettingActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Saves at once, so the row exists before any activity queries the database; auto is the
     * automaticPurchase flag, where 0 shows as off and 1 as on in the assertions.
     */
    private static RackBookModel book(String id, String name, boolean onShelf, int auto) {
        RackBookModel m = new RackBookModel();
        m.setNovel_id(id);
        m.setNovel_name(name);
        m.setAddRack(onShelf);
        m.setAutomaticPurchase(auto);
        m.save();
        return m;
    }

    private static String state(AutomaticBuySettingActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_automatic_buy);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 480 by 2000 layout is tall enough
        // for the rows checked here to get view holders.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void listsShelfBooksAndKeepsToggle() throws Exception {
        signIn(TestSupport.server(), "100001");
        book("101", "青石巷的春天", true, 0);
        book("102", "星河剑歌", true, 1);
        book("104", "槐花落时", false, 0);
        AutomaticBuySettingActivity a = Robolectric.buildActivity(AutomaticBuySettingActivity.class).setup().get();
        assertEquals("共2本书可设置自动购买功能", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("已关闭", state(a, 0));
        assertEquals("已开启", state(a, 1));

        RecyclerView rv = a.findViewById(R.id.rv_automatic_buy);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_state).performClick();
        // The query also filters on user_id, so the toggle must have been saved against the
        // signed-in user, not just the novel.
        assertEquals(1, DataSupport.where("novel_id = ? and user_id = ?", "101", "100001").find(RackBookModel.class).get(0).getAutomaticPurchase());
        AutomaticBuySettingActivity again = Robolectric.buildActivity(AutomaticBuySettingActivity.class).setup().get();
        // A new activity reads the database again, so this shows that the change was persisted
        // rather than just drawn.
        assertEquals("已开启", state(again, 0));
    }
}
