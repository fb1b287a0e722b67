/*
 * Starts MoreBookActivity with a plain intent and no stub server. Its adapter still reports one
 * item, and once the main looper lays out that row, its first child shows the empty-data text.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more books" page started by intent: it loads nothing, so it shows the empty-list row. */
@RunWith(RobolectricTestRunner.class)
public class MoreBookActivityTest {

    @Test
    public void showsAnEmptyList() {
        MoreBookActivity activity = Robolectric.buildActivity(MoreBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreBookActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_more_book_list);
        // With no books loaded, the single item is the empty-state row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Idling lets the RecyclerView lay out, so getChildAt(0) returns the row instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无数据", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
