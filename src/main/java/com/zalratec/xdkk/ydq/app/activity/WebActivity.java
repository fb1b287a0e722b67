/*
 * Shows a web page in a WebView and links it to native screens. initData reads the "url" and
 * "title" extras, and initView sets up the WebView. initFunction wires the title bar,
 * scroll-driven paging, a progress dialog and a script object named "HybridBookCity", and onResume
 * loads the url. Page script calls into native code to open screens, start payments, share and
 * post EventBus events, while native code calls back through "javascript:pageView..." URLs.
 * Network results come back through the callback built in initNetCallback, keyed by the request-id
 * constants. The static startWebActivity overloads add token and client parameters to the url
 * before launching.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.Keys;
import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ResLibConfig;
import com.base.compat.StatusBarCompat;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.base.widget.GuideLayouts;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.PaySuccessEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.SingInDialog;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserPayHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserShareStatisticsUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现HTML代码展示
 */
public class WebActivity extends BaseActivity {


    /**
     * Empty-state panel shown when initFunction finds no network; its tv_link_network child reruns
     * setup through onClick.
     */
    private LinearLayout ll_network_null;
    private TextView tv_link_network;
    private FoundWebView wv_html_show;
    private String web_url;
    private String name;
    private TextView tv_title_cotent;
    private RelativeLayout rl_layout_title;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Request ids passed to startHttp here and matched in onResponse: share data, sign-in, sign-in
     * check and global variable info. Two of them share the value 1, USER_SIGN_IN and this one
     * differ only in usage.
     */
    private final int GET_SHARE_DATA = 1;
    private final int USER_SIGN_IN = 1003;
    private final int JUDGE_SIGN_IN = 2003;
    private final int GLOBAL_VARIABLE_INFO_URL = 4382;
    /**
     * Page number sent to pageView.loadMore. It starts at 2, goes up by one after each request,
     * and is set back to 2 by updatePageNum and onRefresh.
     */
    private int page = 2;
    /**
     * Set to true by the page through banLoadMore. While true, reaching the bottom only logs and
     * no further page is requested.
     */
    private boolean isBottom = false;
    /**
     * Content height at which the last loadMore was sent, with -1 meaning none yet. A second
     * request fires only after the content height changes.
     */
    private float loadMoreHeight = -1;
    /**
     * Book id taken from the share JSON in showShareDialog. It is read by the share-success
     * handler for statistics and then cleared.
     */
    private String nid;
    /**
     * Starts true so that every onResume reloads web_url. A PaySuccessEvent sets it to false and
     * nothing here sets it back, so later resumes keep the current page.
     */
    private boolean isPaySucess = true;
    /**
     * Share-card images filled in one after another by the GET_SHARE_DATA response chain and
     * recycled in onDestroy.
     */
    private Bitmap bookBgBitmap,bookCodeBitmap,bookImage;
    /**
     * isShowing is true between onResume and onPause and gates the delayed paySuccess call.
     * removeThis decides whether a FinishAllWebActivityEvent closes this instance.
     */
    private boolean isShowing,removeThis=true;
    private TextView mRightFuncTv;
    private View mRightTitleParentLayout;
    /**
     * Overlay attached to the decor view by guides() and set to null once its last step is
     * dismissed.
     */
    GuideLayouts mGuidesFuncLayout;

