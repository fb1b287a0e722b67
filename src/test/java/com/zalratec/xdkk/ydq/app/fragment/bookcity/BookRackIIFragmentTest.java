/*
 * Starts MainActivity on its default shelf fragment and opens the top-right popup menu. It checks
 * the menu's two labels, and that a PopWinShare built with an explicit size keeps that size. The
 * invite entry is tapped before and after a token is stored, so the same tap goes first to login
 * and then to the invitation WebActivity. The upload entry opens the file scanner.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.base.pop.PopWinShare;
import com.file.scan.ScanFilesActivityII;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** The shelf tab's top-right menu: invite (login required) and local upload. */
@RunWith(RobolectricTestRunner.class)
public class BookRackIIFragmentTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void menuInvitesOnlyLoggedInUsersAndOpensLocalUpload() throws Exception {
        StubState state = TestSupport.server().state();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At start the main content holder has the shelf tab's fragment, so the cast holds.
        BookRackIIFragment rack = (BookRackIIFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        rack.mRightFuncIv.performClick();
        assertTrue(rack.mPopWinShare.isShowing());
        // Each menu entry's first child is its label.
        assertEquals("邀请", ((TextView) rack.mPopWinShare.mFunc1Lyaout.getChildAt(0)).getText().toString());
        assertEquals("本地上传", ((TextView) rack.mPopWinShare.mFunc2Layout.getChildAt(0)).getText().toString());
        PopWinShare sized = new PopWinShare(activity, null, 300, 200); // a size given to the menu stays
        assertEquals(300, sized.getWidth());
        assertEquals(200, sized.getHeight());

        // With no token yet, invite shows the login toast and opens LoginActivity.
        rack.mPopWinShare.mFunc1Lyaout.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The stub state issues the token and the app stores it, so the next tap counts as logged
        // in.
        String token = state.login(state.userByPhone("13800138000"));
        ((MyApplication) MyApplication.instance).setToken(token);
        rack.mPopWinShare.mFunc1Lyaout.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.title_invitation), web.getStringExtra("title"));
        // The invitation URL carries the new token as its first query value, with the title taken
        // from the string resource.
        assertTrue(web.getStringExtra("url").startsWith("http://h5.reader.example/invitation.html?token=" + token + "&"));

        // Local upload opens the file scanner activity.
        rack.mPopWinShare.mFunc2Layout.performClick();
        assertEquals(ScanFilesActivityII.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
