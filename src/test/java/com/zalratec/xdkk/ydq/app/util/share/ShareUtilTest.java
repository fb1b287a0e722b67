/*
 * Checks under Robolectric that, once the app has started, the share content provider holds
 * exactly one row whose shareappid column reads ",null", and that ShareUtil.isShare ends false.
 * The query is repeated through TestSupport.idleUntil until that row is there, and only then are
 * both values asserted.
 */
package com.zalratec.xdkk.ydq.app.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.net.Uri;

import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At start the share helper finds no helper app (nothing is decoded), writes the share row and clears isShare. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void startWritesTheShareRowAndClearsIsShare() throws Exception {
        Uri uri = Uri.parse(ContentProviderShare.shareUri);
        // A one-slot array lets the lambda hand the column value out, since a lambda can only
        // capture effectively final locals.
        String[] row = new String[1];
        TestSupport.idleUntil(() -> {
            // Try-with-resources closes the cursor after each poll, so repeated polling leaves no
            // cursor open.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                if (c.moveToFirst()) {
                    row[0] = c.getString(c.getColumnIndex("shareappid"));
                }
                // The wait ends only when the column has a value and there is exactly one row; two
                // rows never satisfy it.
                return row[0] != null && c.getCount() == 1;
            }
        });
        assertEquals(",null", row[0]);
        assertFalse(ShareUtil.isShare);
    }
}
