/*
 * Shows the invite-a-disciple screen: it fills the user's ID, total revenue and disciple count,
 * and draws a QR code for the user's invite link. When the network is up and a token exists,
 * initData posts a user-info request with id 888. The handler writes the parsed result into the
 * shared static MainActivity.userInfoModel, which most click handlers here and other screens read
 * later. onClick routes taps to web, friend, income and binding screens, to the QR overlay and to
 * link copying. "Earn now" sends a request with id 999; its answer names two images, which Glide
 * loads one after the other and then shows together in a ShowBookTagsDialog.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收徒
 */

public class AcceptApprenticeActivity extends BaseActivity {
    private RelativeLayout rl_top;
    private RelativeLayout rl_code_show;
    private ImageView iv_back;
    private ImageView iv_code_back;
    private ImageView img_zxing_code;
    private LinearLayout ll_total_revenue;
    private LinearLayout ll_apprentice_num;
    private LinearLayout ll_network_null;
    private LinearLayout ll_wx;
    private LinearLayout ll_friend;
    private LinearLayout ll_qq;
    private LinearLayout ll_wb;
    private LinearLayout ll_copy;
    private LinearLayout ll_strategy;
    private TextView tv_id_num;
    private TextView tv_prentice_size;
    private TextView tv_money;
    private RelativeLayout rl_immediately_making_money;
    private TextView tv_relation_binder;
    private LinearLayout ll_show_code;
    private LinearLayout ll_copy_url;
    private Dialog shareDialog;
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;
    /**
     * Request id for the poster request, distinguishing its response from the user-info request
     * (id 888) inside the shared callback.
     */
    private final int GET_ACCEPT_APPRENTICE_IMAGE = 999;
    private ImageView iv_top_bg;
    /**
     * Time of the last successful link copy, in milliseconds; a copy click is ignored unless more
     * than 2000 ms have passed, e.g. last copy at 10000 and a click at 11500 gives 1500, so
     * nothing is copied.
     */
    private long clickTime;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accept_apprentice);

    }

    @Override
    public void initData() {
        // Without network or a token no request is sent, so the text views keep their layout
        // defaults and no QR code is drawn; reg() runs either way.
        if (FunctionHelperUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, 888);
        }
        reg();
    }

    @Override
    public void initView() {
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_total_revenue = (LinearLayout) findViewById(R.id.ll_total_revenue);
        ll_apprentice_num = (LinearLayout) findViewById(R.id.ll_apprentice_num);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        ll_strategy = (LinearLayout) findViewById(R.id.ll_strategy);
        tv_id_num = (TextView) findViewById(R.id.tv_id_num);
        tv_prentice_size = (TextView) findViewById(R.id.tv_prentice_size);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_immediately_making_money = (RelativeLayout) findViewById(R.id.rl_immediately_making_money);
        tv_relation_binder = (TextView) findViewById(R.id.tv_relation_binder);
        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        ll_show_code = (LinearLayout) findViewById(R.id.ll_show_code);
        ll_copy_url = (LinearLayout) findViewById(R.id.ll_copy_url);
        img_zxing_code = (ImageView) findViewById(R.id.img_zxing_code);
        iv_code_back = (ImageView) findViewById(R.id.iv_code_back);
        // The binding entry starts visible and is hidden later by initFunction, onMessageEvent or
        // the user-info response whenever isOwn is "1".
        tv_relation_binder.setVisibility(View.VISIBLE);
    }

    @Override
    public void initFunction() {
        // Checks the cached static model first so the entry hides at once; the fresh response
        // repeats the check when it arrives.
        if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getIsOwn()) && MainActivity.userInfoModel.getIsOwn().equals("1")) {
            tv_relation_binder.setVisibility(View.GONE);
        }
        // The offline banner is chosen once here from the connectivity state at that moment.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.VISIBLE);
        }
        rl_top.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_code_show.setOnClickListener(this);
        rl_immediately_making_money.setOnClickListener(this);
        tv_relation_binder.setOnClickListener(this);
        ll_show_code.setOnClickListener(this);
        ll_copy_url.setOnClickListener(this);
        ll_strategy.setOnClickListener(this);
        iv_code_back.setOnClickListener(this);
        ll_total_revenue.setOnClickListener(this);
        ll_apprentice_num.setOnClickListener(this);
        //长按复制id
        tv_id_num.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(tv_id_num.getText());
                showToast("复制成功");
                return false;
            }
        });
    }
    /**
     * EventBus calls this on the main thread, so views may be changed directly; it only ever hides
     * the binding entry and never shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        Logger.e(TAG, "刷新界面" + userInfoModel);
        if (userInfoModel != null && "1".equals(userInfoModel.getIsOwn())) {
            tv_relation_binder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View view) {
        // Any exception thrown by a case, such as a null MainActivity.userInfoModel in the share
        // or copy cases, ends the click with a log entry and a toast. Work done before the throw is kept.
        try{
            switch (view.getId()) {
                // Both the top area and the strategy row open the same strategy web page.
                case R.id.rl_top:
                    WebActivity.startWebActivity(this, Ports.BASE_URL + "Invitation/loadStrategyView", getString(R.string.strategy));
                    break;
                case R.id.iv_back:
                    ActivityTaskManager.getInstance().finisActivity(this);
                    break;
                case R.id.ll_strategy:
                    //跳转到web
                    WebActivity.startWebActivity(this, Ports.BASE_URL + "Invitation/loadStrategyView", getString(R.string.strategy));
                    break;
                case R.id.ll_apprentice_num:
                    launchActivity(MyFriendActivtiy.class);
                    break;
                case R.id.ll_total_revenue:
                    // A null user model throws here, so no screen opens and a toast is shown.
                    try {
                        Bundle totalincomeBundle = new Bundle();
                        totalincomeBundle.putString("totalincome", MainActivity.userInfoModel.getTotal_revenue());
                        launchActivity(TotalIncomeActivity.class, totalincomeBundle);
                    } catch (Exception e) {
                        Logger.e(TAG, "" + e);
                        Tools.showToast("数据异常");
                    }
                    break;
                case R.id.rl_immediately_making_money://立即赚钱
                    // A logged-out user is sent to the login screen and the method returns at
                    // once, so no request or loading dialog starts.
                    if (!LocalSaveServHelper.isLogin(this)) {
                        Tools.showToast("请先登录");
                        JumperHelper.launchActivity(this, LoginActivity.class);
                        return;
                    }
                    if (MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", MainActivity.userInfoModel.getId());
                        // The loading dialog shown here is closed by the network callback in
                        // onResponse or onError.
                        showLoadingDialog();
                        startHttp("get", Ports.BASE_URL + "Tasks/getapprenticeQrinfo", map, GET_ACCEPT_APPRENTICE_IMAGE);
                    } else {
                        Tools.showToast("数据异常");
                    }
                    break;
                case R.id.tv_relation_binder:
                    launchActivity(BindingApprenticeActivity.class);
                    break;
                case R.id.ll_show_code:
                    rl_code_show.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_copy_url:
                    try {
                        // Throttles copying to at most once per 2000 ms; clickTime is updated only
                        // after a copy succeeds.
                        if (System.currentTimeMillis() - clickTime > 2000) {
                            ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            c.setText(MainActivity.userInfoModel.getJump_link());
                            showToast("复制成功");
                            clickTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "" + e);
                        Tools.showToast("数据异常");
                    }
                    break;
                // Tapping the overlay itself or its back icon both hide the QR overlay that
                // ll_show_code shows.
                case R.id.rl_code_show:
                    rl_code_show.setVisibility(View.GONE);
                    break;
                case R.id.iv_code_back:
                    rl_code_show.setVisibility(View.GONE);
                    break;
                case R.id.ll_wx:
                    ThirdPartyUtil.shareWeChat(AcceptApprenticeActivity.this, 1, null, MainActivity.userInfoModel.getJump_link(), getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                    shareDialog.dismiss();
                    break;
                case R.id.ll_friend:
                    ThirdPartyUtil.shareWeChat(AcceptApprenticeActivity.this, 2, null, MainActivity.userInfoModel.getJump_link(), getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                    shareDialog.dismiss();
                    break;
                case R.id.ll_qq:
                    showToast("分享到QQ");
                    ThirdPartyUtil.shareToQQ(AcceptApprenticeActivity.this, "示例小说", " ", null, MainActivity.userInfoModel.getJump_link());
                    shareDialog.dismiss();
                    break;
                case R.id.ll_wb:
                    ThirdPartyUtil.testShareImage(AcceptApprenticeActivity.this, null, MainActivity.userInfoModel.getJump_link(), null, 0);
                    shareDialog.dismiss();
                    break;
                case R.id.ll_copy:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(MainActivity.userInfoModel.getJump_link());
                    showToast("复制成功");
                    shareDialog.dismiss();
                    break;
            }
        }catch (Exception e){
            Logger.e(TAG, "" + e);
            Tools.showToast("数据异常");
        }

    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests; the id passed to startHttp comes back here and
        // selects the branch.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing, which lands in the catch
                    // below, closing the dialog and showing an error toast.
                    int code = jsonObject.getInt("code");
                    if (id == 888) {
                        if (code == 200) {
                            //刷新用户信息
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            if (MainActivity.userInfoModel != null) {
                                tv_id_num.setText(MainActivity.userInfoModel.getUser_id());
                                tv_money.setText(MainActivity.userInfoModel.getTotal_revenue());
                                tv_prentice_size.setText(MainActivity.userInfoModel.getTotal_disciple());
                                if (!TextUtils.isEmpty(MainActivity.userInfoModel.getIsOwn()) && MainActivity.userInfoModel.getIsOwn().equals("1")) {
                                    tv_relation_binder.setVisibility(View.GONE);
                                }
                                // The QR code is rebuilt from the fresh jump link every time user
                                // info arrives.
                                createCode(MainActivity.userInfoModel.getJump_link(), img_zxing_code);
                            }
                        }
                    } else if (id == GET_ACCEPT_APPRENTICE_IMAGE) {
                        if (code == 200) {
                            // "signature" gives the background image URL and "qrcodeurl" the QR
                            // image URL of the poster.
                            JSONObject j = jsonObject.getJSONObject("data");
                            String bgUrl = j.getString("signature");
                            String codeUrl = j.getString("qrcodeurl");
                            // The QR image is requested only after the background is ready, so the
                            // dialog always gets both bitmaps; if either load fails a toast is
                            // shown and no dialog opens.
                            Glide.with(AcceptApprenticeActivity.this).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {


                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    Tools.showToast("图片加载失败");
                                    Logger.e(TAG, "" + e);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = bitmap;
                                    Glide.with(AcceptApprenticeActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {


                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            Tools.showToast("图片加载失败");
                                            Logger.e(TAG, "" + e);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = bitmap;
                                            ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(AcceptApprenticeActivity.this, bookBgBitmap, bookCodeBitmap);
                                            showBookTagsDialog.show();
                                        }
                                    });
                                }
                            });
                        } else {
                            Tools.showToast(jsonObject.optString("msg"));
                        }
                    }
                    // Runs for both request ids once the JSON is handled, so the loading dialog
                    // closes before the Glide image loads finish.
                    closeLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeLoadingDialog();
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    /**
     * 页面切换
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
     * 生成二维码
     */
    public void createCode(String jumpLink, ImageView img_zxing_code) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // The dimension resource is converted to pixels and used for both width and height, giving
        // a square code.
        int w = (int) getResources().getDimension(R.dimen.x374);
        //      最后的w,h为二维码的宽高
        BitMatrix matrix;
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        try {
            matrix = multiFormatWriter.encode(jumpLink, BarcodeFormat.QR_CODE, w, w);
            // The cropped matrix is smaller than w, so the bitmap created from it is smaller than
            // the requested size.
            matrix = deleteWhite(matrix);   //二维矩阵转为二维码图片,去掉二维码四周白色
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(matrix);
            img_zxing_code.setImageBitmap(bitmap);  //显示到一个ImageView上面
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    //二维码四周白色太多，去除。
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds left, top, width and height of the set bits; e.g. rec = {20, 20, 334, 334}
        // gives a 335 by 335 result whose pixel (0,0) is read from (20,20).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Only set bits are copied; every other cell of the new matrix stays unset and
                // renders white.
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);

                }
            }
        }
        return resMatrix;
    }

}
