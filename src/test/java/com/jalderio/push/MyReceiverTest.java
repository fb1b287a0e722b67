/*
 * Sends the broadcast JPush sends when a notification is tapped, each time with a different
 * jump_type JSON extra, and checks which activity the receiver starts. Type 1 opens the book page
 * with novel_id, type 2 opens About, and type 3 opens a web page. Type 3 goes through login while
 * no user is signed in. A stub server backs the screens that load data.
 */
package com.jalderio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** JPush: a tapped notification (NOTIFICATION_OPENED with the JPush extras) opens the screen of its jump type. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StubServer.stop();
        // Resets the static user so later tests don't see the one set below.
        MainActivity.userInfoModel = null;
    }

    /** Sends the broadcast JPush sends when the user taps a notification; returns the screen it opened. */
    private Intent tap(String extra) {
        // Targets this app's package and carries a notification id plus the JSON string the
        // receiver reads.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()).addCategory("com.galnetec.novel")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
        // Runs the queued broadcast on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the most recent start, so each tap sees only the activity it opened.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOpensTheScreenOfItsJumpType() throws Exception {
        StubState state = TestSupport.server().state();
        Intent next = tap("{\"jump_type\":1,\"novel_id\":\"102\"}");
        assertEquals(NovelInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("novel_id"));

        next = tap("{\"jump_type\":2}");
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // Building About also runs its version check, which ends in the up-to-date toast.
        Robolectric.buildActivity(AboutActivity.class, next).setup();
        TestSupport.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        next = tap("{\"jump_type\":3,\"url\":\"http://webh5.bookapp.example/act.html\",\"htitle\":\"\"}");
        // With no signed-in user, the web jump opens login and passes along the URL and title.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://webh5.bookapp.example/act.html", next.getStringExtra("adUrl"));
        // An empty htitle falls back to 活动.
        assertEquals("活动", next.getStringExtra("title"));

        // Signs in by putting a stub token into the application and a type 1 user info object into
        // MainActivity's static field.
        String token = state.login(state.userByPhone("13800138000"));
        ((MyApplication) app).setToken(token);
        MainActivity.userInfoModel = new UserInfoModel();
        MainActivity.userInfoModel.setType("1");
        next = tap("{\"jump_type\":3,\"url\":\"http://webh5.bookapp.example/act.html\",\"htitle\":\"双倍书豆\"}");
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("双倍书豆", next.getStringExtra("title"));
        // The opened URL has the token and platform=2 added as query parameters.
        assertTrue(next.getStringExtra("url").startsWith("http://webh5.bookapp.example/act.html?token=" + token + "&platform=2"));
    }
}
