/*
 * Hosts an invitation page in a web view and links that page to native screens, sharing and
 * payment. onCreateView registers the fragment with EventBus and inflates the root view once.
 * initView finds the views and turns web caching off. initfunction wires click handling, schedules
 * delayed UI changes, loads the page with the stored token and installs a JavaScript bridge named
 * "HybridBookCity" whose callbacks drive the refresh spinner, open activities and build share
 * dialogs. Server replies return through mNetResponseCallback, keyed by request id: a visitor
 * login stores a token and reloads the page, and share data starts three chained image loads that
 * end in a poster dialog.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import com.base.LocalSaveServHelper;
import com.base.url.Ports;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.UserPayHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UsersAPI;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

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
 * mRootView, mContext, srl_pull_frame, mNetResponseCallback, startHttp, showToast and
 * checkNotTourist are used here but not declared, so they come from BaseFragment; the fragment is
 * also the click listener that onClick serves.
 */
public class InvitationFragment extends BaseFragment {


    /**
     * Request id passed to startHttp for the poster data. onResponse routes on it, so it must stay
     * different from DEFAULT_LOGIN_GET_TOKEN (3 against 4538).
     */
    private final int GET_SHARE_DATA = 0x3;
    /**
     * Request id for the visitor login call started from the network retry button; its reply
     * carries the token.
     */
    private final int DEFAULT_LOGIN_GET_TOKEN = 4538;
    /**
     * Set back to 2 whenever the page calls updatePageNum, together with clearing isBootom.
     */
    private int page = 2;
    /**
     * Becomes true when the page calls banLoadMore and false again on updatePageNum.
     */
    private boolean isBootom = false;

    private ImageView img_apprentice;
    private RelativeLayout rl_sign_in;
    private TextView tv_is_sign_in;

    private RelativeLayout rl_strategy;
    private FoundWebView wv_html_show;

    private TextView tv_title_text;

    private RelativeLayout rl_network_null;
    private TextView tv_link_network;
    /**
     * The three bitmaps fill in one after another as the nested Glide loads in onResponse
     * complete, and all three are passed to ShowBookTagsDialog once the last one arrives.
     */
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;
    private Bitmap bookImage;

