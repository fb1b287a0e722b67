/*
 * Drives MainActivity to the find tab under Robolectric and calls the JavaScript bridge object
 * that the fragment registers on its WebView directly, as the page script would. Each call is
 * checked by the activity it starts: the reader, the detail page, login for the recharge page, and
 * search. setUp clears the static fast-click stamp and the reader-open flag, and the test calls it
 * again between taps. tearDown stops the stub server that TestSupport.server() prepares.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The find tab: find.html with the bridge; the page opens the reader and the detail. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
        NovelReadActivity.IS_OPENED = -1; // no reader left open by an earlier test
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void findPageOpensReaderAndDetail() throws Exception {
        TestSupport.server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_find).performClick();
        // Runs the queued main-thread work so the tab switch's fragment transaction has committed
        // before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        FindFragment find = null;
        // Keeps the last FindFragment found; if none is attached, find stays null and the next
        // line fails with a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof FindFragment) find = (FindFragment) f;
        WebView web = (WebView) find.getView().findViewById(R.id.webView);
        // The page is loaded with a token query parameter appended; only the prefix is checked, so
        // any token value passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://webh5.reader.example/find.html?token="));
        // The bridge is fetched by the name it was registered under, so the test calls the same
        // object the page script would.
        HyBridBookCityInterface bridge = (HyBridBookCityInterface) shadowOf(web).getJavascriptInterface("HybridBookCity");

        bridge.startRead("101");
        // The reader start is waited for rather than read at once; peek leaves the intent queued
        // for the next line to take.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("101", read.getStringExtra("novel_id"));

        setUp(); // the next tap comes a while later
        bridge.intoBookDetailPage("102");
        // The detail page is read straight after the call, with no waiting.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("novel_id"));

        // the recharge page needs a login
        bridge.intoWebPage("充值", "http://webh5.novel-reader.example/pay.html");
        // Without a login, the recharge entry shows the please-log-in toast and sends the user to
        // LoginActivity instead of the page.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The search box inside the fragment's view acts as a button and opens SearchActivity.
        find.getView().findViewById(R.id.et_input_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
