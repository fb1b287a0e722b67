/*
 * Shows a hybrid book-city page in a WebView inside a NestedScrollView with pull-to-refresh,
 * choosing one of two pages by whether the fragment's position is even or odd. initViews sets up
 * the WebView, loads the page and attaches the scroll, progress, error and touch listeners.
 * initDatas then registers a JavaScript bridge named HybridBookCity and an outer scroll listener
 * that asks the page for more items. It reads wv_html_show and nsv_scrollview, so initViews must
 * run first. Paging state is shared: the bridge's banLoadMore sets isBootom, onRefresh resets
 * isBootom and page, and each bottom hit sends page to the page script and then increments it.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.base.BaseFragmentWrap;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.share.Share;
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
 * Fragment whose content comes almost entirely from a web page, with native features (navigation,
 * payment, sharing, statistics, loading spinner) reached from page script through the bridge.
 */
public class BookCityContenFragment extends BaseFragmentWrap {
    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_book_city_content_layout;
    }


    /**
     * Pull-to-refresh container found in initSwipeRefreshLayout and also stored in the inherited
     * mSwipeRefreshLayout, which every listener and bridge method in this class uses.
     */
    public SwipeRefreshLayout srl_pull_frame;
    /**
     * Page host; its custom scroll callback drives whether pull-to-refresh is enabled.
     */
    public FoundWebView wv_html_show;

    /**
     * URL chosen in initViews for this fragment; in this class it is only read for log output.
     */
    public String web_url;
    public static final String BOOK_CITY_URL = "http://webh5.novelcity.example";
    /**
     * Next page number sent to the page's loadMore. It starts at 2 and onRefresh puts it back to
     * 2; successive bottom hits send 2, 3, 4 and so on.
     */
    public int page = 2;
    public boolean isBottom = false;

    @Override
    public void initSwipeRefreshLayout() {
        // Any exception here is swallowed; if it happens before the last assignment,
        // mSwipeRefreshLayout keeps its previous value.
        try {
            srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
            // Registers this fragment, so a pull gesture calls onRefresh below.
            srl_pull_frame.setOnRefreshListener(this);
            if (null != srl_pull_frame) {
                // The spinner cycles through these colors in order while refreshing.
                srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
            // Publishes the layout to the inherited field that the progress, scroll and bridge
            // callbacks use to show or hide the spinner.
            mSwipeRefreshLayout = srl_pull_frame;
        } catch (Exception e) {
        }
    }

    @Override
    public void initViews() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        initSwipeRefreshLayout();
        // Kept for initDatas, which listens to its scroll position to trigger paging.
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // setNestedScrollingEnabled exists on View only from API 21, so older devices skip the
        // call and keep the default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        wv_html_show.getSettings().setJavaScriptEnabled(true);// 支持js
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // Together with clearCache below, this makes each load and reload fetch the page from the
        // network instead of reusing stored copies.
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小
        wv_html_show.getSettings().setAllowFileAccess(true);    //设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        // SINGLE_COLUMN asks the WebView to lay content out to fit the screen width.
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_html_show.clearCache(true);
        // 设置缓存模式
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);//自适应布局
        wv_html_show.getSettings().setLoadWithOverviewMode(false);

        // Zoom gestures are allowed, while the line after next hides the on-screen zoom buttons.
        wv_html_show.getSettings().setSupportZoom(true); //支持缩放

        wv_html_show.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放

        wv_html_show.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件

        wv_html_show.getSettings().setAllowFileAccess(true);    //设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        // Even positions load the first page and odd positions the second; in Java a negative
        // position gives -1 here and falls to default, so nothing is loaded and web_url stays
        // null.
        switch (position % 2) {
            case 0:
                wv_html_show.loadUrl("http://webh5.novelpages.example/boys.html");
                web_url = "http://webh5.novelpages.example/boys.html";
                break;
            case 1:
                wv_html_show.loadUrl("http://webh5.novelpages.example/girls.html");
                web_url = "http://webh5.novelpages.example/girls.html";
                break;
            default:
                break;
        }


        // Fires on every WebView scroll and turns pull-to-refresh on only while the page sits at
        // its top.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Moves the measuring and setEnabled calls onto the UI thread, where view state
                // must be read and changed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "=开始=" + web_url);
                        // Content height is in CSS pixels, so it is scaled to screen pixels: 2000
                        // × 1.5 gives 3000.
                        float webcontent = wv_html_show.getContentHeight() * wv_html_show.getScale();
                        Logger.e(TAG, "=开始stepII=" + web_url);
                        // Bottom edge of the visible area in content coordinates. With height 800
                        // and scrollY 0 it is 800, equal to the height, so refresh is enabled; at
                        // scrollY 10 it is 810 and refresh is disabled.
                        float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                        Logger.e(TAG, "=高度=" + wv_html_show.getHeight());
                        Logger.e(TAG, "=滚动高度=" + wv_html_show.getScrollY());
                        Logger.e(TAG, "=内容实际高度=" + webcontent);
                        Logger.e(TAG, "=当前高度=" + webnow);

                        if (webcontent - webnow == 0 && !isBottom) {
                        }
                        // 未滚动时才允许下拉刷新
                        if (webnow == wv_html_show.getHeight()) {
                            Logger.e(TAG, "命中顶部,可以使用了");
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            mSwipeRefreshLayout.setEnabled(false);
                        }

                    }

                });


            }
        });


        // A progress report of 100 means the page has finished loading, so the spinner started by
        // a pull or by openLodingView is hidden.
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.e(TAG, "进度:" + newProgress);
                if (newProgress == 100) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        wv_html_show.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                              super.onReceivedError(view, errorCode, description, failingUrl);
                                              // -2 is WebViewClient.ERROR_HOST_LOOKUP; only that
                                              // error posts the event, and other load errors are
                                              // ignored here.
                                              if (errorCode == -2) {
                                                  EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                                              }
                                          }
                                      }

        );
        // Touch moves whose y position, relative to the WebView, lies strictly between 0 and 600
        // stop parents such as the refresh layout from intercepting the gesture. Moves outside
        // that band let parents intercept again. Example: y 300 keeps the gesture in the WebView,
        // y 700 lets a parent take it. Returning false leaves the event to the WebView's own
        // handling.
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
    }


    /**
     * 重新加载
     */
    @Override
    public void onRefresh() {
        // Hides the pull spinner at once, resets paging so loading more starts again from page 2,
        // and reloads the current URL.
        Logger.e(TAG, "#重新加载执行#" + wv_html_show.getUrl());
        srl_pull_frame.setRefreshing(false);
        isBootom = false;
        page = 2;
        wv_html_show.reload();
    }

    @Override
    public void initDatas() {

        WebSettings webSettings = wv_html_show.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Shows the refresh indicator while the page first loads; onProgressChanged hides it when
        // progress reaches 100.
        setRefreshStatus(true);

        Logger.e(TAG, "#web_url#" + web_url);

        // Exposes these methods to page script as the window object HybridBookCity. Each override
        // calls the superclass method first and then does the native work. Bridge methods are
        // invoked on a WebView background thread rather than the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
                                                @JavascriptInterface
                                                @Override
                                                public void intoBookDetailPage(String novelId) {
                                                    super.intoBookDetailPage(novelId);
                                                    // Opens the native novel detail screen for the id
                                                    // the page passed.
                                                    NovelInfoActivity.launchNovelInfoActivity(BookCityContenFragment.this.mContext, novelId);
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void intoBookRackPage() {
                                                    super.intoBookRackPage();
                                                    // Subscribers to this event switch the app to the
                                                    // book rack.
                                                    EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void startRecharge(String price, String payType, String rechardeType) {
                                                    super.startRecharge(price, payType, rechardeType);
                                                    // Payment start-up failures are caught and dropped,
                                                    // so the page gets no error back.
                                                    try {
                                                        UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(BookCityContenFragment.this.mContext);
                                                        userPayHelperUtil.startPay(price, payType, rechardeType);
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void intoInvitationPage() {
                                                    super.intoInvitationPage();
                                                    try {

                                                        // When a logged-in user model exists, records an
                                                        // analytics event tagged with its user id before
                                                        // opening the invitation screen; without one, the
                                                        // screen still opens.
                                                        if (MainActivity.userInfoModel != null) {
                                                            if (MainActivity.userInfoModel != null) {
                                                                HashMap<String, String> map = new HashMap<>();
                                                                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                                                                MobclickAgent.onEvent(BookCityContenFragment.this.mContext, "InvitationAccess", map);
                                                            }
                                                        }

                                                        JumperHelper.launchActivity(getActivity(), AcceptApprenticeActivity.class);
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void updateBookRackData() {
                                                    super.updateBookRackData();
                                                    // A fresh empty model is posted as an event for book
                                                    // rack subscribers to react to.
                                                    EventBus.getDefault().post(new BookCityHomeInfoModel());

                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void showNativeToast(String message) {
                                                    super.showNativeToast(message);
                                                    Tools.showToast(message);
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void finishWebActivity() {
                                                    super.finishWebActivity();
                                                    EventBus.getDefault().post(new FinishAllWebActivityEvent());
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void shareActivityToWeChat(String json) {
                                                    super.shareActivityToWeChat(json);
                                                    try {
                                                        // The page sends URL-encoded JSON, so it is decoded
                                                        // to UTF-8 before parsing. Decode, parse or dialog
                                                        // errors are only printed. The 1 passed below tells
                                                        // the share dialog this share comes from
                                                        // shareActivityToWeChat; shareBook passes 2.
                                                        String strUTF8 = URLDecoder.decode(json, "UTF-8");
                                                        JSONObject j = new JSONObject(strUTF8);
                                                        Share.showShareDialog(getActivity(), j, 1);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void shareBook(String json) {
                                                    super.shareBook(json);
                                                    try {

                                                        //统计用户的点击数
                                                        if (MainActivity.userInfoModel != null) {
                                                            if (MainActivity.userInfoModel != null) {
                                                                HashMap<String, String> map = new HashMap<>();
                                                                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                                                                MobclickAgent.onEvent(BookCityContenFragment.this.mContext, "InvitationAccess", map);
                                                            }
                                                        }

                                                        String strUTF8 = URLDecoder.decode(json, "UTF-8");
                                                        JSONObject jsonObject = new JSONObject(strUTF8);
                                                        // Share type 2 is what separates a book share from
                                                        // the activity share above.
                                                        Share.showShareDialog(getActivity(), jsonObject, 2);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                                @JavascriptInterface
                                                @Override
                                                public void intoWebPage(String title, String url) {
                                                    super.intoWebPage(title, url);
                                                    // Opens the link in a separate WebActivity; the URL
                                                    // and title are passed unchanged.
                                                    WebActivity.startWebActivity(BookCityContenFragment.this.mContext, url, title);
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void openLodingView() {
                                                    super.openLodingView();
                                                    // Waits one second and then shows the spinner on the
                                                    // UI thread, so a closeLodingView that comes soon
                                                    // after can hide it again.
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mSwipeRefreshLayout.setRefreshing(true);
                                                                }
                                                            });
                                                        }
                                                    }, 1000);
                                                }


                                                @JavascriptInterface
                                                @Override
                                                public void closeLodingView() {
                                                    super.closeLodingView();
                                                    // Hiding is also delayed by one second; see
                                                    // cancelRefresh.
                                                    cancelRefresh();
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void banLoadMore() {
                                                    super.banLoadMore();
                                                    // Stops the outer scroll listener from requesting
                                                    // further pages until onRefresh clears the flag.
                                                    isBootom = true;
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void updatePageNum() {
                                                    // Adds nothing to the superclass behaviour; the page
                                                    // counter is managed only by the scroll listener and
                                                    // onRefresh.
                                                    super.updatePageNum();
                                                }

                                                @JavascriptInterface
                                                @Override
                                                public void clickSourceStatistics(String jsonString) {
                                                    super.clickSourceStatistics(jsonString);
                                                    try {
                                                        // Expects both "source" and "novelId" keys. If
                                                        // either is missing or the text is not JSON, a
                                                        // JSONException is printed and no source is
                                                        // recorded.
                                                        JSONObject jsonObject = new JSONObject(jsonString);
                                                        String source = jsonObject.getString("source");
                                                        String novelId = jsonObject.getString("novelId");
                                                        UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }

                , "HybridBookCity");


        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // 滚动到了最下面
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (!isBootom) {
                        // Calls the page's loadMore with the page number as a quoted string, then
                        // increments it. Repeated bottom hits therefore request 2, then 3, and so
                        // on, until banLoadMore sets isBootom.
                        wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                        page++;
                    }
                }
            }
        });
    }

    /**
     * Hides the spinner after one second. The isDetached check skips the call once the fragment
     * has been detached from its activity.
     */
    private void cancelRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isDetached()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }


    /**
     * Outer scroller whose bottom position triggers paging in initDatas.
     */
    private NestedScrollView nsv_scrollview;

}