    @Override
    public void initData() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // when the view is recreated, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The root view is inflated only once and then reused, so the view fields found in
        // initView keep pointing at views that are still shown.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_invitation, null);
        }
        return mRootView;
    }


    @Override
    public void initView() {

        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        rl_sign_in = (RelativeLayout) mRootView.findViewById(R.id.rl_sign_in);
        tv_is_sign_in = (TextView) mRootView.findViewById(R.id.tv_is_sign_in);

        rl_strategy = (RelativeLayout) mRootView.findViewById(R.id.rl_strategy);
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);

        tv_title_text = (TextView) mRootView.findViewById(R.id.tv_title_text);

        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);

        // Clearing the cache and using no-cache mode make every loadUrl or reload fetch the page
        // over the network, so the token in the query always reaches the server.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);  // 允许访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);  // 支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//网页字体编码转换

    }

    @Override
    public void initfunction() {
        // Records an "InvitationAccess" analytics event with the user id, but only when a user
        // model has been loaded.
        if (MainActivity.userInfoModel != null) {
            if (MainActivity.userInfoModel != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                MobclickAgent.onEvent(mContext, "InvitationAccess", map);
            }
        }
        // After 5 seconds the task picture is loaded into img_apprentice. Timer runs its task on a
        // background thread, so the view work is moved to the UI thread. Errors are swallowed so a
        // bad model value cannot crash the screen.
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            try {
                                if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                                    Glide.with(mContext.getApplicationContext())
                                            .load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        };
        // Each schedule call creates its own Timer for a single run.
        new Timer().schedule(t, 5000);
        // All five views share this fragment as listener, and onClick tells them apart by view id.
        tv_title_text.setOnClickListener(this);
        rl_sign_in.setOnClickListener(this);
        rl_strategy.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // 设置模式
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setAppCacheEnabled(false);

        // When offline, the no-network overlay stays visible until the user taps the retry link.
        // When online, the overlay is hidden after 500 ms on the UI thread. The page load starts
        // in both cases.
        boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
        if (!net) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });

                }
            };
            new Timer().schedule(task, 500);
        }
        loadInvitationPage();

        // Each method below is called from page JavaScript. WebView runs bridge calls off the main
        // thread, which is why the view changes are posted to the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            @Override
            @JavascriptInterface
            // 打开加载框
            public void openLodingView() {
                super.openLodingView();
                // Posting to the refresh layout moves setRefreshing onto its UI thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @Override
            @JavascriptInterface
            // 关闭加载框
            public void closeLodingView() {
                super.closeLodingView();


                // Keeps the spinner up for one more second after the page asks to close it, then
                // clears it on the UI thread.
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

            @Override
            @JavascriptInterface
            // 进入网页
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                // Tourists are stopped by checkNotTourist. Other users get the analytics event and
                // the URL opened in WebActivity with the given title.
                if (checkNotTourist()) {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    WebActivity.startWebActivity(mContext, url, title);
                }
            }

            @Override
            @JavascriptInterface
            // 进入书详
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                if (checkNotTourist()) {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    // The source tag is set before the detail screen opens, so the statistics
                    // helper already holds it when that screen starts.
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("ydzbxs");
                    NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
                }
            }

            @Override
            @JavascriptInterface
            // 进入书架
            public void intoBookRackPage() {
                // Only posts an event asking whichever subscriber handles RackChangeEditModeEvent
                // to switch to the book rack.
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @Override
            @JavascriptInterface
            //更新书架数据
            public void updateBookRackData() {
                super.updateBookRackData();
                // An empty BookCityHomeInfoModel is posted as a signal that subscribers should
                // refresh the rack data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }


            @Override
            @JavascriptInterface
            //显示toast
            public void showNativeToast(String msg) {
                super.showNativeToast(msg);
                showToast(msg);
            }

            @Override
            @JavascriptInterface
            //取消底部加载更多
            public void banLoadMore() {
                super.banLoadMore();
                // Records that the page has no more items to load.
                isBootom = true;

            }

            @Override
            @JavascriptInterface
            //更新page
            public void updatePageNum() {
                super.updatePageNum();
                page = 2;
                isBootom = false;
            }

            @Override
            @JavascriptInterface
            //结束掉webActivity
            public void finishWebActivity() {
                super.finishWebActivity();
            }

            @Override
            @JavascriptInterface
            //充值
            public void startRecharge(String pay, String type, String source) {
                super.startRecharge(pay, type, source);
                // Any exception from starting the payment is swallowed, so a failed start leaves
                // the page as it was.
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(mContext);
                    userPayHelperUtil.startPay(pay, type, source);
                } catch (Exception e) {
                }
            }

            //调用分享
            @Override
            @JavascriptInterface
            public void shareBook(String userInfoJson) {
                super.shareBook(userInfoJson);
                try {
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    // The page passes URL-encoded JSON. For example "%7B%7D" decodes to "{}", and
                    // showShareDialog then fails on the missing "title" key; that JSONException is
                    // only printed. Type 2 shows the book-tag row and the poster data.
                    String strUTF8 = URLDecoder.decode(userInfoJson, "UTF-8");
                    JSONObject j = new JSONObject(strUTF8);
                    showShareDialog(j, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            @JavascriptInterface
            //活动分享
            public void shareActivityToWeChat(String userInfoJson) {
                try {
                    // Same decoding as shareBook, but type 1 hides the book-tag row and reads no
                    // poster fields, and no analytics event is sent.
                    String strUTF8 = URLDecoder.decode(userInfoJson, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strUTF8);
                    showShareDialog(jsonObject, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            @JavascriptInterface
            //我的邀请
            public void intoInvitationPage() {
                super.intoInvitationPage();
                if (MainActivity.userInfoModel != null) {
                    if (MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                }
                // Opens the accepted-apprentice list directly, with no tourist check on this path.
                mContext.launchActivity(AcceptApprenticeActivity.class);
            }

        }, "HybridBookCity");

        // Pull-to-refresh is enabled only while the page sits at the top. webnow equals getHeight
        // exactly when getScrollY is 0. For example, with a height of 1200 and scrollY 0 the
        // values are 1200 and 1200, so refresh is enabled; with scrollY 5 they are 1205 and 1200,
        // so it is disabled.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                float webcontent = wv_html_show.getContentHeight() * wv_html_show.getScale();//网页内容的总高度
                float webnow = wv_html_show.getHeight() + wv_html_show.getScrollY();//当前可见区域底部的位置

                // 只有滚动到顶部时才允许下拉刷新
                if (webnow == wv_html_show.getHeight()) {
                    srl_pull_frame.setEnabled(true);
                } else {
                    srl_pull_frame.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        // Replies to every startHttp call made here arrive in this callback. The request id
        // selects the branch, and the spinner is stopped first in every case.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    // The body must be JSON with an integer "code". Anything else throws
                    // JSONException and shows the poor-network toast. A code other than 200 is
                    // ignored without any message.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (id == DEFAULT_LOGIN_GET_TOKEN) {
                        if (code == 200) {
                            // The token must be stored before loadInvitationPage runs, because
                            // that method reads it back from the application to build the URL.
                            String token = jsonObject.getString("token");
                            ((MyApplication) mContext.getApplication()).setToken(token);
                            rl_network_null.setVisibility(View.GONE);
                            loadInvitationPage();
                        }
                    } else if (id == GET_SHARE_DATA) {
                        if (code == 200) {
                            JSONObject j = jsonObject.getJSONObject("data");
                            // All five keys are required. One missing key throws JSONException, so
                            // no images load and the toast is shown.
                            final String bgUrl = j.getString("signature");
                            final String codeUrl = j.getString("qrcodeurl");
                            final String bImage = j.getString("novel_litpic");
                            final String text = j.getString("second_title");
                            final String nid = j.getString("nid");
                            // The loads are nested so that each bitmap field is set before the
                            // next request starts. Only onResourceReady continues the chain, so if
                            // any of the three images fails, no dialog appears.
                            Glide.with(mContext).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                     @Override
                                     public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                         bookBgBitmap = resource;
                                         Glide.with(mContext).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                             @Override
                                             public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                 bookCodeBitmap = resource;
                                                 Glide.with(mContext).load(bImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                     @Override
                                                     public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                         bookImage = resource;
                                                         ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(mContext, text, bookBgBitmap, bookCodeBitmap, bookImage, nid);
                                                         showBookTagsDialog.show();
                                                     }
                                                 });
                                             }
                                         });
                                     }
                                 }
                            );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳,请稍后再试");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request the spinner is stopped and nothing else changes.
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
            }
        };

    }

    @Override
    public void onRefresh() {
        // reload fetches the URL last loaded, so the page reuses the token and query it was opened
        // with; a token stored since then is not picked up here.
        initData();
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        mContext.getCacheDir().delete();
        wv_html_show.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Offline taps do nothing, so the overlay stays up. Online with a login, the overlay
            // is hidden and the page refreshed. Online without a login, a visitor login is
            // requested first.
            case R.id.tv_link_network:
                //刷新网络
                boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
                // A logged-in user keeps the session: the page is only loaded again.
                if (net && LocalSaveServHelper.isLogin(mContext)) {
                    rl_network_null.setVisibility(View.GONE);
                    onRefresh();
                } else if (net) {
                    // The invitation code is sent as user_id to the visitor login. Its
                    // DEFAULT_LOGIN_GET_TOKEN reply stores the token, hides the overlay and loads
                    // the page. If reading the code throws IOException, no request is sent.
                    HashMap<String, String> map = new HashMap<String, String>();
                    String userCode = null;
                    try {
                        userCode = FunctionHelperUtil.getInvitationCode(mContext);
                        map.put("user_id", userCode);
                        startHttp("post", Ports.BASE_URL + "UserAccount/visitorRegisterOrLogin", map, DEFAULT_LOGIN_GET_TOKEN);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Uses the configured task URL with the app version appended, for example
            // "…/task.html" with version 37 becomes "…/task.html?version=37". It falls back to the
            // welfare page when the public model is missing or its task URL is empty.
            case R.id.img_apprentice:
                if (checkNotTourist()) {
                    if (MainActivity.publicModel != null) {
                        if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                            WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl()
                                    + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                        } else {
                            WebActivity.startWebActivity(mContext, "http://h5.novelapp.example/" + "welfare.html"
                                    , getString(R.string.title_welfare_center));
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, "http://h5.novelapp.example/" + "welfare.html"
                                , getString(R.string.title_welfare_center));
                    }

                }
                break;
            case R.id.tv_title_text:
                //跳转到学员列表
                if (checkNotTourist() && FunctionHelperUtil.isNetworkAvailable(mContext)) {
                    launchActivity(AcceptApprenticeActivity.class);
                }

                break;
            case R.id.rl_sign_in:
                //签到
                if (checkNotTourist()) {

                }
                break;
            case R.id.rl_strategy:
                //邀请攻略
                if (checkNotTourist()) {
                    WebActivity.startWebActivity(mContext,
                            Ports.BASE_URL + "Invitation/loadStrategyView", getString(R.string.invitation_strategy));
                }
                break;
        }

    }

    /** Loads the invite page with the current token. */
    private void loadInvitationPage() {
        // The token is read from the application each time, so a token stored after a visitor
        // login is used. The platform value and the channel are fixed query parameters.
        wv_html_show.loadUrl("https://h5.novelapp.example/" + "invitation.html?"
                + "token=" + ((MyApplication) mContext.getApplicationContext()).getToken()
                + "&platform=2" + "&channel=" + FunctionHelperUtil.getChannel(mContext));
    }

    /**
     * Delivered on the main thread for every UsersAPI event. It loads the same page as
     * loadInvitationPage with an extra "type=4" parameter placed before the token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsersAPI event) {
        wv_html_show.loadUrl("https://h5.novelapp.example/" + "invitation.html?"
                + "type=4&"
                + "token=" + ((MyApplication) mContext.getApplicationContext()).getToken()
                + "&platform=2" + "&channel=" + FunctionHelperUtil.getChannel(mContext));
    }

    @Override
    public void showShareDialog(JSONObject jsonObject, int type) throws JSONException {

        // The keys title, desc, imgUrl and jumpUrl are required. A missing key throws
        // JSONException to the caller before any dialog is built. The rows with ids ll_qq and
        // ll_wb are always hidden.
        final HashMap<String, String> map = new HashMap<>();
        final String title = jsonObject.getString("title");
        final String desc = jsonObject.getString("desc");
        final String imgUrl = jsonObject.getString("imgUrl");
        final String jumpUrl = jsonObject.getString("jumpUrl");

        final Dialog shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
        shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);


        final LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
        // Type 2 fills map with the six keys sent with the poster request and shows ticket and
        // commission; for example commission "15" is shown as "15%". For any other type, map stays
        // empty, so map.get("nid") returns null.
        if (type == 2) {
            shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
            ll_book_tags.setVisibility(View.VISIBLE);

            map.put("nid", jsonObject.getString("nid"));
            map.put("bnid", jsonObject.getString("bnid"));
            map.put("companytype", jsonObject.getString("companytype"));
            map.put("num", jsonObject.getString("num"));
            map.put("uid", jsonObject.getString("uid"));
            map.put("channel_id", jsonObject.getString("channel_id"));
            String ticket = jsonObject.getString("ticket");
            String commission = jsonObject.getString("commission");

            final TextView tv_bean_num = (TextView) shareDialog.findViewById(R.id.tv_bean_num);
            tv_bean_num.setText(ticket);
            final TextView tv_percentage = (TextView) shareDialog.findViewById(R.id.tv_percentage);
            tv_percentage.setText(commission + "%");
        } else {
            shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
            ll_book_tags.setVisibility(View.GONE);
        }


        //控制分享平台显示
        try {

            // This reads the JSON's own "type" key, not the type parameter. A value of 1 hides
            // ll_wx, 2 hides ll_friend, and any other value keeps both. A missing or non-integer
            // key throws, and the empty catch leaves both rows visible.
            if (jsonObject.getInt("type") == 1) {
                shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);
            } else if (jsonObject.getInt("type") == 2) {
                shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
            } else {
                jsonObject.getInt("type");
            }
        } catch (Exception e) {
        }


//        书签海报
        ll_book_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHttp("get",
                        Ports.BASE_URL + "Tasks/getQrcodeandsignature",
                        map, GET_SHARE_DATA);
                shareDialog.dismiss();
            }
        });

//        微信朋友圈
        shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the helper package to be installed. Without it, a toast is shown
                // and the helper download starts. With it, ShareUtil.isShare picks between a
                // direct share and the poster request. The dialog is dismissed on every path.
                if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
                    if (ShareUtil.isShare) {
                        shareContentToWeChat(jumpUrl, imgUrl, title, desc, jumpUrl, "weixintmline", map.get("nid"));
                    } else {
                        startHttp("get",
                                Ports.BASE_URL + "Tasks/getQrcodeandsignature",
                                map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }
                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(mContext);
                }
                shareDialog.dismiss();
            }
        });

//        微信好友
        shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
                    if (ShareUtil.isShare) {
                        // Same flow as the timeline row above, but passes the "weixin" target
                        // instead of "weixintmline".
                        shareContentToWeChat(jumpUrl, imgUrl, title, desc, jumpUrl, "weixin", map.get("nid"));
                    } else {
                        startHttp("get",
                                Ports.BASE_URL + "Tasks/getQrcodeandsignature",
                                map, GET_SHARE_DATA);
                        shareDialog.dismiss();
                    }
                } else {
                    showToast("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(mContext);
                }
                shareDialog.dismiss();
            }
        });

//      复制链接
        shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies jumpUrl to the clipboard through the older android.text ClipboardManager,
                // then closes the dialog.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(jumpUrl);
                showToast("复制成功");
                shareDialog.dismiss();
            }
        });


        // Full width, wrap-content height and bottom gravity make the dialog a bottom sheet. These
        // window settings come after setContentView and before show.
        Window shareWindow = shareDialog.getWindow();
        shareWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        shareWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // The 500 ms delay and the 1 s cancel give one short burst of the infinite "nope"
        // animation on img_apprentice. The handlers use the main looper because this subscriber
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);
    }

}
