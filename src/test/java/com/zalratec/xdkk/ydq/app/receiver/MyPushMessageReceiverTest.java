/*
 * Sends Baidu push notification-click broadcasts with different custom-content JSON and checks
 * which activity is started for each jump type. tap broadcasts the click, drains the main looper
 * so the receiver runs, and takes the intent it started. The logged-in user is the static
 * MainActivity.userInfoModel: the test changes it between taps, and tearDown clears it so later
 * tests start with no user.
 */
package com.zalratec.xdkk.ydq.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Baidu push: a tapped notification with its custom content opens the screen of its jump type. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MainActivity.userInfoModel = null;
    }

    /** Sends the notification-click broadcast the push service delivers; returns the screen it opened. */
    private Intent tap(String customContent) {
        // setPackage makes this an explicit broadcast, delivered only to receivers in this app.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName())
                .putExtra("notification_title", "小说更新").putExtra("notification_content", "点击查看")
                .putExtra("extra_extra_custom_content", customContent));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOpensTheScreenOfItsJumpType() {
        // Jump type 1 is sent as a string and type 2 as a number, so both forms must be parsed.
        Intent next = tap("{\"jump_type\":\"1\",\"novel_id\":\"101\"}");
        assertEquals(NovelInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("novel_id"));
        next = tap("{\"jump_type\":2}");
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isShowDialog", false));

        String act = "{\"jump_type\":3,\"url\":\"http://webh5.bookapp.example/act.html\",\"htitle\":\"活动页\"}";
        next = tap(act);
        // With no user model, the activity link first opens login and carries the page URL along
        // as adUrl.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://webh5.bookapp.example/act.html", next.getStringExtra("adUrl"));
        MainActivity.userInfoModel = new UserInfoModel();
        // A user of type "5" is still sent to login; only type "1" gets the web page with a token
        // appended to the URL.
        MainActivity.userInfoModel.setType("5");
        assertEquals(LoginActivity.class.getName(), tap(act).getComponent().getClassName());
        MainActivity.userInfoModel.setType("1");
        next = tap(act);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("活动页", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").startsWith("http://webh5.bookapp.example/act.html?token="));
    }
}
