/*
 * Checks the settings screen's cache line and its replace-user action. A book cover is loaded
 * through GlideHelperUtil first, so the NovelReaderCache folder under the app cache directory
 * holds files before SettingActivity reads its size. Confirming the clear dialog must show the
 * success toast, set the label to 0.0KB and bring getCacheSize() to 0.0KB. Replace user must then
 * start LoginActivity and close the settings screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StubServer;

/** Settings: the size of the images Glide keeps, shown and cleared, and "replace user" opening the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void clearsTheCacheAndReplacesTheUser() throws Exception {
        TestSupport.server();
        // The folder that the size label measures; the comment further down names it as the one
        // Glide keeps the cover in.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "NovelReaderCache");
        ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
        // A fixed 60 by 80 size gives the image request a target size to resolve against, since
        // the view is never laid out on screen.
        cover.setLayoutParams(new ViewGroup.LayoutParams(60, 80));
        GlideHelperUtil.initBookConverImage(RuntimeEnvironment.getApplication(), Ports.BASE_URL + "img/cover/101.png", cover);
        // Waits until the cover is drawn and the folder holds more than one entry, so the size
        // read at creation cannot be 0.0KB.
        TestSupport.idleUntil(() -> cover.getDrawable() != null && cache.list() != null && cache.list().length > 1);
        // Built only after the cache is filled, because the size label is computed when the screen
        // starts.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.tv_clean_count);
        assertNotEquals("0.0KB", size.getText().toString()); // Glide keeps the cover in that folder
        // The clear row first shows a confirmation AlertDialog, and nothing is cleared until its
        // positive button is pressed.
        activity.findViewById(R.id.rl_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the toast and the label are updated before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0KB", size.getText().toString());
        // The label and getCacheSize() are checked separately, and the wait lets the folder itself
        // measure zero as well.
        TestSupport.idleUntil(() -> "0.0KB".equals(activity.getCacheSize()));

        activity.findViewById(R.id.tv_replace_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that the screen closed itself after starting the login screen.
        assertTrue(activity.isFinishing());
    }
}
