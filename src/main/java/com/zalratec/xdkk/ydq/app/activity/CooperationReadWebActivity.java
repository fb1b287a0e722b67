/*
 * Hosts a partner book reader in a WebView for one book and links the page to native screens,
 * sharing, payment, statistics and bookshelf actions. initData builds the reading URL from the
 * RackBookModel passed in the intent and the locally stored auto-purchase flag; initView
 * configures the WebView; initFunction loads the page and registers a JavaScript bridge named
 * "HybridBookCity". Network replies from startHttp all come back through the one callback built in
 * initNetCallback, which branches on the request id, so each request must use the id constant its
 * response branch expects. The back key offers to add an unshelved book to the rack before
 * leaving, and onDestroy reports the last chapter the page saved.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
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
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CooperationReadWebActivity extends BaseActivity{

    /**
     * Request id for the share-poster data; showShareDialog passes the literal 1, which equals
     * this value, so that reply lands in the GET_SHARE_DATA branch of initNetCallback.
     */
    private final int GET_SHARE_DATA =1;
    private final int USER_SIGN_IN =1003;
    /**
     * When a response with this id has code 500, a sign-in request is sent whose reply arrives
     * under USER_SIGN_IN.
     */
    private final int JUDGE_SIGN_IN =2003;
    private final int GLOBAL_VARIABLE_INFO_URL = 4382;
    /**
     * Request id used by addTOBookRack; both onResponse and onError treat this id specially and
     * finish the activity afterwards.
     */
    public final int ADD_BOOK_TO_RACK=8001;
    private String web_url;
    private String name;
    private RackBookModel rackBookModel;

    private TextView tv_link_network;
    private FoundWebView wv_html_show;
    private LinearLayout ll_network_null;
    private TextView tv_title_cotent;
    private RelativeLayout rl_layout_title;
    private ImageView iv_back;
    /**
     * Last chapter number reported by the page through saveReadRecord; it stays null if the page
     * never calls it, and onDestroy sends it as-is.
     */
    private String readRecord;

    /**
     * Registers with EventBus before the layout is set, so FinishAllWebActivityEvent posts reach
     * onMessageEvent for the whole life of the screen.
     */
    @Override
    public void initContentView(Bundle temp) {
    EventBus.getDefault().register(this);
        setContentView(R.layout.activity_cooperation_read_web);
    }

    @Override
    public void initData() {
        // The "model" extra is required; every later database lookup dereferences rackBookModel
        // without a null check.
        rackBookModel = (RackBookModel) getIntent().getSerializableExtra("model");

        // Looks up this book in the local LitePal table for the current user; the same query is
        // repeated in onDestroy and onKeyDown, so a row saved in between changes their outcome.
        List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (bookModels.size()>0){
            // The flag is appended with '&', so read_url is expected to already carry a query
            // string. For example, read_url "...?id=5" with a stored automatic-purchase value of 1
            // gives "...?id=5&autoBuy=1", and with no stored row it gives "...?id=5&autoBuy=0".
            web_url=rackBookModel.getRead_url()+"&autoBuy="+bookModels.get(0).getAutomaticPurchase();
        }else {
            web_url=rackBookModel.getRead_url()+"&autoBuy="+"0";
        }
        // startWebActivity below does not put a "title" extra, so name is null when the screen is
        // opened through it.
        name = getIntent().getStringExtra("title");
        NovelInfoActivity.isRead=true;
    }

    @Override
    public void initView() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_title_cotent = (TextView) findViewById(R.id.tv_title_cotent);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false);
        }

        // JavaScript must be on for the HybridBookCity bridge added in initFunction to be callable
        // from the page.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);// 不保存密码
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高网页渲染的优先级
        wv_html_show.getSettings().setBuiltInZoomControls(false); //设置是否显示缩放工具
        // App cache off plus LOAD_NO_CACHE makes every load fetch from the network, so chapter and
        // purchase state reflect the server.
        wv_html_show.getSettings().setAppCacheEnabled(false);//不缓存
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }


    /**
     * Delivered on the main thread whatever thread posted it, which matters because the bridge
     * methods that post it run off the main thread. The activity finishes only while removeThis is
     * true, so finishWebActivity can close other subscribers and keep this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishAllWebActivityEvent event){
        if (removeThis)
            ActivityTaskManager.getInstance().finisActivity(this);
    }
    /**
     * Also reused as the retry action: onClick calls initView and then this again, which reloads
     * web_url and registers a fresh bridge under the same name.
     */
    @Override
    public void initFunction() {
        tv_title_cotent.setText(name);
        tv_link_network.setOnClickListener(this);
        // The empty-network panel only changes visibility; the URL below is loaded either way.
        if (!FunctionHelperUtil.isNetworkAvailable(this)){
            ll_network_null.setVisibility(View.VISIBLE);
        }else {
            ll_network_null.setVisibility(View.GONE);
        }
        wv_html_show.loadUrl(web_url);

        // Shows the loading dialog on each progress update below 100 and closes it at 100, so a
        // page stuck short of 100 keeps the dialog up.
        wv_html_show.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }
            }
        });
        // Each overriding method calls the base implementation first and then performs the native
        // action. The WebView calls these methods on its own background thread, not the main
        // thread, so view changes are posted back to the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(this) {

            // An empty id is ignored, so a page call with a blank id opens nothing.
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String id) {
                super.intoBookDetailPage(id);
                if (!TextUtils.isEmpty(id)) {
                    NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, id);
                }
            }

            // Only stores the value; it is sent to the server in onDestroy, so the last call
            // before the screen closes wins.
            @JavascriptInterface
            @Override
            public void saveReadRecord(String chapter_num) {
                readRecord=chapter_num;
            }

            @Override
            @JavascriptInterface
            public void setAutoBuy() {
            }

            // Same as intoBookDetailPage but passes the source along for attribution; blank ids
            // are ignored.
            @JavascriptInterface
            @Override
            public void intoBookDetailForSource(String novel_id, String source) {
                super.intoBookDetailForSource(novel_id, source);
                if (!TextUtils.isEmpty(novel_id)) {
                    NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, novel_id, source);
                }
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                WebActivity.startWebActivity(CooperationReadWebActivity.this, url, title);
            }

            // Setting removeThis before posting makes this activity finish along with the other
            // subscribers, then the rack page is requested.
            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Must happen before the post below, since onMessageEvent reads removeThis when
                // the event is delivered.
                removeThis=true;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Posting through the view moves setRefreshing onto the UI thread, which the
                // bridge thread may not touch.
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
                // Waits 1000 ms before clearing the refresh indicator; runOnUiThread then
                // guarantees the view change runs on the main thread whatever thread this handler
                // is bound to.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            // Any exception while starting payment is swallowed, so a failed start gives the page
            // no signal.
            @JavascriptInterface
            @Override
            public void startRecharge(String rechargeDiamond, String rechargeJd, String recharRmb) {
                super.startRecharge(rechargeDiamond, rechargeJd, recharRmb);
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(CooperationReadWebActivity.this);
                    userPayHelperUtil.startPay(rechargeDiamond, rechargeJd, recharRmb);
                } catch (Exception e) {
                }

            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                super.updatePageNum();
            }

            // Decodes a bundled image and hands it to saveBitmap, which writes it out and opens
            // the share screen. An exception thrown anywhere in that chain, including
            // startActivity failing when the target app is absent, is caught here and shown as a
            // toast.
            @JavascriptInterface
            @Override
            public void shareWithdrawCode(){
                super.shareWithdrawCode();
                try {
                    Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.mipmap.ic_public_code);
                    saveBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("分享失败,请稍后再试");
                }
            }

            // Removes entries registered under WebActivity's class name through
            // ActivityTaskManager; this activity itself is left open.
            @JavascriptInterface
            @Override
            public void closeWithdrawPage() {
                super.closeWithdrawPage();
                ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());
            }

            // Logs an analytics event with the user id only when a user model is loaded, then
            // opens the invitation screen either way.
            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(CooperationReadWebActivity.this, "InvitationAccess", hashMap);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                }

            }

            // Posts an empty BookCityHomeInfoModel as an EventBus signal for subscribers to
            // refresh shelf data.
            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            @Override
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            // The page sends URL-encoded JSON; it is decoded and parsed, then shown with dialog
            // type 2, which reveals the poster and commission section. Bad encoding, bad JSON or a
            // missing required key stops here with only a stack trace.
            @JavascriptInterface
            @Override
            public void shareBook(String jsonData) {
                super.shareBook(jsonData);
                try {
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(CooperationReadWebActivity.this, "InvitationAccess", hashMap);
                    }
                    // URLDecoder turns "%7B%22title%22..." style input back into JSON text, and
                    // also turns '+' into a space.
                    String jsonStr = URLDecoder.decode(jsonData, "UTF-8");
                    JSONObject json = new JSONObject(jsonStr);
                    showShareDialog(json, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same decoding as shareBook but uses dialog type 1, which hides the poster,
            // commission and copy-link options.
            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String jsonData) {
                super.shareActivityToWeChat(jsonData);
                try {
                    String jsonStr = URLDecoder.decode(jsonData, "UTF-8");
                    JSONObject json = new JSONObject(jsonStr);
                    showShareDialog(json, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
            }

            // Clears removeThis before broadcasting, so every other subscriber closes while this
            // activity stays open. The flag stays false until intoBookRackPage sets it again.
            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                removeThis = false;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            // The type string must parse as an int; a non-numeric value throws and is swallowed,
            // and numbers outside 1 to 8 do nothing. For example, type "8" with data "123" records
            // the statistics source for book 123 and opens its detail page, while "8" with empty
            // data does nothing.
            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(String type, String data) {
                super.getWelfareTypeDetail(type, data);
                try {
                    int customType = Integer.parseInt(type);
                    switch (customType) {
                        //福利转向
                        case 1:
                            WebActivity.startWebActivity(CooperationReadWebActivity.this, Ports.BASE_URL + "Invitation/loadStrategyView", "攻略");
                            break;
                        case 2:
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                            // Writes the is_show_course flag before finishing, so the next screen
                            // reading these "userInfo" preferences sees the tutorial as already
                            // shown.
                            SharedPreferences setting = getSharedPreferences("userInfo", MODE_PRIVATE);
                            setting.edit().putBoolean("is_show_course", false).commit();
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
                            finish();
                            break;
                        case 3:
                            launchActivity(BindingActivity.class);
                            break;
                        case 4:
                            launchActivity(AcceptApprenticeActivity.class);
                            break;
                        case 5:
                            // Cases 5 to 7 request finishing first and then post or launch; the
                            // activity context can still start the next screen right after finish
                            // is requested.
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_INVITE));
                            break;
                        case 6:
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                            WebActivity.startWebActivity(CooperationReadWebActivity.this, "http://webh5.bookhub.example/ios_pay.html", getString(R.string.buy_bean_coins));
                            break;
                        case 7:
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                            break;
                        case 8:
                            try {
                                if (!TextUtils.isEmpty(data)) {
                                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("flzxyzpl", data);
                                    NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, data);
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }

            // The amounts come from static fields on UserPayHelperUtil and BuyBeanActivtiy, so
            // they reflect whatever the last payment flow stored there.
            @JavascriptInterface
            @Override
            public void intoPaySucessPage() {
                super.intoPaySucessPage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "TotalIncome");
                bundle.putString("buyMoney", UserPayHelperUtil.buyBeanCount);//人民币
                bundle.putString("buyBeanCount",BuyBeanActivtiy.buyBeanCount);
                bundle.putString("cannelConent", "微信");//支付方式
                launchActivity(SuccessActivity.class, bundle);
            }

            // Expects JSON such as {"source":"a","novelId":"9"}; if either key is missing,
            // getString throws and no source is recorded.
            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String content) {
                super.clickSourceStatistics(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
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
     * Builds and shows a bottom share sheet from page JSON. The keys title, desc, imgUrl and
     * jumpUrl are mandatory, and for type 2 so are nid, bnid, companytype, num, uid, channel_id,
     * ticket and commission; any missing one throws JSONException to the bridge caller before the
     * dialog appears. The JSON's own "type" field then picks which share targets stay visible.
     */
    public void showShareDialog(JSONObject json, int type) throws JSONException {
        HashMap<String, String> param = new HashMap<>();
        json.getString("title");
        final String desc = json.getString("desc");
        final String imgUrl = json.getString("imgUrl");
        final String jumpUrl = json.getString("jumpUrl");
        final Dialog shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
        shareDialog.setContentView(R.layout.dialog_share);

        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
        shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
        shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
        LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
        ll_book_tags.setVisibility(View.VISIBLE);
        // Type 2 collects the request parameters for the poster and shows ticket and commission,
        // so commission "15" is shown as "15%". Any other type hides the title row, poster button
        // and copy-link button.
        if (type == 2) {
            param.put("nid", json.getString("nid"));
            param.put("bnid", json.getString("bnid"));
            param.put("companytype", json.getString("companytype"));
            param.put("num", json.getString("num"));
            param.put("uid", json.getString("uid"));
            param.put("channel_id", json.getString("channel_id"));
            String value1 = json.getString("ticket");
            String value2 = json.getString("commission");
            TextView tv_bean_num = (TextView) shareDialog.findViewById(R.id.tv_bean_num);
            tv_bean_num.setText(value1);
            TextView tv_percentage = (TextView) shareDialog.findViewById(R.id.tv_percentage);
            tv_percentage.setText(value2 +"%");
        } else {
            shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
            ll_book_tags.setVisibility(View.GONE);
            shareDialog.findViewById(R.id.ll_copy).setVisibility(View.GONE);
        }

        // A "type" of 1 hides ll_wx and 2 hides ll_friend. A value of 0, any other value, or a
        // missing key leaves both visible, because the exception from a missing key is caught and
        // ignored.
        try {
            if (json.getInt("type") == 1) {
                shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);

            } else if (json.getInt("type") == 2) {
                shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
            } else if (json.getInt("type") == 0) {
            }
        } catch (Exception e) {
        }

        ll_book_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request id 1, equal to GET_SHARE_DATA, so the reply is handled by the
                // branch that loads the three poster images.
                startHttp("get", Ports.BASE_URL + "Tasks/getQrcodeandsignature", param, 1);
                shareDialog.dismiss();
            }
        });

        // The two share buttons differ only in the second argument passed to
        // ThirdPartyUtil.shareWeChat: 2 here and 1 for ll_wx.
        shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyUtil.shareWeChat(CooperationReadWebActivity.this, 2, imgUrl, jumpUrl, desc, getString(R.string.read_alert));
                shareDialog.dismiss();
            }
        });

        shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyUtil.shareWeChat(CooperationReadWebActivity.this, 1, imgUrl, jumpUrl, desc, getString(R.string.read_alert));
                shareDialog.dismiss();
            }
        });

        // Copies jumpUrl to the clipboard through the legacy text ClipboardManager.
        shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(jumpUrl);
                showToast("复制成功");
                shareDialog.dismiss();
            }
        });

        // Stretches the dialog to full width and pins it to the bottom; this must come after
        // setContentView so the window layout applies to the inflated content.
        Window shareWindow = shareDialog.getWindow();
        shareWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
    /**
     * Single callback for every startHttp call in this activity, told apart only by the id
     * argument.
     */
    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // Every reply is parsed and its "code" read before the id is checked, so a
                    // non-JSON body or one without "code" goes straight to the catch block and its
                    // network toast, whatever the id.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Stores the parsed global settings in MainActivity.publicModel and runs an
                    // update check with them; an error code other than 200 only shows a toast.
                    if (id==GLOBAL_VARIABLE_INFO_URL){
                        PublicModelInfoResponse publicModelInfoResponse = new PublicModelInfoResponse();
                        publicModelInfoResponse.parseResponse(response);
                        if (publicModelInfoResponse.getErrorCode()==200){
                            MainActivity.publicModel= (PublicModel) publicModelInfoResponse.getResult();
                            if (MainActivity.publicModel!=null){
                                ApkUpdateUtil apkUpdateUtil = new ApkUpdateUtil(CooperationReadWebActivity.this,MainActivity.publicModel,1);
                                apkUpdateUtil.UpdateSoft();
                            }
                        }else {
                            showToast("数据返回异常，请稍后再试");
                        }
                    }
                    else if (id==USER_SIGN_IN){
                        // Code 200 shows the sign-in dialog with coins and day count, posts an
                        // empty UserInfoModel to trigger a refresh, and logs analytics when a user
                        // model is loaded. Code 600 shows the same dialog with -1, -1 and null,
                        // and any other code shows an error toast.
                        if (code == 200) {
                            final int coins =jsonObject.getInt("coins");
                            final int count =jsonObject.getInt("getFileLineNumberII");
                            final String message =jsonObject.getString("message");
                            new SingInDialog(CooperationReadWebActivity.this, coins, count,message).show();
                            EventBus.getDefault().post(new UserInfoModel());
                            if (MainActivity.userInfoModel!=null){
                                HashMap<String ,String> param = new HashMap<>();
                                param.put("user_id", MainActivity.userInfoModel.getUser_id());
                                param.put("ticket_size",String.valueOf(coins));
                                param.put("day_count",String.valueOf(count));
                                //自定义事件
                                MobclickAgent.onEvent(CooperationReadWebActivity.this, "SignAccess", param);
                            }
                        } else if (code == 600) {
                            new SingInDialog(CooperationReadWebActivity.this, -1,-1,null).show();
                        } else
                            showToast("数据获取异常,请稍后再试");
                    }
                    else if (id==GET_SHARE_DATA){
                        if (code == 200) {
                            JSONObject j = jsonObject.getJSONObject("data");
                            String bgUrl = j.getString("signature");
                            final String codeUrl = j.getString("qrcodeurl");
                            final String bImage = j.getString("novel_litpic");
                            final String text = j.getString("second_title");
                            final String nid =j.getString("nid");
                            // The three images load one after another, each starting only inside
                            // the previous success callback, so the dialog appears only after all
                            // three arrive. If any load fails, its onResourceReady never runs and
                            // no dialog is shown.
                            Glide.with(CooperationReadWebActivity.this).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    Glide.with(CooperationReadWebActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource;
                                            Glide.with(CooperationReadWebActivity.this).load(bImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    bookImage = resource;
                                                    // The bitmaps are kept in fields rather than locals
                                                    // so onDestroy can recycle them.
                                                    ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(CooperationReadWebActivity.this, text, bookBgBitmap, bookCodeBitmap,bookImage,nid);
                                                    showBookTagsDialog.show();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }
                    else if (id==JUDGE_SIGN_IN){
                        // Code 200 needs no action. Code 500 triggers a sign-in unless the user
                        // type is "5"; with no loaded user model or an empty type, nothing is
                        // sent.
                        if (code == 200) {

                        } else if (code == 500) {
                            if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getType())) {
                                if (!MainActivity.userInfoModel.getType().equals("5")) {
                                    startHttp("post", Ports.BASE_URL + "Invitation/sign", null, USER_SIGN_IN);
                                }
                            }
                        }
                    }
                    else if (id == ADD_BOOK_TO_RACK){
                        // The reply's code is not checked here; any parsable reply with a "code"
                        // counts as success.
                        CooperationReadWebActivity.this.showToast("添加成功");
                        ContentValues values = new ContentValues();
                        values.put("isAddRack", true);
                        // Flags every local row for this book and user as added. A row must
                        // already exist for this to change anything, which is why the no-row path
                        // in onKeyDown saves the model before calling addTOBookRack.
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                        EventBus.getDefault().post(new BookRackEvent(200));
                        ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳,请稍后再试");
                }
            }

            // Only ADD_BOOK_TO_RACK failures are handled here; they show a toast and still close
            // the screen so leaving is not blocked.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (id == ADD_BOOK_TO_RACK){
                    CooperationReadWebActivity.this.showToast("网络繁忙，添加未成功");
                    ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                }
            }
        };
    }

    /**
     * The only click listener set in this class is on tv_link_network, so this acts as the retry
     * for the no-network panel.
     */
    @Override
    public void onClick(View view) {
        initView();
        initFunction();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Pairs with onPause to open and close the MobclickAgent analytics session for this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the WebView and the poster bitmaps, then reports the reading position before
     * calling super.
     */
    @Override
    protected void onDestroy() {
        wv_html_show.destroy();
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        getCacheDir().delete();
        wv_html_show = null;
        // Each bitmap is null unless the matching Glide load in the GET_SHARE_DATA branch
        // succeeded.
        if (bookBgBitmap!=null)
            bookBgBitmap.recycle();
        if (bookCodeBitmap!=null)
            bookCodeBitmap.recycle();
        if (bookImage!=null)
            bookImage.recycle();
        // The reading record is sent only when the book has a local row for this user, that is,
        // when it has been saved to the rack locally.
        List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (bookModels.size()>0&&bookModels.get(0)!=null) {
            //保存阅读记录
            HashMap<String, String> params = new HashMap<>();
            params.put("novel_id", rackBookModel.getNovel_id());
            params.put("chapter_num", readRecord);
            params.put("token", ((MyApplication) mApp).getToken());
            params.put("noveltype", rackBookModel.getNoveltype());
            params.put("novel_nid", rackBookModel.getNovel_nid());
            params.put("companytype", rackBookModel.getCompany_type());
            // Request id 123321 matches none of the ids the onResponse branches check, so the
            // reply causes no UI action here.
            startHttp("post", Ports.BASE_URL + "Novelinfo/SaveUserReadChapter", params, 123321);
        }
        super.onDestroy();
    }

    /**
     * Intercepts only the back key. A shelved book closes right away; otherwise a dialog offers to
     * add it, and returning true keeps the system from closing the screen while the dialog is up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
            if (bookModels.size()>0) {
                RackBookModel rackBookModel1 = bookModels.get(0);
                // For a book already on the rack, the activity is finished here and the method
                // then falls through to the default back handling at the end.
                if (rackBookModel1.isAddRack()) {
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(this);
                }
                else {
                    // A local row exists but is not flagged as added; "加入书架" calls addTOBookRack
                    // with that row, and the ADD_BOOK_TO_RACK response later flags it and closes
                    // the screen.
                    final Dialog dialog = new Dialog(CooperationReadWebActivity.this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.layout_read_out_dialog);
                    TextView tv_clean=(TextView) dialog.findViewById(R.id.tv_clean);
                    tv_clean.setText("取消");
                    TextView tv_updates=(TextView) dialog.findViewById(R.id.tv_updates);
                    tv_updates.setText("加入书架");
                    Glide.with(this).load(rackBookModel1.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addTOBookRack(rackBookModel1);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return true;
                }
            } else {
                //未加入书架
                final Dialog dialog = new Dialog(CooperationReadWebActivity.this, R.style.MyDialogStyleBottom);
                // No local row exists for this book and user, so the cover comes from the intent's
                // model instead.
                dialog.setContentView(R.layout.layout_read_out_dialog);
                TextView tv_clean=(TextView) dialog.findViewById(R.id.tv_clean);
                tv_clean.setText("取消");
                TextView tv_updates=(TextView) dialog.findViewById(R.id.tv_updates);
                tv_updates.setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a network, the model is saved first so a row exists for the
                        // updateAll in the ADD_BOOK_TO_RACK response to flag. Without a network
                        // the add is skipped and the screen closes.
                        if (FunctionHelperUtil.isNetworkAvailable(CooperationReadWebActivity.this)){
                            //加入书架
                            rackBookModel.save();
                            addTOBookRack(rackBookModel);
                        }else {
                            showToast("当前网络状况不佳，请稍后再试");
                            dialog.dismiss();
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                        }
                    }
                });
                dialog.show();
                return true;
            }
        }
        // Reached for every key other than back, and also after the already-shelved branch above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the login token and novel id; the reply goes to the ADD_BOOK_TO_RACK branch of
     * onResponse or to onError, and both finish the activity.
     */
    private void addTOBookRack(RackBookModel rackBookModel) {
        HashMap<String, String> p = new HashMap<>();
        p.put("token",((MyApplication)getApplication()).getToken());
        p.put("novel_id",rackBookModel.getNovel_id());
        startHttp("post",Ports.BASE_URL + "Novelinfo/addBooksByNid",p,ADD_BOOK_TO_RACK);
    }

    /**
     * Poster images filled in by the nested Glide callbacks and recycled in onDestroy.
     */
    private Bitmap bookCodeBitmap;
    private Bitmap bookBgBitmap;
    private Bitmap bookImage;
    /**
     * Starts true so a FinishAllWebActivityEvent closes this screen; only finishWebActivity clears
     * it and only intoBookRackPage sets it back.
     */
    private boolean removeThis=true;
    /**
     * Keeps a toast visible for cnt milliseconds by showing it again every 3000 ms from time 0,
     * while a second timer cancels the toast and the repeat timer after cnt ms. For cnt 7000, show
     * runs at 0, 3000 and 6000 ms, then both stop at 7000.
     */
    public void showMyToast(final Toast toast,int cnt){
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },0,3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        },cnt);
    }

    public void saveBitmap(Bitmap bitmap) {
        // Always writes to the same path, image/shareImage.png under BookFileDownload.READER_PATH,
        // so each share overwrites the last image.
        File f = new File(BookFileDownload.READER_PATH+"image/", "shareImage.png");
        try {
            //先把原来的删除 然后再创建
            f.delete();
            // The directories must exist before createNewFile, which otherwise throws IOException.
            f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file handle even if compress or flush throws.
                out.close();
            }
            // Runs only after the file is fully written and closed. On an IOException the stack
            // trace is printed and no share screen opens.
            shareImageToWeChat(f.getPath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片给朋友
     */

    private void shareImageToWeChat(String imagePath) {
        // Targets an explicit component in another app rather than a chooser, so the share opens
        // only if that app and activity are installed.
        Intent intent3 = new Intent();
        intent3.setType("image/*");
        ComponentName comp3 = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent3.setComponent(comp3);
        intent3.setAction(Intent.ACTION_SEND);
        Uri imageUri3 = Uri.fromFile(new File(imagePath));
        intent3.putExtra(Intent.EXTRA_STREAM, imageUri3);
        // If the component is not installed this throws ActivityNotFoundException, which
        // shareWithdrawCode catches as a share failure.
        startActivity(intent3);

    }

    /**
     * Launcher that passes the book model as a Serializable extra along with "type" 1.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and any exception during launch
     * is swallowed, so a failed start shows nothing.
     */
    public static void startWebActivity(Context context, RackBookModel model) {
        try {
            Bundle bb = new Bundle();
            bb.putSerializable("model", model);
            bb.putInt("type", 1);
            Intent it = new Intent(context, CooperationReadWebActivity.class);
            it.putExtras(bb);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
        }
    }
}
