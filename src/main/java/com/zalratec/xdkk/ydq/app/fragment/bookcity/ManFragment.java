/*
 * Shows a hybrid web page in a WebView inside a NestedScrollView and connects it to native
 * screens. initView sets up the WebView and registers a JavaScript bridge named "HybridBookCity",
 * whose callbacks open activities, post EventBus events, start payments, share, and drive the
 * pull-to-refresh spinner. It then loads the page with the app token, platform, channel and
 * version code as query parameters. initfunction watches the scroll view and calls
 * pageView.loadMore on the page when the bottom is reached. The page and isBootom fields are
 * shared by that scroll listener, the bridge's banLoadMore and onRefresh; onRefresh resets both
 * and reloads.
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

public class ManFragment extends BaseFragment {
    private FoundWebView wv_html_show;
    private ProgressBar mProgressBar;
    private NestedScrollView nsv_scrollview;
    /**
     * Page number sent with the next loadMore call. It starts at 2, is incremented after each
     * bottom-reached request, and is reset to 2 by onRefresh.
     */
    private int page = 2;
    /**
     * Set to true when the page calls banLoadMore. While it is true, reaching the bottom sends no
     * more loadMore calls. onRefresh clears it.
     */
    private boolean isBootom = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates only once and returns the same root on later calls, so the WebView and its
        // loaded page are kept when the view is recreated.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_man, null);
        return mRootView;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        WebSettings webSettings = wv_html_show.getSettings();
        // The cache is cleared and disabled, so each load and reload fetches the page from the
        // network.
        wv_html_show.clearCache(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 默认编码
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar);
        mProgressBar.setMax(100);
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears on any lower value. For example, a reload
                // that reports 10 makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        //设置父控件不要拦截touch事件
                        int point = (int) event.getY();
                        // Only moves whose Y position, relative to the WebView, is between 0 and
                        // 600 keep the parent scroll view from intercepting. For example, a move
                        // at y=300 stays with the WebView, while one at y=800 lets the
                        // NestedScrollView take over and scroll.
                        if (point > 0 && point < 600) {
                            wv_html_show.requestDisallowInterceptTouchEvent(true);
                        } else {
                            wv_html_show.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false lets the WebView process every touch event normally as well.
                return false;
            }
        });

        wv_html_show.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP. Only that error posts
                // ChangeHomeDataNullStateEvent; other load errors are ignored here.
                if (errorCode == -2) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });
        //让webview中的js和java交互
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        //这个name要和前端约定好，h5点击事件会调用内部对应的public方法
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            // Bridge methods are called from the page's JavaScript on a WebView background thread,
            // not the UI thread. That is why the spinner methods below post their work to the UI
            // thread. Here the detail screen opens only when checkNotTourist returns true.
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                if (checkNotTourist()) {
                    NovelInfoActivity.launchNovelInfoActivity(ManFragment.this.mContext, novelId);
                }
            }

            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Tells listeners to switch to the book rack through a RackChangeEditModeEvent
                // carrying JUMP_BOOK_RACK.
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String price, String payType, String rechardeType) {
                super.startRecharge(price, payType, rechardeType);
                // Any exception from creating or starting the payment is caught, so it does not
                // propagate back through the bridge.
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(ManFragment.this.mContext);
                    userPayHelperUtil.startPay(price, payType, rechardeType);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event with the user id is sent only when
                    // MainActivity.userInfoModel is set. The invitation screen is launched either
                    // way.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(ManFragment.this.mContext, "InvitationAccess", map);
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
                // An empty BookCityHomeInfoModel is posted as the signal for subscribers to reload
                // book rack data.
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
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String json_object) {
                super.shareActivityToWeChat(json_object);
                try {
                    // The argument arrives URL-encoded. It is decoded as UTF-8 and then parsed as
                    // JSON. Decoding or parsing failures are logged and no dialog is shown.
                    String strUTF8 = URLDecoder.decode(json_object, "UTF-8");
                    JSONObject j = new org.json.JSONObject(strUTF8);
                    showShareDialog(j, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void shareBook(String json_object) {
                super.shareBook(json_object);
                try {
                    // Records the same "InvitationAccess" event as intoInvitationPage before
                    // opening the share dialog with type 2.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(ManFragment.this.mContext, "InvitationAccess", map);
                    }

                    String strUTF8 = URLDecoder.decode(json_object, "UTF-8");
                    org.json.JSONObject jsonObject = new org.json.JSONObject(strUTF8);
                    showShareDialog(jsonObject, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 跳转到H5界面
             */
            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (checkNotTourist()) {
                    // A title equal to the pay_center string while the user is logged out shows a
                    // toast and opens LoginActivity instead. Any other title, including an empty
                    // one, opens WebActivity with the given url and title.
                    if (!Tools.isEmpty(title) && Res.getString(ManFragment.this.mContext, R.string.pay_center).equals(title) && !LocalSaveServHelper.isLogin(ManFragment.this.mContext)) {
                        Tools.showToast("请先登录");
                        JumperHelper.launchActivity(ManFragment.this.mContext, LoginActivity.class);
                    } else {
                        WebActivity.startWebActivity(ManFragment.this.mContext, url, title);
                    }
                }
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();

                // Posting to the refresh layout runs setRefreshing on the UI thread, because this
                // call arrives from the bridge thread.
                ManFragment.this.srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        ManFragment.this.srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                final Handler handler = new Handler();
                // The spinner is hidden one second later, and runOnUiThread moves the change onto
                // the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ManFragment.this.mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ManFragment.this.srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Stops further bottom-of-scroll loadMore calls until onRefresh clears the flag.
                ManFragment.this.isBootom = true;

            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                // Only calls super; the page counter is not changed here.
                super.updatePageNum();
            }

            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String jsonString) {
                // Expects a JSON string with "source" and "novelId" string fields. If either is
                // missing or the JSON is invalid, a JSONException is logged and no source is
                // recorded.
                super.clickSourceStatistics(jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "HybridBookCity");
        //进行首页的h5数据的加载
        wv_html_show.loadUrl("https://webh5.app.example/boys.html?token=" + ((MyApplication) mApp).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
        Logger.e(TAG, "====>>https://webh5.app.example/boys.html");
    }

    @Override
    public void initfunction() {
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child's height minus the viewport
                // height. For example, with a 3000-pixel child and an 1800-pixel viewport, scrollY
                // 1200 sends loadMore('2') and page becomes 3. Reaching the bottom again then
                // sends '3'.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && isBootom == false) {
                    wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                    page++;
                }
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        // Hides the pull spinner at once, resets paging so loading more can start again from page
        // 2, and reloads the page.
        if (null != srl_pull_frame)
            srl_pull_frame.setRefreshing(false);
        isBootom = false;
        page = 2;
        wv_html_show.reload();
    }

    @Override
    public void initNetCallback() {

    }


}
