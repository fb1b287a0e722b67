/*
 * Shows the discover page as a web page inside a custom WebView and connects it to native screens.
 * The page loads with the session token, channel and version as query parameters. It calls back
 * into the app through a JavaScript bridge to open books, web pages, sharing, payment and the
 * bookshelf. The scroll position of the page decides whether pull-to-refresh is enabled, and a
 * host-lookup failure travels through an EventBus event to show or hide the no-network view. A
 * separate chain opens a book by id: getNovelInfoModelForId fetches its details, getBookCatalogII
 * and muluReq page through the chapter list into the local database, and buys registers and
 * downloads chapters before jumping to the reader; these steps share novelInfoModel, getCatalogMap
 * and the inherited page counter, so they must run in that order.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import com.base.url.Ports;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.helper.ReadJump;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserPayHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FindFragment extends BaseFragment {
    /**
     * Set by the scroll listener: true while the page sits at its top and pull-to-refresh is
     * enabled, false otherwise.
     */
    public boolean currentRefStatus = false;
    RelativeLayout rl_network_null;
    TextView tv_link_network;
    /**
     * Filled by the detail request in getNovelInfoModelForId and then read by the catalog and
     * purchase steps, so those steps depend on that request having succeeded first.
     */
    NovelInfoModel novelInfoModel;
    private FoundWebView mWebView;
    private EditText mSearchEditText;
    private View search;
    private ProgressBar mProgressBar;
    /**
     * Set true when the page calls banLoadMore and cleared again by onRefresh.
     */
    private boolean isBootom = false;
    /**
     * Request parameters for the chapter-list call are kept in a field, so each page request
     * overwrites the same four keys and muluReq can post them without taking them as arguments.
     */
    private HashMap<String, String> getCatalogMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached, so when the fragment's view is recreated the same view
        // tree, including the already loaded WebView, is returned instead of a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_find, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // EventBus throws when a subscriber that is already registered registers again, so this
        // check lets initData run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar);
        // WebChromeClient reports progress from 0 to 100, so the bar's maximum matches that range
        // directly.
        mProgressBar.setMax(100);
        tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);
        search = mRootView.findViewById(R.id.search);
        mWebView = (FoundWebView) mRootView.findViewById(R.id.webView);
        mSearchEditText = (EditText) mRootView.findViewById(R.id.et_input_search);
        // Because the field is not focusable, a tap never opens the keyboard here; it only reaches
        // the click listener that opens the search screen.
        mSearchEditText.setFocusable(false);
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumperHelper.launchActivity(mContext, SearchActivity.class);
            }
        });

        // Clearing the cache, using LOAD_NO_CACHE and turning the app cache off make every load
        // and reload fetch the page again from the network.
        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        // Zoom works through built-in gestures, but the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The query string carries the stored token, a fixed platform value of 2, the channel and
        // the current version code, so the page can identify both the user and the client build.
        mWebView.loadUrl("https://webh5.reader.example/find.html" + "?token=" + LocalSaveServ.getToken(mContext) + "&platform=2"
                + "&channel=" + FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));

        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only a failed host lookup is reported. Other load errors leave the page as the
                // WebView shows it. The event is handled by the ChangeHomeDataNullStateEvent
                // subscriber at the end of this class.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again for any lower value, so
                // it reappears on every reload.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // keep parent views from stealing moves that start near the top of the page
                        int point = (int) event.getY();
                        // For example, a move at y 300 keeps the gesture inside the WebView, while
                        // a move at y 800 lets parent views intercept it again.
                        if (point > 0 && point < 600) {
                            mWebView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            mWebView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false lets the WebView handle every event normally; this listener only
                // adjusts whether parents may intercept.
                return false;
            }
        });
        mWebView.setSwipeRefreshLayout(srl_pull_frame);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The object is exposed to page scripts under the name HybridBookCity. Each method first
        // calls the base implementation and then performs the native action. Only methods marked
        // @JavascriptInterface can be called from the page, and they run on a WebView background
        // thread rather than the UI thread, which is why several of them post their UI work.
        mWebView.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {

            @JavascriptInterface
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // The detail screen opens only when checkNotTourist returns true.
                if (checkNotTourist()) {
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
                }
            }

            @JavascriptInterface
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // The switch to the bookshelf is done by whoever subscribes to this event, not by
                // this fragment.
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @JavascriptInterface
            public void startRecharge(String price, String payType, String rechardeType) {
                super.startRecharge(price, payType, rechardeType);
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(mContext);
                    // Price, pay type and recharge type pass straight from the page to the payment
                    // helper; any exception while starting is caught here, so it never propagates
                    // into the bridge call.
                    userPayHelperUtil.startPay(price, payType, rechardeType);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event with the user id is sent only when the main screen's
                    // user info is loaded; the invitation screen opens either way.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            public void updateBookRackData() {
                super.updateBookRackData();
                // Posting an empty BookCityHomeInfoModel serves as the signal for subscribers to
                // refresh bookshelf data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            @JavascriptInterface
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            public void shareActivityToWeChat(String json) {
                super.shareActivityToWeChat(json);
                try {
                    // The page sends URL-encoded JSON, so it is decoded as UTF-8 before parsing; a
                    // decoding or parsing error is printed and no dialog is shown. The second
                    // argument 1 selects the activity-share variant, while shareBook passes 2.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject j = new JSONObject(strUTF8);
                    showShareDialog(j, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void startRead(final String json) {
                // Unlike the other bridge methods, startRead does not call the base method; it
                // logs the raw payload before handing it over.
                Logger.e("h5", "json" + json);
                // Bridge calls arrive on a background thread, so the reader jump is posted to run
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReaderJumpHelper.jump(getActivity(), json);
                    }
                });

            }


            @JavascriptInterface
            public void shareBook(String json) {
                super.shareBook(json);
                try {

                    // Sends the same InvitationAccess event as intoInvitationPage, then decodes
                    // the payload and shows it as a share dialog of type 2.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }

                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (checkNotTourist()) {
                    // Titles containing the checked keyword need a logged-in user; without a login
                    // a toast appears and the login screen opens instead of the web page. Any
                    // other title, including a null or empty one, opens directly.
                    if (!Tools.isEmpty(title) && title.contains("充值")) {
                        if (LocalSaveServHelper.isLogin(mContext)) {
                            WebActivity.startWebActivity(mContext, url, title);
                        } else {
                            Tools.showToast("请先登录");
                            JumperHelper.launchActivity(mContext, LoginActivity.class);
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, url, title);
                    }
                }
            }

            @JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // Posting to the refresh layout makes setRefreshing run on the UI thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });

            }

            @JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                // The spinner stops one second after the page asks. The final change goes through
                // mContext.runOnUiThread, so it always lands on the UI thread.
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
                }, 1000);
            }

            @JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                // Records that the page has no more data to load; onRefresh clears the flag.
                isBootom = true;
            }

            @JavascriptInterface
            public void updatePageNum() {
                super.updatePageNum();
            }

            @JavascriptInterface
            public void clickSourceStatistics(String jsonString) {
                super.clickSourceStatistics(jsonString);
                try {
                    // Expects an object with the string fields source and novelId; a missing field
                    // or bad JSON throws JSONException and nothing is stored. The stored source is
                    // later added to the detail request in getNovelInfoModelForId.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, "HybridBookCity");

        mWebView.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

                // Posted to the UI thread because it reads view sizes and toggles the refresh
                // layout.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Content height times scale gives the rendered page height in pixels; the
                        // value is only logged here.
                        float webcontent = mWebView.getContentHeight()
                                * mWebView.getScale();
                        Logger.e(TAG, "=开始stepII=" + webcontent);
                        // Visible height plus scroll offset equals the view height only when
                        // scrollY is 0. For example, with a height of 1200 and scrollY 0, webnow
                        // is 1200 and refresh is enabled; with scrollY 40 it is 1240 and refresh
                        // is disabled.
                        float webnow = mWebView.getHeight()
                                + mWebView.getScrollY();

                        // pull-to-refresh is only allowed while the page is scrolled to the top
                        if (webnow == mWebView.getHeight()) {
                            Logger.e("Tag", "顶端,放开下拉刷新");
                            srl_pull_frame.setEnabled(true);
                            currentRefStatus = true;
                        } else {
                            srl_pull_frame.setEnabled(false);
                            currentRefStatus = false;
                        }
                    }
                });

            }
        });
        tv_link_network.setOnClickListener(this);
        String loadedUrl = mWebView.getUrl();
        // Splitting on the first question mark logs only the address part, so the token in the
        // query string is not written to the log. getUrl can return null before loading starts, in
        // which case null is logged.
        Logger.e(TAG, "#发现#" + (loadedUrl == null ? null : loadedUrl.split("\\?")[0]));

    }

    @Override
    public void initfunction() {

    }

    @Override
    public void initNetCallback() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        Logger.e(TAG,"#登录刷新#");
        if (userInfoModel != null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (srl_pull_frame != null) {
            // Stops the pull spinner right away; the page can show it again through
            // openLodingView.
            srl_pull_frame.setRefreshing(false);
        }
        isBootom = false;
        // page is the inherited counter that the catalog chain also reads and advances, so it
        // starts again at 1 here.
        page = 1;
        mWebView.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_network:
                // The retry button works in order: offline shows a toast, logged out opens the
                // login screen, and otherwise the page reloads and the no-network view is hidden.
                if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                    Tools.showToast("当前网络不佳,请稍候再试!");
                } else {
                    if (!LocalSaveServHelper.isLogin(getActivity())) {
                        JumperHelper.launchActivity(getActivity(), LoginActivity.class);
                    } else {
                        // reload only starts loading and then returns, so the dialog closes again
                        // straight afterwards; loading progress shows in the progress bar instead.
                        showLoadingDialog();
                        mWebView.reload();
                        if (rl_network_null != null) {
                            if (rl_network_null.getVisibility() == View.VISIBLE) {
                                rl_network_null.setVisibility(View.GONE);
                            }
                        }
                        closeLoadingDialog();
                    }
                }
                break;
        }
    }

    public void getNovelInfoModelForId(String novelId) {
        // Posted so the dialog is shown on the UI thread whichever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("novel_id", novelId);
        HashMap<String, String> mapSource = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        // The source stored by clickSourceStatistics is sent only when it is non-empty. Any
        // exception while reading it, such as a null map, is ignored, and the request goes out
        // without it.
        try {
            if (!TextUtils.isEmpty(mapSource.get("source"))){
                map.put("source",mapSource.get("source"));
            }
        } catch (Exception e) {
        }
        Http.doGet(Ports.BASE_URL + "Novelinfo/getNoveldetailByNid", map, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                errors();
            }

            @Override
            public void onResponse(String response, int id) {
                NovelInfoDefaultListInfoResponse r = new NovelInfoDefaultListInfoResponse();
                r.parseResponse(response);
                // An error code of 200 means success; any other code, or a network error, goes to
                // errors(), which closes the dialog and shows a toast.
                if (r.getErrorCode() == 200) {
                    novelInfoModel = (NovelInfoModel) r.getResult();
                    // Books of type "1" go to ReadJump.isLianYun and skip the local catalog and
                    // purchase steps entirely.
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        closeLoadingDialog();
                        ReadJump.isLianYun(mContext, novelInfoModel);
                    } else {
                        Logger.e(TAG, "=小说id=" + novelInfoModel.getNovel_id());
                        Logger.e(TAG, "=小说详情=" + novelInfoModel);
                        // Clears the chapter-update flag on the current user's shelf row for this
                        // book before the book is opened.
                        ContentValues v = new ContentValues();
                        v.put("isChapterUpdate", "0");
                        DataSupport.updateAll(RackBookModel.class, v, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
                        List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(),
                                UserTool.optUserId()).find(RackBookModel.class);
                        // If a shelf row exists and chapters are already stored locally, the
                        // reader opens straight away; a row without stored chapters first
                        // downloads the catalog.
                        if (bookModels.size() > 0 && bookModels.get(0) != null) {
                            ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).
                                    order("chapter_num asc").find(ChapterModel.class);
                            if (c == null || c.size() == 0) {
                                getBookCatalogII(page);
                            } else {
                                closeLoadingDialog();
                                NovelReadActivity.openBook(mContext, novelInfoModel.getNovel_id());
                            }
                        } else {
                            // With no shelf row, a new one is saved only when the device is
                            // online. It is not added to the shelf (addRack false), starts unread
                            // at chapter 1 with offset 0, and stores a book path under the
                            // download directory named after the book. chapter_rid must be
                            // numeric, because it is parsed with Integer.parseInt.
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                RackBookModel model = new RackBookModel();
                                model.setNovel_id(novelInfoModel.getNovel_id());
                                model.setNovel_nid(novelInfoModel.getNovel_nid());
                                model.setReading_progress("未读");
                                model.setAddRackTime(System.currentTimeMillis());
                                model.setNowChapter(1);
                                model.setAddRack(false);
                                model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                                model.setReadBegin(0);
                                model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                                model.setAuthor_name(novelInfoModel.getAuthor_name());
                                model.setNovel_name(novelInfoModel.getNovel_name());
                                model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                                model.setCompany_type(novelInfoModel.getCompany_type());
                                model.setProgress(novelInfoModel.getProgress());
                                model.setLength(novelInfoModel.getLength());
                                model.setRead_url(novelInfoModel.getRead_url());
                                model.setNoveltype(novelInfoModel.getNoveltype());
                                model.setShare_url(novelInfoModel.getShare_url());
                                model.save();

                                // Starts the catalog chain from the current page counter, which
                                // onRefresh and the end of the chain both set to 1.
                                getBookCatalogII(page);
                            } else {
                                showToast("当前网络状况不佳，请稍后再试");
                                closeLoadingDialog();
                            }
                        }
                    }
                } else {
                    errors();
                }
            }
        });
    }

    /**
     * Shared failure path for the detail request: it closes the loading dialog and shows a generic
     * toast.
     */
    private void errors() {
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    /**
     * Fills the shared parameter map from novelInfoModel with the page to fetch, then starts the
     * request. Any exception here, such as a null novelInfoModel, is printed, and no request is
     * sent.
     */
    private void getBookCatalogII(int page) {
        try {
            getCatalogMap.put("novel_nid", novelInfoModel.getNovel_nid());
            getCatalogMap.put("company_type", novelInfoModel.getCompany_type());
            getCatalogMap.put("novel_id", novelInfoModel.getNovel_id());
            getCatalogMap.put("page", String.valueOf(page));
            muluReq(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pages is the page this request asked for; the response's total_page decides whether the
     * chain goes on.
     */
    private void muluReq(final int pages) {
        Logger.e(TAG, "#目录信息第#" + pages + "页");
        Http.doPost(Ports.BASE_URL + "Novelinfo/getChapterLists", getCatalogMap, new ResponseCallback<CommonObjResp<CommonObjTypeResp<ChapterModel>>>() {
            @Override
            public void onResponse(final CommonObjResp<CommonObjTypeResp<ChapterModel>> response, int id) {
                if (response.isSuccess()) {
                    final int totalPage = response.total_page;
                    // Chapters are saved on the thread pool, so the database writes run off the
                    // callback thread; the next page request is also started from that pool
                    // thread.
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {

                        @Override
                        public void run() {
                            if (response.data != null) {
                                List<ChapterModel> chapterModels = response.data.getList();
                                Logger.e(TAG, "#目录信息保存数据库#" + chapterModels.size());
                                for (int i = 0; i < chapterModels.size(); i++) {
                                    ChapterModel chapterModel = chapterModels.get(i);
                                    // Each chapter is tagged with the current book id before it is
                                    // saved.
                                    chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                    chapterModel.save();
                                }
                            }
                            Logger.e(TAG, page + "#最后一页数据#" + totalPage);
                            // The inherited page field is advanced and fed back. With total_page
                            // 3: pages 1 sets page to 2 and requests it, pages 2 sets page to 3,
                            // and pages 3 resets page to 1 and calls buys.
                            if (pages < totalPage) {
                                getBookCatalogII(++page);
                            } else {
                                page = 1;
                                buys();
                            }
                        }
                    });
                } else {
                    closeLoadingDialog();
                    Tools.showToast("#获取失败#");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                Tools.showToast("#获取失败#");
            }
        });
    }

    /**
     * Registers the purchase with buy_type 1, the token, and the book's nid and company type. On
     * code 200, each returned chapter is downloaded and then the reader opens.
     */
    public void buys() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", novelInfoModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", novelInfoModel.getCompany_type());
        Http.doPost(Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null) {
                            Logger.e(TAG, "=购买=" + jsonArray.length() + "=章节=");
                        }
                        // Each entry gives a download URL and a chapter number string, and the
                        // number is also parsed as an int. A non-numeric num fails only that
                        // entry: a toast is shown and the loop moves on.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            String url = j.getString("chapter_download_url");
                            String name = j.getString("num");
                            try {
                                BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));
                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                                Logger.e(TAG, "=购买章节=" + e);
                            }
                        }
                        Logger.e(TAG, "#跳转阅读器#");
                        // The reader opens only after the loop has handled every returned entry.
                        ReadJump.jump(mContext, novelInfoModel.getNovel_id());
                    } else {
                        // A non-200 code shows the server's msg text and does not open the reader.
                        showToast(jsonObject.getString("msg"));
                        Logger.e(TAG, "=购买章节=" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "=购买章节=" + e);
                    e.printStackTrace();
                    showToast("" + e.getMessage());
                }
                // Runs after both the success and failure branches, including a JSON error, so any
                // response closes the dialog that getNovelInfoModelForId opened.
                closeLoadingDialog();
            }
        });

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeHomeDataNullStateEvent event) {
        // Offline shows the no-network view at once; online hides it after 500 ms.
        boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
        if (!net) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            // A TimerTask runs on the Timer's own thread, so the view change is posted back to the
            // UI thread with runOnUiThread.
            TimerTask task = new TimerTask() {
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 500);
        }
    }

}