    /**
     * Sticky, priority-1 subscriber on the main thread. A share-success command uploads statistics
     * for the current nid and then empties it, so a later event does not report the same book
     * again.
     */
    @Override
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(EventBusUtils.Events events) {
        if (events.cmd == Keys.KEY_CMD_SHARE_SUCCESS) {
            UserShareStatisticsUtil.upLoadData(ResLibConfig.CONTEXT, nid);
            nid = "";
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Registers before the layout is set, so events posted while the screen is being built are
        // already delivered here.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        // The url and title come from the extras set by the startWebActivity overloads.
        web_url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
        // finish() does not return from this method, so the welfare-center check below still runs
        // for an empty url.
        if (Tools.isEmpty(web_url)) {
            finish();
        }
        // Only the page whose title matches the welfare-center string checks sign-in. A "not
        // signed" answer in onResponse then sends the sign-in request itself.
        if (!TextUtils.isEmpty(name) && name.equals(getString(R.string.title_welfare_center))) {
            startHttp("post", Ports.BASE_URL + "Invitation/isSign", null, JUDGE_SIGN_IN);
        }
    }


    @Override
    public void initView() {
        // onClick can run this method again for the retry link, which reapplies all WebView
        // settings to the same view.
        wv_html_show = findViewById(R.id.wv_html_show);
        ll_network_null = findViewById(R.id.ll_network_null);
        tv_link_network = findViewById(R.id.tv_link_network);
        tv_title_cotent = findViewById(R.id.tv_title_cotent);
        rl_layout_title = findViewById(R.id.rl_layout_title);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        mRightTitleParentLayout = findViewById(R.id.rl_ok);
        mRightFuncTv = findViewById(R.id.right_func_tv);
        // setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, every load, including onResume reloads,
        // fetches the page from the network.
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Every navigation is loaded into this same WebView and true is returned, so links never
        // hand off to an outside browser.
        wv_html_show.setWebViewClient(new WebViewClient() {
            /**
             * 覆写shouldOverrideUrlLoading 实现内部显示网页
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG, "shouldOverrideUrlLoading=" + url);
                view.loadUrl(url);
                return true;
            }

        });




    }

    /**
     * Every registered WebActivity gets this event, and each one closes only if its own removeThis
     * is true. finishWebActivity and intoBookRackPage set that flag before posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishAllWebActivityEvent event) {
        if (removeThis==true){
            ActivityTaskManager.getInstance().finisActivity(this);
        }

    }

    /**
     * Sets isPaySucess to false so the next onResume does not reload the page. After 500 ms on a
     * Timer thread it switches to the UI thread and, if the screen is showing by then, calls
     * paySuccess() in the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        isPaySucess = false;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing) {
                            Logger.e(TAG, "支付------");
                            wv_html_show.loadUrl("javascript:pageView.paySuccess()");
                        }
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 500);
    }

    @Override
    public void initFunction() {
        // The bar text falls back to the app name for an empty title. The two title TextViews get
        // the raw name.
        changeTitleText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        tv_title_cotent.setText(name);
        tv_title.setText(name);
        // Invitation page only: logs an analytics event with the user id, shows a right-side
        // "strategy" button handled in onClick, and runs the guide when LocalSaveServ reports a
        // first entry.
        if (name.equals("邀请")){
            if (MainActivity.userInfoModel != null) {
                if (MainActivity.userInfoModel != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", MainActivity.userInfoModel.getUser_id());
                    MobclickAgent.onEvent(this, "InvitationAccess", map);
                }
            }
            mRightFuncTv.setText(Res.getString(R.string.strategy));
            mRightTitleParentLayout.setVisibility(View.VISIBLE);
            mRightTitleParentLayout.setOnClickListener(this);
            mRightFuncTv.setOnClickListener(this);
            //引导功能
            boolean isFirstInto = LocalSaveServ.bugTagsSwitch(this);
            if (!isFirstInto) {
                Logger.e(TAG, "第二次进入了)");
            }else {
                //第一次进来
                guides();
                Logger.e(TAG, "首次进入");
            }



        }
        // Titles that contain the strategy text get a colored bar. On API 21 and up it uses the
        // primary color for the bar and the status bar, otherwise a white bar. Either way the
        // title text and back icon turn white.
        if (!Tools.isEmpty(name) && name.contains(getString(R.string.strategy))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rl_layout_title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                //设置状态栏颜色
                StatusBarCompat.setStatusBarColor(WebActivity.this, (ViewGroup) getWindow().getDecorView(), getResources().getColor(R.color.colorPrimary));
            } else {
                rl_layout_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
            tv_title.setTextColor(getResources().getColor(R.color.white));
            iv_back.setImageResource(R.mipmap.ic_back_w);
        }

        tv_link_network.setOnClickListener(this);
        // Connectivity is checked only here, at setup. The retry link is the way back after the
        // network returns.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

        // Bottom detection for paging. Content height is getContentHeight() times the scale, and
        // the visible bottom is view height plus scrollY. Example: content 1000 at scale 2.0 gives
        // 2000; height 800 with scrollY 1196 gives 1996. The gap of 4 is under 5, so loadMore('2')
        // is sent and loadMoreHeight becomes 2000. Later scroll events at 2000 do nothing until
        // the content grows.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                //滑到底部时加载下一页
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "=开始=");
                        float webcontent = wv_html_show.getContentHeight() * wv_html_show.getScale();
                        Logger.e(TAG, "内容高度:" + webcontent);
                        float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();
                        Logger.e(TAG, "当前高度:" + webnow);
                        if (webcontent - webnow < 5) {
                            if (!isBottom) {
                                if (webcontent != loadMoreHeight) {
                                    loadMoreHeight = webcontent;
                                    wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                                    Logger.e(TAG, "页面:" + page);
                                    page++;
                                }
                            } else {
                                Logger.e(TAG, "==========到底了==========");
                            }
                        }
                        // webnow equals the view height only when scrollY is 0, so pull-to-refresh
                        // is allowed only at the very top of the page.
                        if (webnow == wv_html_show.getHeight()) {
                            srl_pull_frame.setEnabled(true);
                        } else {
                            srl_pull_frame.setEnabled(false);
                        }

                    }
                });

            }
        });


        //显示进度
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.e(TAG, "进度:" + newProgress);
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }
            }
        });


        // Methods marked @JavascriptInterface are called from the page on a WebView background
        // thread, not the UI thread. That is why UI work below goes through runOnUiThread, post or
        // a delayed Runnable. Each override calls super before acting.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(WebActivity.this) {
            //进入书籍详情页
            @Override
            @JavascriptInterface
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                if (!TextUtils.isEmpty(novelId)) {
                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novelId);
                }
            }


            /**
             * 进入书籍详情，需要展示来源
             * @param novelID
             * @param source
             */
            @Override
            @JavascriptInterface
            public void intoBookDetailForSource(String novelID, String source) {
                super.intoBookDetailForSource(novelID, source);
                if (!TextUtils.isEmpty(novelID)) {
                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, novelID,source);
                }
            }

            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                // Goes through startWebActivity, so the new page's url gets the token and client
                // parameters added.
                WebActivity.startWebActivity(WebActivity.this, url, title);
            }

            //进入书架页面
            @Override
            @JavascriptInterface
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Marks this instance for closing before posting, so this page and every other
                // WebActivity with removeThis set close. Then the shelf is asked to switch to its
                // rack view.
                removeThis=true;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @Override
            @JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // post runs setRefreshing on the UI thread, since this bridge call arrives on a
                // background thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "重新加载");
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                //刷新消完成
                Handler handler = new Handler();
                // The refresh indicator is cleared one second after the page asks, on the UI
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e(TAG, "停止加载");
                                srl_pull_frame.setRefreshing(false);
                            }
                        });

                    }
                }, 1000);
            }

            @Override
            @JavascriptInterface
            public void startRecharge(String price, String payType, String rechardeType) {
                super.startRecharge(price, payType, rechardeType);
                // Any exception from starting the payment is caught, and only the log line follows
                // it.
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(WebActivity.this);
                    userPayHelperUtil.startPay(price, payType, rechardeType);
                } catch (Exception e) {

                }

                Logger.e(TAG, "startRecharge==充值");
            }

            @Override
            @JavascriptInterface
            public void updatePageNum() {
                super.updatePageNum();
                // Resets paging to the same start state as onRefresh but does not reload. The page
                // calls this when it has redrawn its list itself.
                page = 2;
                isBottom = false;
                loadMoreHeight = -1;
                Logger.e(TAG, "===========更新界面===========");
            }

            @Override
            @JavascriptInterface
            public void shareWithdrawCode() {
                super.shareWithdrawCode();
                try {
                    // A bundled image is written to a fixed file by saveBitmap and handed to the
                    // external share screen. A decode or write error that throws shows a toast.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_code);
                    saveBitmap(bmp);
                } catch (Exception e) {
                    Logger.e(TAG, "分享二维码错误:" + e);
                    showToast("分享失败,请稍后再试");
                }
            }

            @Override
            @JavascriptInterface
            public void closeWithdrawPage() {
                super.closeWithdrawPage();
                ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());
            }

            @Override
            @JavascriptInterface
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
                        }
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {

                }
            }

            //刷新书架数据
            @Override
            @JavascriptInterface
            public void updateBookRackData() {
                super.updateBookRackData();
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            //toast 显示
            @Override
            @JavascriptInterface
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            /**
             * 分享书籍
             * @param json
             */
            @Override
            @JavascriptInterface
            public void shareBook(String json) {
                super.shareBook(json);
                try {

                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
                        }
                    }
                    // The JSON arrives URL-encoded and is decoded as UTF-8 before parsing. Share
                    // type 2 shows the book-share dialog with commission and ticket rows.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject, 2);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "分享书籍错误:" + e);
                }
            }

            //微信分享
            @Override
            @JavascriptInterface
            public void shareActivityToWeChat(String json) {
                super.shareActivityToWeChat(json);
                try {
                    // Type 1 builds the dialog without the title, tag and copy rows.
                    String strUTF8 = URLDecoder.decode(json, "UTF-8");
                    JSONObject j = new JSONObject(strUTF8);
                    showShareDialog(j, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //禁止加载更多
            @Override
            @JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                isBottom = true;
            }


            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                // removeThis becomes false unless this page's title is the feedback string. So the
                // event closes the other marked WebActivity instances and keeps this one. Example:
                // a feedback page closes itself too.
                String str = Res.getString(WebActivity.this, R.string.feedback);
                removeThis=false;
                if (str.equals(name)) {
                    removeThis=true;
                }
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @Override
            @JavascriptInterface
            public void getWelfareTypeDetail(String type, String param) {
                super.getWelfareTypeDetail(type, param);
                Logger.e("task", "=getWelfareTypeDetail======" + type + "|" + param);
                try {
                    // A non-numeric type throws NumberFormatException, which the outer catch logs.
                    // Type 8 skips the fast-click guard, and every other type returns early when
                    // the tap came too fast.
                    int t = Integer.parseInt(type);
                    if (t != 8) {
                        boolean isFast = NoFastClickUtils.isFastClick();
                        if (isFast) {
                            Logger.e("bgs","#点击过快,8已经校验过#");
                            return;
                        }
                    }
                    switch (t) {
                        case 1://跳转到升级攻略
                            String strategy = Ports.BASE_URL + "Invitation/loadStrategyView";
                            startWebActivity(WebActivity.this, strategy, "攻略");
                            break;
                        // Posts JUMP, clears the is_show_course flag with a synchronous commit,
                        // posts JUMP_INVITE and then finishes this page.
                        case 2://跳转到书架
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                            SharedPreferences setting = getSharedPreferences("userInfo",0);
                            setting.edit().putBoolean("is_show_course",false).commit();
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
                            WebActivity.this.finish();
                            break;
                        case 3://绑定微信
                            launchActivity(BindingActivity.class);
                            break;
                        case 4:
                            launchActivity(AcceptApprenticeActivity.class);
                            break;
                        case 5://返回书架
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
                            break;
                        // Closes this page and opens a purchase page titled buy_bean_coins.
                        // startWebActivity gives that title a "?type=4&" prefix on the url
                        // parameters.
                        case 6:
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            startWebActivity(WebActivity.this, "http://webh5.bookapp.example/ios_pay.html", getString(R.string.buy_bean_coins));
                            break;
                        case 7:
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                            break;
                        case 8:
                            // Records the welfare-center source for the book in param before
                            // opening its detail page. An empty param does nothing.
                            try {
                                if (!TextUtils.isEmpty(param)) {
                                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("flzxyzpl", param);
                                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this,param);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "#e#" + e);
                            }
                            break;
                        case 9://检查更新
                            // The response is handled in the GLOBAL_VARIABLE_INFO_URL branch of
                            // onResponse, which may start the app update check.
                            startHttp("get", Ports.BASE_URL + "Novelinfo/getGlobalVariableInfo", null, GLOBAL_VARIABLE_INFO_URL);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "=e=" + e);
                }
            }

            @Override
            @JavascriptInterface
            public void intoPaySucessPage() {
                super.intoPaySucessPage();
                // Both amounts are read from static fields of other classes, so they hold whatever
                // the last purchase flow stored there.
                Bundle bundle = new Bundle();
                bundle.putString("type", "TotalIncome");
                bundle.putString("buyMoney", UserPayHelperUtil.buyBeanCount);
                bundle.putString("buyBeanCount", BuyBeanActivtiy.buyBeanCount);
                bundle.putString("cannelConent", "微信");
                launchActivity(SuccessActivity.class, bundle);
            }

            @Override
            @JavascriptInterface
            public void clickSourceStatistics(String jsonString) {
                super.clickSourceStatistics(jsonString);
                try {
                    // Both "source" and "novelId" are required. A missing key throws
                    // JSONException, which is printed, and no source is recorded.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, "HybridBookCity");

    }
    /**
     * 实现leader功能提示窗，并进行跳转
     */
    private void guides() {
        // The guide activity is always launched. When NEW_LOGICAL is set the method stops there;
        // otherwise an extra overlay is also laid over the whole window.
        JumperHelper.launchActivity(this, GuidesFuncActivity.class);
        if (ResLibConfig.NEW_LOGICAL){
            return;
        }
        mGuidesFuncLayout = new GuideLayouts(this);
        FrameLayout decorView =(FrameLayout) getWindow().getDecorView();
        decorView.addView(mGuidesFuncLayout);
        mGuidesFuncLayout.bringToFront();
        mGuidesFuncLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press moves the guide on by one. Step 1 removes the first view and adds one
                // to step, step 2 removes the second view, and step 3 removes the third view and
                // then the overlay. Step 3 is tested first, so the last press takes the whole
                // overlay down.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mGuidesFuncLayout.mGuideFuncStpe3!=null && mGuidesFuncLayout.step == 3){
                            mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe3);
                            mGuidesFuncLayout.mGuideFuncStpe3 = null;
                            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                            decorView.removeView(mGuidesFuncLayout);
                            mGuidesFuncLayout = null;
                        }else if (mGuidesFuncLayout.step == 2 && mGuidesFuncLayout.mGuideFuncStpe2!=null) {// 第二步
                            mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe2);
                            mGuidesFuncLayout.mGuideFuncStpe2 = null;
                            mGuidesFuncLayout.step++;
                        }else if (mGuidesFuncLayout.mGuideFuncStpe1!=null){
                            mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe1);
                            mGuidesFuncLayout.mGuideFuncStpe1 = null;
                            mGuidesFuncLayout.step += 1;
                        }

                        break;
                }

                // Returning true for every touch keeps taps from reaching the page beneath while
                // the overlay is attached.
                return true;//消费触摸事件
            }
        });
    }

    /**
     * 显示分享dialog
     * type 1 分享给微信  2分享书籍
     */
    public void showShareDialog(JSONObject jsonObject, int type) throws JSONException {
        // Built on the UI thread because the callers are bridge methods on a background thread.
        // The keys title, desc, imgUrl and jumpUrl are required; if one is missing, the outer
        // catch logs the error and no dialog appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    //缺少title时抛出异常
                    jsonObject.getString("title");
                    String desc = jsonObject.getString("desc");
                    String imgUrl = jsonObject.getString("imgUrl");
                    String jumpUrl = jsonObject.getString("jumpUrl");
                    final Dialog shareDialog = new Dialog(WebActivity.this, R.style.MyDialogStyleBottom2);
                    shareDialog.setContentView(R.layout.dialog_share);
                    shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
                    shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
                    shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
                    LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
                    ll_book_tags.setVisibility(View.VISIBLE);
                    // optString gives an empty string when "nid" is absent. The value is kept in
                    // the field for the share-success statistics.
                    nid = jsonObject.optString("nid");

                    // Book shares also require bnid, companytype, num, uid, channel_id, ticket and
                    // commission. Six of these become the request parameters for the tag card.
                    if (type == 2) {
                        map.put("nid", nid);
                        map.put("bnid", jsonObject.getString("bnid"));
                        map.put("companytype", jsonObject.getString("companytype"));
                        map.put("num", jsonObject.getString("num"));
                        map.put("uid", jsonObject.getString("uid"));
                        map.put("channel_id", jsonObject.getString("channel_id"));
                        String ticket = jsonObject.getString("ticket");
                        String commission = jsonObject.getString("commission");
                        TextView tv_bean_num = (TextView) shareDialog.findViewById(R.id.tv_bean_num);
                        tv_bean_num.setText(ticket);
                        TextView tv_percentage = (TextView) shareDialog.findViewById(R.id.tv_percentage);
                        // The commission is shown with a percent sign, for example "30" becomes
                        // "30%".
                        tv_percentage.setText(commission + "%");
                    } else {
                        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
                        ll_book_tags.setVisibility(View.GONE);
                        shareDialog.findViewById(R.id.ll_copy).setVisibility(View.GONE);
                    }
                    try {



                        // The inner "type" key hides one share target: 1 hides ll_wx and 2 hides
                        // ll_friend, while 0 or any other value keeps both. A missing key is
                        // caught here, so the dialog still shows.
                        if (jsonObject.getInt("type") == 1) {
//                        分享到微信好友
                            shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);

                        } else if (jsonObject.getInt("type") == 2) {
//                        分享到朋友圈
                            shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
                        } else if (jsonObject.getInt("type") == 0) {
//                        分享到微信朋友圈和微信好友
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "分享异常:" + e);
                    }

                    // Requests the QR code and signature data with the map built above. The
                    // GET_SHARE_DATA branch of onResponse turns it into the image card.
                    ll_book_tags.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //获取二维码和咒语
                            startHttp("get", Ports.BASE_URL + "Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                            shareDialog.dismiss();
                        }
                    });

                    shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ll_friend passes scene 2 and ll_wx passes scene 1 to shareWeChat.
                            // Both send the same link, description and nid.
                            ThirdPartyUtil.shareWeChat(WebActivity.this, 2, imgUrl, jumpUrl, desc, getString(R.string.read_alert), nid);
                            shareDialog.dismiss();
                        }
                    });

                    shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThirdPartyUtil.shareWeChat(WebActivity.this, 1, imgUrl, jumpUrl, desc, getString(R.string.read_alert), nid);
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the android.text ClipboardManager, whose setText copies jumpUrl
                            // as plain text.
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmb.setText(jumpUrl);
                            showToast("复制成功");
                            shareDialog.dismiss();
                        }
                    });
                    // Full width, content height and bottom gravity make the dialog sit as a
                    // bottom sheet.
                    Window shareWindow = shareDialog.getWindow();  //获取窗口对象
                    shareWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareWindow.setGravity(Gravity.BOTTOM);
                    //设置点击对话框外部使对话框消失
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "=错误=" + e);
                }

            }
        });


    }


    @Override
    public void initNetCallback() {
        // Each response is parsed for "code" first, so a non-JSON body or a missing code ends in
        // the catch below with a network toast. The branches match the request ids passed to
        // startHttp in this class.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    Logger.e(TAG, "=response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    // Parsed again by PublicModelInfoResponse. On 200 the result is stored
                    // globally in MainActivity and the update check runs with mode 1.
                    if (id == GLOBAL_VARIABLE_INFO_URL) {//app更新检测
                        PublicModelInfoResponse publicModelInfoResponse = new PublicModelInfoResponse();
                        publicModelInfoResponse.parseResponse(response);
                        if (publicModelInfoResponse.getErrorCode() == 200) {
                            MainActivity.publicModel = (PublicModel) publicModelInfoResponse.getResult();
                            if (MainActivity.publicModel != null) {
                                new ApkUpdateUtil(WebActivity.this, MainActivity.publicModel, 1).UpdateSoft();
                            }
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                    } else if (id == USER_SIGN_IN) {
                        Logger.e(TAG, "=签到=" + response);
                        // 200 shows the sign-in dialog with coins and day count, posts a new
                        // UserInfoModel and logs analytics. 600 means already signed today and
                        // shows the dialog with -1 values.
                        if (code == 200) {
                            int coins = jsonObject.optInt("coins");
                            int count = jsonObject.optInt("count");
                            String message = jsonObject.optString("message");
                            new SingInDialog(WebActivity.this, coins, count, message).show();
                            EventBus.getDefault().post(new UserInfoModel());
                            if (MainActivity.userInfoModel != null) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                                map.put("ticket_size", String.valueOf(coins));     //ticket_size  领取的代币数量
                                map.put("day_count", String.valueOf(count));      //day_count    签到天数
                                MobclickAgent.onEvent(WebActivity.this, "SignAccess", map);
                            }
                        } else if (code == 600) {//当天已经签到过
                            Logger.e(TAG, "=当天已经签到=" + response);
                            new SingInDialog(WebActivity.this, -1, -1, null).show();
                        } else {
                            showToast("数据获取异常,请稍后再试");
                        }

                    } else if (id == GET_SHARE_DATA) {
                        Logger.e(TAG, "=分享书帖=" + response);
                        // Three images are fetched in a chain: background, then QR code, then book
                        // cover. Each load starts only when the one before it is ready, so the tag
                        // dialog gets all three bitmaps.
                        if (code == 200) {
                            JSONObject j = jsonObject.getJSONObject("data");
                            String bgUrl = j.optString("signature");
                            String codeUrl = j.optString("qrcodeurl");
                            String bImage = j.optString("novel_litpic");
                            String text = j.optString("second_title");
                            // This nid is the one returned by the server and is passed to the
                            // dialog. It does not touch the field.
                            String nid = j.optString("nid");
                            //下载图片

                            //加载书籍背景图片
                            Glide.with(WebActivity.this).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    Tools.showToast("图片加载失败");
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    //加载二维码Bitmap
                                    Glide.with(WebActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource;
                                            //加载书籍图片
                                            Glide.with(WebActivity.this).load(bImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    Tools.showToast("图片加载失败");
                                                }

                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    bookImage = resource;
                                                    ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(WebActivity.this, text, bookBgBitmap, bookCodeBitmap, bookImage, nid);
                                                    showBookTagsDialog.show();

                                                }
                                            });
                                        }
                                    });
                                }
                            });

                        }
                    } else if (id == JUDGE_SIGN_IN) {
                        Logger.e(TAG, "签到返回" + response);
                        // 200 means already signed. 500 means not signed, and then a user whose
                        // type is set and is not "5" gets the sign-in request, answered in the
                        // USER_SIGN_IN branch.
                        if (code == 200) {
                            Logger.e(TAG, "已经签到" + response);
                        } else if (code == 500) {

                            Logger.e(TAG, "未签到" + response);
                            if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getType()) && !MainActivity.userInfoModel.getType().equals("5")) {
                                Logger.e(TAG, "=======签到弹框============");
                                startHttp("post", Ports.BASE_URL + "Invitation/sign", null, USER_SIGN_IN);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "#错误#" + e);
                    showToast("当前网络不佳,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The strategy buttons open the strategy page. Other clicks, such as the retry link
        // registered in initFunction, rebuild the screen by rerunning initView and initFunction.
        if (v == mRightTitleParentLayout || v == mRightFuncTv) {
            startWebActivity(this, Ports.BASE_URL + "Invitation/loadStrategyView", Res.getString(R.string.strategy));
        } else {
            initView();
            initFunction();
        }
    }

    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        isBottom = false;
        page = 2;
        loadMoreHeight = -1;
        wv_html_show.reload();
        Logger.e(TAG, "刷新");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume reloads web_url from the start while isPaySucess is true. This includes
        // returning from another screen.
        if (isPaySucess) {
            wv_html_show.loadUrl(web_url);
            if (srl_pull_frame != null) {
                srl_pull_frame.setRefreshing(false);
            }
        }

        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        // Recycles the three share-card bitmaps and drops the WebView reference before the base
        // class tears down.
        wv_html_show.destroy();//销毁webview
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        this.getCacheDir().delete();
        if (bookBgBitmap != null) {
            bookBgBitmap.recycle();
        }
        if (bookCodeBitmap != null) {
            bookCodeBitmap.recycle();
        }
        if (bookImage != null) {
            bookImage.recycle();
        }
        wv_html_show = null;
        super.onDestroy();
    }

    /**
     * Shows the toast at once and again every 3000 ms, then after cnt ms cancels both the toast
     * and the repeating timer. Example: cnt 7000 shows it at 0, 3000 and 6000 ms and stops at
     * 7000.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);

    }

    /**
     * Overwrites a single fixed file, image/shareImage.png under READER_PATH, creating the folder
     * if needed. PNG is lossless, so the quality value 100 is ignored. An IO error is printed and
     * nothing is shared.
     */
    public void saveBitmap(Bitmap bitmap) {
        File f = new File(BookFileDownload.READER_PATH +"image/", "shareImage.png");
        try {
            f.delete();
            f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            shareImageToWeChat(f.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareImageToWeChat(String filePath) {
        Intent intent3 = new Intent();
        intent3.setType("image/*");
        ComponentName comp3 = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent3.setComponent(comp3);
        intent3.setAction("android.intent.action.SEND");
        Uri uri = Uri.fromFile(new File(filePath));
        intent3.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent3);
    }

    /**
     * 全局跳转到webView
     *
     * @param context
     * @param url
     * @param title
     */
    public static void startWebActivity(Context context, String url, String title) {
        // Adds the token, platform=2, channel and version code to the url. A buy_bean_coins title
        // always adds "?type=4&" plus the parameters. Otherwise "&" is used when the url already
        // has "?", as in "page?id=3" becoming "page?id=3&token=...", and "?" when it does not. Any
        // exception, such as a null title, ends the call with no launch.
        try {
            Bundle bb = new Bundle();
            bb.putString("title", title);
            String str = "token=" + ((MyApplication) context.getApplicationContext()).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(context) + "&version=" + FunctionHelperUtil.getNowVersionCode(context);
            if (title.equals(context.getString(R.string.buy_bean_coins))) {
                bb.putString("url", url + "?type=4&" + str);
            } else if (url.indexOf("?") != -1) {
                bb.putString("url", url + "&" + str);
            } else {
                bb.putString("url", url + "?" + str);
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(bb);
            // NEW_TASK lets a non-Activity context, such as the application, start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (Exception e) {

        }

    }

    public static void startWebActivity(Context context, String url, String title, boolean jump) {
        try {
            Bundle bb = new Bundle();
            bb.putString("title", title);
            // With jump set, the url is passed unchanged and no token or client parameters are
            // added.
            if (!jump) {
                String str = "token=" + ((MyApplication) context.getApplicationContext()).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(context) + "&version=" + FunctionHelperUtil.getNowVersionCode(context);
                if (title.equals(context.getString(R.string.buy_bean_coins))) {
                    bb.putString("url", url + "?type=4&" + str);
                } else if (url.indexOf("?") != -1) {
                    bb.putString("url", url + "&" + str);
                } else {
                    bb.putString("url", url + "?" + str);
                }
            } else {
                bb.putString("url", url);
            }

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(bb);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (Exception e) {

        }

    }

    /**
     * @param url
     * @param title
     * @param context
     */
    public static void startWebActivity(String url, String title, Context context) {
        try {
            Bundle bb = new Bundle();
            bb.putString("title", title);
            String str = "token=" + ((MyApplication) context.getApplicationContext()).getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(context) + "&version=" + FunctionHelperUtil.getNowVersionCode(context);
            if (title.equals(context.getString(R.string.buy_bean_coins))) {
                bb.putString("url", url + "?type=4&" + str);
            } else if (url.indexOf("?") != -1) {
                bb.putString("url", url + "&" + str);
            } else {
                bb.putString("url", url + "?" + str);
            }
            // Launches from the application context and then casts the given context to Activity
            // for the slide transition. A non-Activity context throws after the launch, and the
            // catch logs it.
            Intent intent = new Intent(context.getApplicationContext(), WebActivity.class);
            intent.putExtras(bb);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);


        } catch (Exception e) {
            Logger.e("WebActivity", "startWebActivity错误:" + e);
        }

    }


}
