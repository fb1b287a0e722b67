/*
 * Checks MainActivity's book-city tab through BookCityFragmentII's fields. After the tab is tapped
 * the test finds the fragment, checks the two channel titles, and checks that the first two pager
 * pages load boys.html and girls.html. It then calls the boys page's HybridBookCity bridge to open
 * a book detail. Paging is driven by scrollToBottom: each bottom scroll asks for the next page
 * number until banLoadMore, and onRefresh reloads and starts again from page 2. The third pager
 * page is the older BookCityFragment. Its pages carry a token, its recharge centre demands a
 * login, and its icons open the welfare page and search.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.webkit.WebView;

import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.StubServer;

/** The book-city tab: boys and girls H5 pages with the bridge and paging, and the old book-city page. */
@RunWith(RobolectricTestRunner.class)
public class BookCityFragmentIITest {

    @Before
    public void setUp() {
        // With the last-click time at 0, the first tap in the test passes the fast-click check.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L); // no tap just before
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void bookCityTabShowsItsPagesAndPagesThroughTheBoysPage() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // publicModel must be loaded, because the welfare url checked near the end starts with its
        // task url.
        TestSupport.idleUntil(() -> MainActivity.publicModel != null);
        activity.findViewById(R.id.tv_tab_book_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookCityFragmentII city = null;
        // The fragment is found by type among those MainActivity's fragment manager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof BookCityFragmentII) city = (BookCityFragmentII) f;
        assertEquals("男生频道", city.mCommonNavigationFuncLayout.mSortFunc1DescTv.getText().toString());
        assertEquals("女生频道", city.mCommonNavigationFuncLayout.mSortFunc2DescTv.getText().toString());
        // Page 0 of the pager adapter is the boys channel; page 1 is the girls channel.
        BookCityContenFragment boys = (BookCityContenFragment) city.mCommonViewPagerAdapter.getItem(0);
        WebView web = boys.wv_html_show;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/boys.html"));
        assertTrue(shadowOf(((BookCityContenFragment) city.mCommonViewPagerAdapter.getItem(1)).wv_html_show).getLastLoadedUrl().endsWith("/girls.html"));

        // a book tapped in the page opens its detail
        HyBridBookCityInterface bridge = (HyBridBookCityInterface) shadowOf(web).getJavascriptInterface("HybridBookCity");
        // Called directly, as the page's script would call it when a book is tapped.
        bridge.intoBookDetailPage("101");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("novel_id"));

        // scrolled to the bottom, the page is asked for the next page until it bans loading more
        web.setMinimumHeight(3000); // the page's content; WebView lays out nothing here
        // Lets the layout pass run, so the new minimum height is in the measured height
        // scrollToBottom reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scrollToBottom(web);
        assertEquals("javascript:pageView.loadMore('2')", shadowOf(web).getLastLoadedUrl());
        scrollToBottom(web);
        // Each bottom scroll asks for one page more than the last: 2, then 3.
        assertEquals("javascript:pageView.loadMore('3')", shadowOf(web).getLastLoadedUrl());
        bridge.banLoadMore();
        scrollToBottom(web);
        // After banLoadMore a bottom scroll sends nothing, so the last url is still the request
        // for page 3.
        assertEquals("javascript:pageView.loadMore('3')", shadowOf(web).getLastLoadedUrl());
        // pull to refresh reloads the page (its page 1) and lets it load more again from page 2
        boys.onRefresh();
        // onRefresh reloads the WebView once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        scrollToBottom(web);
        // The refresh lifts the ban and resets paging, so the next bottom scroll asks for page 2
        // again.
        assertEquals("javascript:pageView.loadMore('2')", shadowOf(web).getLastLoadedUrl());

        // the search icon opens the search
        city.mRightFuncIv.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the third page is the old book city: boys and girls pages, welfare and search icons
        city.mCommonNavigationFuncLayout.mSortFunc3DescTv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookCityFragment old = (BookCityFragment) city.mCommonViewPagerAdapter.getItem(2);
        // Tapping the third title moves the pager to index 2.
        assertEquals(2, city.mCommonViewpagers.getCurrentItem());
        // Both old pages load over https from any host, with a token query.
        assertTrue(lastUrl(old.mManFragment).matches("https://[^/]+/boys\\.html\\?token=.*"));
        assertTrue(lastUrl(old.mWomanFragment).matches("https://[^/]+/girls\\.html\\?token=.*"));
        // the recharge centre needs a login
        WebView girls = (WebView) old.mWomanFragment.getView().findViewById(R.id.wv_html_show);
        ((HyBridBookCityInterface) shadowOf(girls).getJavascriptInterface("HybridBookCity")).intoWebPage("充值中心", "http://webh5.example/pay.html");
        // Without a login the recharge centre shows a toast and starts LoginActivity instead of
        // opening the page.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        old.getView().findViewById(R.id.img_apprentice).performClick();
        Intent welfare = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), welfare.getComponent().getClassName());
        // The welfare icon opens a WebActivity on publicModel's task url, with a version query.
        assertTrue(welfare.getStringExtra("url").startsWith(MainActivity.publicModel.getTaskurl() + "?version="));
        old.mRightFuncIv.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The scroll view reports a scroll to the bottom (WebView has no height here, so it cannot really scroll). */
    private static void scrollToBottom(WebView web) {
        // The WebView's parent is the NestedScrollView whose scroll callback drives paging.
        NestedScrollView scroll = (NestedScrollView) web.getParent();
        // The bottom offset is the content height minus the viewport; with the 3000 minimum height
        // and a scroll view 1000 tall, it is 2000.
        int bottom = web.getMeasuredHeight() - scroll.getMeasuredHeight();
        // View.onScrollChanged takes (l, t, oldl, oldt); calling it directly reports a move from
        // top 0 to the bottom offset, without any real scrolling.
        ReflectionHelpers.callInstanceMethod(scroll, "onScrollChanged", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, bottom), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
    }

    private static String lastUrl(Fragment page) {
        // Returns the last url loaded into a page fragment's WebView.
        return shadowOf((WebView) page.getView().findViewById(R.id.wv_html_show)).getLastLoadedUrl();
    }
}
