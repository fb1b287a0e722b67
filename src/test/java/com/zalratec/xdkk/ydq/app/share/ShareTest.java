/*
 * One test walks through the share entry points: book city web page, invite page, novel detail,
 * apprentice poster, partner web reader and the native reader's menu. It checks that each platform
 * tap ends in the app's missing-client toast or, for the poster, in a started WeChat activity plus
 * a share recorded by the stub server. bridge gets the page's JavaScript interface, so shares are
 * started as the page script would start them. tap presses a platform in the latest dialog, and
 * started waits for and builds the next activity. tearDown stops the server and clears the static
 * user.
 */
package com.zalratec.xdkk.ydq.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.base.pop.PopWinShare;
import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.fragment.BookCityContenFragment;
import com.zalratec.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.zalratec.xdkk.ydq.app.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import stub.server.StubServer;
import stub.server.StubState;

/** The share dialogs of the other screens reach the platform shares, which find no WeChat, QQ or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void tearDown() {
        StubServer.stop();
        MainActivity.userInfoModel = null;
    }

    private static final String JSON = "{\"title\":\"青石巷的春天\",\"desc\":\"好书推荐\",\"imgUrl\":\"http://webh5.bookapp.example/img/c.png\","
            + "\"jumpUrl\":\"http://webh5.bookapp.example/share.html\",\"nid\":\"101\",\"bnid\":\"n101\",\"companytype\":\"0\","
            + "\"num\":\"1\",\"uid\":\"100001\",\"channel_id\":\"1\",\"ticket\":\"20\",\"commission\":\"10\",\"type\":0}";

    private static HyBridBookCityInterface bridge(WebView view) {
        // The interface is looked up by the name the WebView registered, "HybridBookCity", and
        // cast to the book-city bridge type.
        return (HyBridBookCityInterface) shadowOf(view).getJavascriptInterface("HybridBookCity");
    }

    /** Taps a platform in the share dialog last shown and returns the toast it gives. */
    private static String tap(int platform) {
        // Idling first lets the dialog from the previous action be shown. Resetting toasts keeps
        // an older toast from being returned, so null means the tap gave no toast.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowToast.reset();
        dialog.findViewById(platform).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // Jumps can start their activity after asynchronous work, so this polls before taking the
        // intent.
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void everyShareDialogReachesThePlatformShares() throws Exception {
        StubState state = TestSupport.server().state();
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(state.login(state.userByPhone("13800138000")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shares need both the loaded user info and the registered WeChat API object, so this
        // waits for both.
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null && MyApplication.iwxapi != null);
        // The bridge methods take the share JSON URL-encoded, as a page script would pass it.
        String json = URLEncoder.encode(JSON, "UTF-8");

        main.findViewById(R.id.tv_tab_book_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookCityFragmentII city = (BookCityFragmentII) fragment(main, BookCityFragmentII.class);
        // The share is sent through the WebView of the first page in the book-city pager.
        bridge(((BookCityContenFragment) city.mCommonViewPagerAdapter.getItem(0)).wv_html_show).shareBook(json);
        assertEquals("请先安装微信客户端", tap(R.id.ll_wx));

        main.findViewById(R.id.tv_tab_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bridge(fragment(main, InvitationFragment.class).getView().findViewById(R.id.wv_html_show)).shareActivityToWeChat(json);
        // no share-helper app is installed: the invite page asks for it first
        assertEquals("分享助手安装中,请稍后...", tap(R.id.ll_friend));

        NovelInfoActivity detail = Robolectric.buildActivity(NovelInfoActivity.class,
                new Intent(main, NovelInfoActivity.class).putExtra("novel_id", "101")).setup().get();
        TestSupport.idleUntil(() -> NovelInfoActivity.novelInfoModel != null);
        // The share panel is opened again before each platform tap.
        detail.findViewById(R.id.rl_share).performClick();
        assertEquals("请先安装微信客户端", tap(R.id.ll_friend));
        detail.findViewById(R.id.rl_share).performClick();
        assertEquals("请先安装QQ客户端", tap(R.id.ll_qq));
        detail.findViewById(R.id.rl_share).performClick();
        assertEquals("请先安装微博客户端", tap(R.id.ll_wb));

        // the invite poster sent to WeChat records an apprentice share
        AcceptApprenticeActivity apprentice = Robolectric.buildActivity(AcceptApprenticeActivity.class).setup().get();
        apprentice.findViewById(R.id.rl_immediately_making_money).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowBookTagsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        // The poster share starts an explicit WeChat component; Robolectric records the start even
        // though no such app is installed.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(apprentice).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idleUntil(() -> state.shares.size() == 1);
        // The stub server records the apprentice share with type "2".
        assertEquals("2", state.shares.get(0).getString("type"));

        // Novel "103" leads to the partner web reader, and "101" (below) to the native reader.
        ReaderJumpHelper.jump(main, "103");
        CooperationReadWebActivity partner = started(main, CooperationReadWebActivity.class);
        bridge(partner.findViewById(R.id.wv_html_show)).shareBook(json);
        assertEquals("请先安装微信客户端", tap(R.id.ll_wx));

        // Clears the static last-click time so the second jump is not dropped as a too-fast repeat
        // click.
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "LASTCLICKTIME", 0L);
        ReaderJumpHelper.jump(main, "101");
        NovelReadActivity reader = started(main, NovelReadActivity.class);
        reader.findViewById(R.id.img_book_more).performClick();
        ((PopWinShare) ReflectionHelpers.getField(reader, "mPopWinShare")).mFunc2Layout.performClick();
        assertEquals("请先安装微信客户端", tap(R.id.ll_friend));
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
