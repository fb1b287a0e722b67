/*
 * Shows the book-city home page in a WebView inside a NestedScrollView and connects that page to
 * native screens. initView shows the refresh spinner, configures the WebView and exposes a
 * HybridBookCity JavaScript object. The page's callbacks open novel details, web pages, invitation
 * and payment flows, post EventBus events or control the spinner. It then loads the site root with
 * token, platform, channel and version in the query. initfunction needs initView first, since its
 * listener uses nsv_scrollview and wv_html_show found there. Reaching the bottom asks the page for
 * the next page number until banLoadMore; onRefresh resets paging and reloads.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.fragment.BaseFragment;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserPayHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Package com.zalratec.xdkk.ydq.app.fragment.bookcity
 * 书城首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Next page number sent to pageView.loadMore. It starts at 2, rises by one per request and is
     * reset to 2 by onRefresh.
     */
    private int page = 2;
    /**
     * Set true only by the page through banLoadMore. While it is true, bottom hits request
     * nothing. onRefresh clears it.
     */
    private boolean isBootom = false;
    private NestedScrollView nsv_scrollview;
    private FoundWebView wv_html_show;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and the same root is returned after that, so the WebView
        // keeps its page across view re-creation.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_home, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // Both views come from mRootView, so onCreateView must have run before this.
        wv_html_show = mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = mRootView.findViewById(R.id.nsv_scrollview);
        // The spinner shows while the home page loads. Posting runs it on the UI queue after the
        // current work. The page turns it off through closeLodingView, or the user's refresh stops
        // it.
        srl_pull_frame.post(new Runnable() {
            @Override
            public void run() {
                srl_pull_frame.setRefreshing(true);
            }
        });
        // Clearing the cache, using LOAD_NO_CACHE and turning the app cache off make every load
        // fetch from the network.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        // This later call decides the setting, so built-in zoom ends up on with its on-screen
        // buttons hidden.
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        //设置webview水平滚动
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a move, a touch whose y is strictly between 0 and 600 stops the parents
                // from intercepting, so the page keeps the gesture. For example, y=200 stays with
                // the WebView, while y=900 lets the scroll view take it. Returning false leaves
                // each event to the WebView as well.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int point = (int) event.getY();
                        if (point > 0 && point < 600) {
                            wv_html_show.requestDisallowInterceptTouchEvent(true);
                        } else {
                            wv_html_show.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only error code -2 posts ChangeHomeDataNullStateEvent; other errors get just the
                // default handling.
                if (errorCode == -2) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });
        // JavaScript is turned on before loadUrl, so the bridge works from the first load.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        // Exposed to the page as window.HybridBookCity, the same name ClassifyFragment uses. Only
        // @JavascriptInterface methods are callable, and WebView calls them on a background
        // thread, so UI changes below are posted.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelid) {
                super.intoBookDetailPage(novelid);
                // The novel screen opens only when checkNotTourist() returns true.
                if (checkNotTourist()) {
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelid);
                }
            }

            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Subscribers get JUMP_BOOK_RACK to switch to the bookshelf.
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String price, String productId, String type) {
                super.startRecharge(price, productId, type);
                // A new payment helper is built per call with the page's price, productId and
                // type. Any exception is swallowed.
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(mContext);
                    userPayHelperUtil.startPay(price, productId, type);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    //埋点 邀请榜页面的访问人数
                    if (null != MainActivity.userInfoModel && null != MainActivity.userInfoModel) {
                        HashMap<String, String> myMap = new HashMap<String, String>();
                        myMap.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", myMap);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                //书籍发生变化的时候
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            @Override
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                // Posted for subscribers of FinishAllWebActivityEvent; this fragment itself stays
                // open.
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String json) {
                super.shareActivityToWeChat(json);
                try {
                    // The JSON arrives URL-encoded and is decoded as UTF-8, so %22 becomes a
                    // quote, before parsing. Share type 1 is used; a failure is printed and no
                    // dialog opens.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject j = new JSONObject(strUTF8);
                    showShareDialog(j, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void shareBook(String json) {
                super.shareBook(json);
                try {
                    //埋点
                    if (null != MainActivity.userInfoModel && null != MainActivity.userInfoModel) {
                        HashMap<String, String> myMap = new HashMap<String, String>();
                        myMap.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", myMap);
                    }

                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                // Gated by checkNotTourist(). The activity takes url before title, the reverse of
                // this method's parameters.
                if (checkNotTourist()) {
                    WebActivity.startWebActivity(mContext, url, title);
                }
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Posting runs setRefreshing on the UI thread instead of the bridge thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                Handler handler = new Handler();

                // After 1000 ms the spinner is hidden, with the view change moved to the UI thread
                // through runOnUiThread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl_pull_frame.setRefreshing(false);
                            }
                        });

                    }
                }, 1000);


            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Blocks further loadMore calls until onRefresh resets the flag.
                isBootom = true;
            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                // Only the super call runs; the page counter is untouched.
                super.updatePageNum();

            }

            /**
             * 点击统计
             * @param json
             */
            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String json) {
                super.clickSourceStatistics(json);
                try {
                    // Parsed without URL decoding, unlike the share callbacks. A missing "source"
                    // or "novelId" throws JSONException, which is printed, and nothing is
                    // recorded.
                    JSONObject jsonObject = new JSONObject(json);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "HybridBookCity");
        // Built once from the token at this moment. reload() later reuses the current URL, so a
        // newer token is not picked up until initView runs again.
        String url = "https://h5.bookcity.example/" + "?" +
                "token=" + ((MyApplication) mApp).getToken() + "&" +
                "platform=2&" +
                "channel=" + FunctionHelperUtil.getChannel(mContext) + "&version=" +
                FunctionHelperUtil.getNowVersionCode(mContext);
        wv_html_show.loadUrl(url);
    }

    @Override
    public void initfunction() {
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom offset is content height minus viewport height. For example, 4200 minus
                // 1800 gives 2400.
                int scrollViewMeasuredHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

                // Needs an exact match. With the numbers above, only scrollY 2400 triggers a
                // request.
                if (scrollY == scrollViewMeasuredHeight) {
                    if (!isBootom) {
                        // Passes the number to the page as a quoted string, then advances page, so
                        // successive bottom hits send 2, 3, 4.
                        wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                        page++;
                    }
                }

            }
        });
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once. It resets the ban and page number before reload(), so paging
        // restarts from 2 on the reloaded page.
        srl_pull_frame.setRefreshing(false);
        isBootom = false;
        page = 2;
        wv_html_show.reload();
    }
}
