/*
 * A fragment that shows a remote hybrid book-city page for the women's channel inside a WebView,
 * and lets that page drive native screens through a JavaScript bridge. initView sets up the
 * WebView with caching off, a progress bar, a touch rule and an error hook. It then registers the
 * bridge object named HybridBookCity and loads the page with token, platform, channel and version
 * query parameters. Paging state is shared by three parts: the nested scroll listener asks the
 * page for more, the bridge's banLoadMore stops it, and onRefresh resets it and reloads. onRefresh
 * uses wv_html_show, which is only assigned in initView.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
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

public class WomanFragment extends BaseFragment {
    private FoundWebView wv_html_show;
    private ProgressBar mProgressBar;
    /**
     * Next page number passed to the page's loadMore function. It starts at 2, goes up after each
     * bottom-reached request and is reset to 2 by onRefresh; for example, the first bottom hit
     * calls loadMore('2') and leaves page at 3.
     */
    private int page = 2;
    private NestedScrollView nsv_scrollview;
    /**
     * Set by the bridge's banLoadMore when the page has nothing more to load. While it is true the
     * scroll listener sends no more requests, and only onRefresh clears it.
     */
    private boolean isBootom =false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept, so when the fragment's view is recreated, the
        // same WebView and the page it has loaded are returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_woman, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // The cache is cleared and disabled so each load and reload fetches the page from the
        // network rather than from a stored copy.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar);
        mProgressBar.setMax(100);
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides once progress reaches 100 and shows again as soon as a later load
                // reports less, for example after onRefresh calls reload.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // While a finger moves with its y coordinate, relative to the WebView,
                        // strictly between 0 and 600, the parents are asked not to intercept, so
                        // the WebView keeps the gesture. Outside that band the enclosing scroll
                        // view may take it. Returning false leaves the event to the WebView's own
                        // handling.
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
                // Only error code -2 posts ChangeHomeDataNullStateEvent on the default EventBus;
                // other load errors get only the default handling.
                if (errorCode == -2) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });

        wv_html_show.getSettings().setJavaScriptEnabled(true);
        // Page script calls the methods below through the object named HybridBookCity, and each
        // one calls the superclass first before acting. These calls arrive off the UI thread,
        // which is why the loading-view methods hand their view work to the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            /**
             * 监听来自Html页面的操作映射
             **/
            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // checkNotTourist gates the jump; when it returns false, nothing opens.
                if (checkNotTourist()){
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
                }
            }

            @Override
            @JavascriptInterface
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Opening the bookshelf is handed off through an EventBus event carrying
                // JUMP_BOOK_RACK rather than started here.
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));

            }

            @Override
            @JavascriptInterface
            public void startRecharge(String price, String payType, String rechargeType) {
                super.startRecharge(price, payType, rechargeType);
                try {
                    // Any exception from creating or starting the payment is caught here and not
                    // passed back to the page.
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(mContext);
                    userPayHelperUtil.startPay(price, payType, rechargeType);
                } catch (Exception e) {

                }
            }

            @Override
            @JavascriptInterface
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // When user info is loaded, an InvitationAccess analytics event is recorded
                    // with the user id; the invitation screen opens either way.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            @JavascriptInterface
            public void updateBookRackData() {
                super.updateBookRackData();
                // An empty BookCityHomeInfoModel is posted on EventBus as a signal, and
                // subscribers decide what to refresh.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @Override
            @JavascriptInterface
            public void showNativeToast(String str) {
                super.showNativeToast(str);
                showToast(str);
            }

            @Override
            @JavascriptInterface
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @Override
            @JavascriptInterface
            public void shareActivityToWeChat(String str) {
                super.shareActivityToWeChat(str);
                try {
                    // The argument arrives URL-encoded, so it is decoded as UTF-8 and parsed as
                    // JSON, and the object goes to showShareDialog with type 1. Bad encoding or
                    // bad JSON is caught and only printed.
                    String strUTF8 = URLDecoder.decode(str, "UTF-8");
                    JSONObject j = new JSONObject(strUTF8);
                    showShareDialog(j, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            @JavascriptInterface
            public void shareBook(String jsonObject) {
                super.shareBook(jsonObject);
                try {
                    // Records the same InvitationAccess event as intoInvitationPage before
                    // decoding, then passes type 2 to showShareDialog.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    String strUTF8 = URLDecoder.decode(jsonObject, "UTF-8");
                    JSONObject jsonObject1 = new JSONObject(strUTF8);
                    showShareDialog(jsonObject1, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (checkNotTourist()){
                    // A title equal to the pay_center string requires login: without it, a toast
                    // and the login screen appear instead of the web page. Any other title opens
                    // WebActivity directly.
                    if (!Tools.isEmpty(title) && Res.getString(mContext, R.string.pay_center).equals(title)) {
                        if (!LocalSaveServHelper.isLogin(mContext)) {
                            Tools.showToast("请先登录");
                            JumperHelper.launchActivity(mContext, LoginActivity.class);
                        } else {
                            WebActivity.startWebActivity(mContext, url, title);
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, url, title);
                    }
                }
            }

            @Override
            @JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // post queues setRefreshing on the UI thread, because the bridge call runs on
                // another thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                // The spinner stops one second (1000 ms) later. The delayed runnable still goes
                // through runOnUiThread on mContext, so the view is changed on the UI thread.
                Handler handler = new Handler();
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
                },1000);
            }

            @Override
            @JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                // Paging stays off until onRefresh resets this flag.
                isBootom = true;
            }

            @Override
            @JavascriptInterface
            public void updatePageNum() {
                // Only the superclass is called; the page number here is advanced by the scroll
                // listener instead.
                super.updatePageNum();
            }

            @Override
            @JavascriptInterface
            public void clickSourceStatistics(String jsonString) {
                super.clickSourceStatistics(jsonString);
                try {
                    // Both source and novelId must be present: getString throws JSONException if
                    // either is missing. That exception is caught and printed, so nothing is
                    // recorded.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source,novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, "HybridBookCity");
        // The page URL carries the app token, platform=2, the channel and the current version code
        // as query parameters; the token comes from casting mApp to MyApplication.
        wv_html_show.loadUrl("https://h5.bookcity.example/girls.html" + "?token=" + ((MyApplication) mApp).getToken() + "&platform=2" + "&channel=" + FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
        Logger.e(TAG, "===女频=>>" + "https://h5.bookcity.example/girls.html");
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom of the content: ask the page for the next batch
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !isBootom) {
                    wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                    page++;
                }
            }
        });
    }

    @Override
    public void initfunction() {

    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {
        // A refresh resets paging: the spinner stops, isBootom is cleared, page goes back to 2 and
        // the WebView reloads the same URL, which is fetched again because caching is disabled.
        if (srl_pull_frame != null) {
            srl_pull_frame.setRefreshing(false);
        }
        isBootom = false;
        page = 2;
        wv_html_show.reload();
    }

    @Override
    public void onClick(View view) {

    }
}
