/*
 * Tests WebActivity as an H5 container, together with the HyBridBookCityInterface object it
 * registers on its WebView as HybridBookCity. open goes through startWebActivity and builds the
 * activity from the intent it started. bridge fetches the registered object, so tests call its
 * methods directly as page script would. The tests cover the token, platform, channel and version
 * query, bridge calls that open native screens, paging and closing calls, welfare types 1 to 9,
 * and shares through the dialog, the poster and the WeChat callback. later resets the fast-click
 * guard before calls that must get past it.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.util.NoFastClickUtils;
import com.galnetec.novel.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.zalratec.xdkk.ydq.app.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.SingInDialog;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;

import stub.server.StubServer;
import stub.server.StubState;

/** The H5 container: its url, and the HybridBookCity bridge called as the page would. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The Robolectric application, used to start screens and also cast to MyApplication to set the
     * token.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StubServer.stop();
        // userInfoModel is a static field that one test sets, so it is cleared here to keep it out
        // of other tests.
        MainActivity.userInfoModel = null;
    }

    /** Opens WebActivity with the intent startWebActivity builds. */
    private WebActivity open(String url, String title) {
        WebActivity.startWebActivity(app, url, title);
        // startWebActivity starts the screen from the application context, so the intent is taken
        // from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static HyBridBookCityInterface bridge(WebActivity web) {
        WebView view = web.findViewById(R.id.wv_html_show);
        // The name under which the page's script reaches the bridge.
        return (HyBridBookCityInterface) shadowOf(view).getJavascriptInterface("HybridBookCity");
    }

    /** The next tap comes more than a second after the last one. */
    private static void later() {
        // A last-click time of 0 makes the previous tap look long past, so the fast-click check
        // lets the next call through.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L);
    }

    private static Fragment shown(MainActivity main) {
        // Returns the visible fragment in the main content container, or null when none is shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_main_content) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void loadsItsUrlWithTheUserAndTheBridgeOpensTheNativeScreens() throws Exception {
        StubState state = TestSupport.server().state();
        String token = state.login(state.userByPhone("13800138000"));
        ((MyApplication) app).setToken(token);
        // The WeChat API object is set up asynchronously, and the recharge and share paths below
        // use it.
        TestSupport.idleUntil(() -> MyApplication.iwxapi != null);
        MainActivity.userInfoModel = new UserInfoModel();
        MainActivity.userInfoModel.setType("1");
        WebActivity web = open("http://webh5.bookapp.example/welfare.html", "福利中心");
        String url = web.getIntent().getStringExtra("url");
        // The url gets the token, platform=2, a channel that may be empty (\w*) and version=1; the
        // dots are escaped in the pattern.
        assertTrue(url, url.matches("http://webh5\\.bookapp\\.example/welfare\\.html\\?token=" + token + "&platform=2&channel=\\w*&version=1"));
        // The WebView loads exactly the url held in the extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl());
        // the welfare centre signs the user in for the day
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SingInDialog);
        // Opening the welfare page records a sign-in for today on the server, as an ISO date.
        assertEquals(LocalDate.now().toString(), state.userByToken(token).signDay);
        // The overload with true passes the url through as given, with no query added.
        WebActivity.startWebActivity(app, "http://webh5.bookapp.example/ad.html", "广告", true);
        assertEquals("http://webh5.bookapp.example/ad.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // the invite page adds the strategy button and, the first time, the guide
        WebActivity invite = open("http://h5.novelapp.example/invitation.html", "邀请");
        // The first visit to the invite page starts the guide screen.
        assertEquals(GuidesFuncActivity.class.getName(), started(invite));
        invite.findViewById(R.id.right_func_tv).performClick();
        assertEquals("攻略", shadowOf(invite).getNextStartedActivity().getStringExtra("title"));

        HyBridBookCityInterface page = bridge(web);
        later();
        page.intoBookDetailPage("101");
        // getNextStartedActivity consumes each intent, so every check below sees only the screen
        // started by the call just before it.
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("novel_id"));
        page.intoBookDetailPage("102");
        // Called right after the previous tap without later(), so the guard shows its toast and
        // opens nothing.
        assertEquals("请勿快速点击", ShadowToast.getTextOfLatestToast());
        later();
        page.intoBookDetailForSource("102", "tj");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals("102", next.getStringExtra("novel_id"));
        assertEquals("tj", next.getStringExtra("source"));
        page.intoWebPage("规则", "http://webh5.bookapp.example/rule.html?a=1");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals("规则", next.getStringExtra("title"));
        // The url already has ?a=1, so the token is added with & instead of ?.
        assertTrue(next.getStringExtra("url").startsWith("http://webh5.bookapp.example/rule.html?a=1&token=" + token));
        page.intoInvitationPage();
        assertEquals(AcceptApprenticeActivity.class.getName(), started(web));
        page.goToVip();
        assertEquals(MyVipActivity.class.getName(), started(web));
        page.showNativeToast("活动已结束");
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        page.startRecharge("30", "1", "1");
        // No WeChat client is installed under Robolectric, so the recharge stops at this toast.
        TestSupport.idleUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        page.intoPaySucessPage();
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        // The "30" comes from the earlier startRecharge call, so the bridge keeps the amount
        // between the two calls.
        assertEquals("30", next.getStringExtra("buyMoney"));
        page.clickSourceStatistics("{\"source\":\"banner\",\"novelId\":\"101\"}");
        // The decoded JSON is kept in the UserReadOrRechargeStatisticsUtil singleton, readable by
        // key.
        assertEquals("banner", UserReadOrRechargeStatisticsUtil.getInstance().getSource().get("source"));
        later();
        page.startRead("101");
        // Opening the reader is asynchronous, so the test waits for the intent before reading it.
        TestSupport.idleUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pagingAndClosingCalls() throws Exception {
        TestSupport.server();
        // MainActivity has to exist for intoBookRackPage at the end to switch its tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_book_city).performClick();
        // An earlier WebActivity, so the test can see which instance finishWebActivity closes.
        WebActivity first = open("http://webh5.bookapp.example/rank.html", "排行");
        WebActivity web = open("http://webh5.bookapp.example/list.html", "书单");
        HyBridBookCityInterface page = bridge(web);
        SwipeRefreshLayout refresh = web.findViewById(R.id.srl_pull_frame);
        page.openLodingView();
        // Runs the posted work, so the refresh spinner is showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isRefreshing());
        page.closeLodingView();
        // Closing is not immediate; after a second of looper time the spinner must be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refresh.isRefreshing());

        WebView view = web.findViewById(R.id.wv_html_show);
        view.scrollTo(0, 40);
        // Scrolling to the bottom asks the page for page 2 through a javascript: url.
        assertEquals("javascript:pageView.loadMore('2')", shadowOf(view).getLastLoadedUrl());
        // Until the page has grown, reaching the bottom again asks for nothing more.
        view.loadUrl("about:blank");
        view.scrollTo(0, 80);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        // updatePageNum followed by banLoadMore still leaves bottom scrolls with no request.
        page.updatePageNum();
        page.banLoadMore();
        view.scrollTo(0, 120);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        page.updatePageNum();
        view.scrollTo(0, 160);
        // After a second updatePageNum, loading more is allowed again and the page asked for is
        // still 2.
        assertEquals("javascript:pageView.loadMore('2')", shadowOf(view).getLastLoadedUrl());

        page.finishWebActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // From the list page, the call closes the earlier WebActivity and leaves the calling one
        // open.
        assertTrue(first.isFinishing());
        assertFalse(web.isFinishing());
        WebActivity feedback = open("http://api.novelapp.example/UserCenter/loadFeedbackView", "意见反馈");
        bridge(feedback).finishWebActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // From the feedback url, the same call closes the calling screen itself.
        assertTrue(feedback.isFinishing());

        page.intoBookRackPage();
        shadowOf(Looper.getMainLooper()).idle();
        // intoBookRackPage closes the web screen and MainActivity switches to the bookshelf
        // fragment.
        assertTrue(web.isFinishing());
        TestSupport.idleUntil(() -> shown(main) instanceof BookRackIIFragment);
    }

    /** Calls getWelfareTypeDetail as the welfare page does, a tap more than a second after the last one. */
    private static void welfare(WebActivity web, int type, String param) throws Exception {
        later();
        bridge(web).getWelfareTypeDetail(String.valueOf(type), param);
        // Runs what the bridge posted to the main looper, so started screens and tab switches can
        // be read right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(WebActivity web) {
        // Consumes the next started intent and returns its class name.
        return shadowOf(web).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welfareTypesOneToNine() throws Exception {
        StubState state = TestSupport.server().state();
        ((MyApplication) app).setToken(state.login(state.userByPhone("13800138000")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Several welfare types read MainActivity.publicModel, so the test waits until
        // MainActivity has loaded it.
        TestSupport.idleUntil(() -> MainActivity.publicModel != null);
        String welfare = "http://webh5.bookapp.example/welfare.html";

        WebActivity web = open(welfare, "活动");
        welfare(web, 1, "");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals("攻略", next.getStringExtra("title"));
        // Type 1 opens the strategy page, with the token added to its url.
        assertTrue(next.getStringExtra("url").contains("Invitation/loadStrategyView?token="));
        welfare(web, 3, "");
        assertEquals(BindingActivity.class.getName(), started(web));
        welfare(web, 4, "");
        assertEquals(AcceptApprenticeActivity.class.getName(), started(web));
        welfare(web, 8, "103");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals("103", next.getStringExtra("novel_id"));
        // Type 8 opens the detail of the book passed as param and records the source string
        // checked here.
        assertEquals("flzxyzpl", UserReadOrRechargeStatisticsUtil.getInstance().getSource().get("source"));

        welfare(web, 2, "");
        assertTrue(web.isFinishing());
        // The default passed is true, so false proves that type 2 wrote the flag.
        assertFalse(app.getSharedPreferences("userInfo", 0).getBoolean("is_show_course", true));
        TestSupport.idleUntil(() -> shown(main) instanceof InvitationFragment);
        // Types 2, 7, 5 and 6 each finish the web screen, so a fresh one is opened before each.
        web = open(welfare, "活动");
        welfare(web, 7, "");
        assertTrue(web.isFinishing());
        TestSupport.idleUntil(() -> shown(main) instanceof BookCityFragmentII);
        web = open(welfare, "活动");
        welfare(web, 5, "");
        assertTrue(web.isFinishing());
        TestSupport.idleUntil(() -> shown(main) instanceof InvitationFragment);
        web = open(welfare, "活动");
        welfare(web, 6, "");
        assertTrue(web.isFinishing());
        next = shadowOf(web).getNextStartedActivity();
        assertEquals("购买书豆", next.getStringExtra("title"));
        // Type 6 opens the bean purchase page, with type=4 and the token in its url.
        assertTrue(next.getStringExtra("url").startsWith("http://webh5.bookapp.example/ios_pay.html?type=4&token="));

        // Cleared so that the wait below can see type 9 fetch publicModel again.
        MainActivity.publicModel = null;
        web = open(welfare, "活动");
        welfare(web, 9, "");
        TestSupport.idleUntil(() -> MainActivity.publicModel != null && "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page's share JSON, url-encoded as the page passes it. */
    private static String shareJson(int buttons) throws Exception {
        // The page passes this JSON URL-encoded; type picks the share variant, 0 for the book
        // share and 1 for the activity share in shareDialog.
        return URLEncoder.encode("{\"title\":\"青石巷的春天\",\"desc\":\"好书推荐\",\"imgUrl\":\"http://webh5.bookapp.example/img/c.png\","
                + "\"jumpUrl\":\"http://webh5.bookapp.example/share.html?nid=101\",\"nid\":\"101\",\"bnid\":\"n101\","
                + "\"companytype\":\"0\",\"num\":\"1\",\"uid\":\"100001\",\"channel_id\":\"1\",\"ticket\":\"20\","
                + "\"commission\":\"10\",\"type\":" + buttons + "}", "UTF-8");
    }

    private static Dialog shareDialog(HyBridBookCityInterface page, boolean book) throws Exception {
        // Reset first, so getLatestDialog returns the dialog this call opened.
        ShadowDialog.reset();
        if (book) {
            page.shareBook(shareJson(0));
        } else {
            page.shareActivityToWeChat(shareJson(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The book-tag option draws the poster (book card) from the server's images. */
    private static ShowBookTagsDialog poster(HyBridBookCityInterface page) throws Exception {
        // The book-tags option of the book share dialog opens the poster dialog.
        shareDialog(page, true).findViewById(R.id.ll_book_tags).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowBookTagsDialog);
        return (ShowBookTagsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharesReachWeChatThePosterAndTheShareRecord() throws Exception {
        StubState state = TestSupport.server().state();
        ((MyApplication) app).setToken(state.login(state.userByPhone("13800138000")));
        TestSupport.idleUntil(() -> MyApplication.iwxapi != null);
        WebActivity web = open("http://webh5.bookapp.example/welfare.html", "活动");
        HyBridBookCityInterface page = bridge(web);

        Dialog share = shareDialog(page, false);
        // The activity share hides both the WeChat and the book-tags options.
        assertEquals(View.GONE, share.findViewById(R.id.ll_wx).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.ll_book_tags).getVisibility());
        share.findViewById(R.id.ll_friend).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        share = shareDialog(page, true);
        // The ticket value 20 is shown as the bean count, and the commission 10 is shown as "10%".
        assertEquals("20", ((TextView) share.findViewById(R.id.tv_bean_num)).getText().toString());
        assertEquals("10%", ((TextView) share.findViewById(R.id.tv_percentage)).getText().toString());
        // Reset so the toast checked next comes from this click and not from the earlier one.
        ShadowToast.reset();
        share.findViewById(R.id.ll_wx).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat reports the share: the book's share record
        Intent shared = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 2)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        // The WXEntryActivity built from these extras stands for WeChat reporting a successful
        // share back to the app.
        Robolectric.buildActivity(WXEntryActivity.class, shared).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The share is sent to the server, which records novel 101 with type "1".
        TestSupport.idleUntil(() -> state.shares.size() == 1);
        assertEquals("101", state.shares.get(0).getString("novel_id"));
        assertEquals("1", state.shares.get(0).getString("type"));

        poster(page).findViewById(R.id.ll_save_locality).performClick();
        assertEquals("保存完毕", ShadowToast.getTextOfLatestToast());
        // Saving writes shareImage.png under READER_PATH and inserts an entry into the MediaStore
        // images table.
        assertTrue(new File(BookFileDownload.READER_PATH + "image/shareImage.png").length() > 0);
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getUri())));
        poster(page).findViewById(R.id.ll_wx).performClick();
        // Sharing from the poster records a second share for the same book.
        TestSupport.idleUntil(() -> state.shares.size() == 2);
        assertEquals("101", state.shares.get(1).getString("novel_id"));
    }
}
