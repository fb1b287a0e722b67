/*
 * Tests the recommendation dialog that the novel detail page shows when
 * NovelReadActivity.isOpenAlertDialog is set. The dialog is shown once, loads a recommended novel
 * from the stub server, and on confirm opens the reader for novel 102. Once cancelled, it must
 * ignore a later DownloadOverEvent. Signing in and opening the detail page reuse
 * NovelInfoActivityTest's helpers.
 */
package com.zalratec.xdkk.ydq.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivityTest;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** After leaving the reader early, the detail page offers the server's recommended novel once and reads it. */
@RunWith(RobolectricTestRunner.class)
public class ReadOverAlertDialogTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void recommendsANovelAndStartsReadingIt() throws Exception {
        StubServer server = TestSupport.server();
        NovelInfoActivityTest.signIn(server, "100003");
        NovelReadActivity.isOpenAlertDialog = true; // set by the reader when it closes before chapter 10
        final NovelInfoActivity a = NovelInfoActivityTest.detail("101").get();
        final Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ReadOverAlertDialog && d.isShowing());
        // The preference defaults to true when it is missing, so false shows the dialog recorded
        // that it has been shown.
        assertFalse(a.getSharedPreferences("userInfo", 0).getBoolean("is_sho_read_over_alert", true));

        // Confirming only makes sense after the dialog's private novelInfoModel has been loaded.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(d, "novelInfoModel") != null);
        d.findViewById(R.id.tv_replace_user).performClick();
        // getNextStartedActivity removes each intent it returns, so the poll walks through started
        // intents until it finds the reader opened for 102.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NovelReadActivity.class.getName())
                    && "102".equals(next.getStringExtra("novel_id"));
        });
        assertFalse(d.isShowing());
    }

    @Test
    public void dismissedDialogIgnoresALaterFirstChapterDownload() throws Exception {
        StubServer server = TestSupport.server();
        NovelInfoActivityTest.signIn(server, "100003");
        NovelReadActivity.isOpenAlertDialog = true;
        final NovelInfoActivity a = NovelInfoActivityTest.detail("101").get();
        final Dialog d = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(d, "novelInfoModel") != null);
        d.cancel(); // user closes the recommendation without reading it
        ShadowLooper.idleMainLooper();

        // The event is posted on the default EventBus after the cancel; a dialog still subscribed
        // would react by opening its novel.
        EventBus.getDefault().post(new DownloadOverEvent(1)); // first chapter of some other book downloaded
        ShadowLooper.idleMainLooper();
        // Drains every intent the activity has started; none of them may open novel 102.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; )
            assertFalse("dismissed dialog opened its recommended novel", "102".equals(next.getStringExtra("novel_id")));
    }
}
