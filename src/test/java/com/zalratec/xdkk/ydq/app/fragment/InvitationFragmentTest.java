/*
 * Logs a stub-server user in, opens the invite tab of MainActivity and checks the WebView page
 * URL. It then drives the JavaScript bridge to open the share dialog twice: once for the
 * share-target path and once for the bookmark poster dialog. Next it checks the strategy entry,
 * and the retry button of the no-network cover for a logged-in user and for a visitor. The token
 * kept in MyApplication is shared state: the test sets it, clears it, and reads back the one a
 * visitor login stores.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stub.server.StubServer;
import stub.server.StubState;

/** The invite tab: the page with the bridge, the share dialog, the bookmark poster, the strategy page, and the retry on the no-network cover for a user and a visitor. */
@RunWith(RobolectricTestRunner.class)
public class InvitationFragmentTest {

    /**
     * Share payload handed to shareBook; its commission field is what the dialog shows as a
     * percentage, so "30" is shown as "30%".
     */
    private static final String SHARE = "{\"title\":\"星河剑歌\",\"desc\":\"少年剑客\",\"imgUrl\":\"http://api.novel-reader.example/img/cover/102.png\","
            + "\"jumpUrl\":\"http://webh5.novel-reader.example/novelshare.html?novel_id=102\",\"nid\":\"102\",\"bnid\":\"5102\","
            + "\"companytype\":\"1\",\"num\":\"1\",\"uid\":\"100001\",\"channel_id\":\"1\",\"ticket\":\"10书券\",\"commission\":\"30\",\"type\":0}";

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loadsThePageSharesAPosterAndLogsAVisitorIn() throws Exception {
        // The token comes from the stub state's own login, so the server and the app hold the same
        // one.
        StubState state = TestSupport.server().state();
        String token = state.login(state.users.get("100001"));
        MyApplication.getInstance().setToken(token);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.wv_html_show);
        // The page URL must carry this exact token as the first query value, with platform=2 right
        // after it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.novelapp.example/invitation.html?token=" + token + "&platform=2"));

        HyBridBookCityInterface bridge = (HyBridBookCityInterface) shadowOf(web).getJavascriptInterface("HybridBookCity");
        // shareBook is handed the JSON URL-encoded in UTF-8.
        bridge.shareBook(URLEncoder.encode(SHARE, "UTF-8"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("30%", ((TextView) share.findViewById(R.id.tv_percentage)).getText().toString());
        // Tapping ll_wx shows the installing-helper toast rather than sharing.
        share.findViewById(R.id.ll_wx).performClick();
        assertEquals("分享助手安装中,请稍后...", ShadowToast.getTextOfLatestToast());
        // A second share call gives a new latest dialog for the poster path.
        bridge.shareBook(URLEncoder.encode(SHARE, "UTF-8"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_book_tags).performClick();
        // Waits until the latest dialog is the poster dialog, however long its setup takes on the
        // looper.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowBookTagsDialog);
        // Drops the activities started so far, so the next read returns the one that the strategy
        // tap starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.rl_strategy).performClick();
        // The strategy page is opened through the API base URL with the token attached.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").startsWith(Ports.BASE_URL + "Invitation/loadStrategyView?token="));

        // "retry" on the no-network cover: a logged-in user keeps the session, a visitor is logged in; both get the page
        View cover = activity.findViewById(R.id.rl_network_null);
        // The cover is forced visible so the retry tap has something to hide.
        cover.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tv_link_network).performClick();
        // Retry hides the cover at once, and the next check shows that it leaves the logged-in
        // token unchanged.
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(token, MyApplication.getInstance().getToken());
        cover.setVisibility(View.VISIBLE);
        // An empty token makes the app a visitor for the next retry.
        MyApplication.getInstance().setToken("");
        activity.findViewById(R.id.tv_link_network).performClick();
        // Waits until the visitor login has stored a non-empty token.
        TestSupport.idleUntil(() -> !MyApplication.getInstance().getToken().isEmpty());
        // The stub state records the new session's user with type "5", the visitor type this test
        // expects.
        assertEquals("5", state.userByToken(MyApplication.getInstance().getToken()).type);
        assertEquals(View.GONE, cover.getVisibility());
        // The page was loaded again with the visitor's token as a complete query value, since the
        // check needs the ampersand that follows it.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?token=" + MyApplication.getInstance().getToken() + "&"));
    }
}
