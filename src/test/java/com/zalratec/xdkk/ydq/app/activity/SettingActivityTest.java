package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: the cache size shown and cleared, and "replace user" opening the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearsTheCacheAndReplacesTheUser() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "NovelReaderCache");
        new File(cache, "covers").mkdirs();
        for (String name : new String[]{"a.0", "covers/b.0"}) {
            try (FileOutputStream out = new FileOutputStream(new File(cache, name))) {
                out.write(new byte[2048]);
            }
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.tv_clean_count);
        assertEquals("4.00KB", size.getText().toString());
        activity.findViewById(R.id.rl_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0KB", size.getText().toString());
        assertEquals("0.0KB", activity.getCacheSize());

        activity.findViewById(R.id.tv_replace_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
