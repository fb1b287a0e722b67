/*
 * Shows a purchase prompt for one chapter of a book. Once it has the book and the chapter, it
 * posts their identifiers, along with shared device and session parameters, to a price endpoint.
 * It then fills in the price, the combined coin balance and a button that reads either buy or
 * recharge. The click handler later reads that button label: it either opens the recharge page, or
 * saves the auto-purchase toggle to the local database for that book and hands the purchase to the
 * registered listener. An EventBus event re-runs the price request and view setup, and show and
 * dismiss move themselves onto the main thread.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.ChangeBuyDialogDataEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 单独购买章节Dialog
 *
 */

public class BuySingelChapterDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "BuySingelChapterDialog";
    /**
     * Used for login checks, launching activities and reading device parameters, and cast to
     * Activity to post show and dismiss when called off the main thread.
     */
    private Context mContext;

    private TextView tv_chapter_name, tv_money_size, tv_balance;
    private TextView tv_cancel, tv_download;

    private RelativeLayout rl_open_utomatic_purchase;
    private ImageView img_utomatic_purchase;

    /**
     * Changed only by the toggle row or by isAutoBuys in this class, and saved as "1" or "0" when
     * the buy button is tapped.
     */
    public boolean isOpenUtomaticPurchase = false;//是否开启自动购买
    /**
     * When true, initView shows the auto-purchase row even if the NEW_LOGICAL setting hid it.
     */
    public boolean isAuto = false;//是否显示自动购买的View

    /**
     * Both models must be set through showDialog before the dialog is created, since initData
     * dismisses with an error toast when either is null.
     */
    private RackBookModel rackBookModel;//小说实体
    private ChapterModel chapterModel;//章节实体

    /**
     * Called without a null check on cancel and buy, so it must be set before either button is
     * tapped.
     */
    private BuySingelChapterListener buySingelChapterListener;

    public BuySingelChapterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public BuySingelChapterDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The only constructor here that sets isAuto.
     */
    public BuySingelChapterDialog(Context context, boolean isAuto) {
        super(context);
        mContext = context;
        this.isAuto = isAuto;
    }

    /**
     * Set in onCreate and cleared at the end of the initView call that follows it.
     */
    public boolean isInit = false;//是否第一次创建Dialog

    protected BuySingelChapterDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_singel_chapter_dialog);

        // Registration lets onMessageEvent refresh the price while the dialog exists.
        EventBus.getDefault().register(this);
        isInit = true;
        initView();
        initData();
    }

    /**
     * Stores the models before calling show, because show can run onCreate, which reads them in
     * initData; initData and initView then run here as well, so a reused dialog picks up the new
     * book and chapter.
     */
    public void showDialog(RackBookModel rackBookModel, ChapterModel chapterModel) {
        try {
            this.rackBookModel = rackBookModel;
            this.chapterModel = chapterModel;

            show();
            initData();
            initView();
        } catch (Exception e) {
            // Any exception, such as a failed Activity cast inside show, is only logged.
            Logger.e("time", "e:" + e);
        }
    }

    /**
     * Sends the price request with requestCode 0, and the response handler fills in the labels.
     */
    private void initData() {
        try {
            if (rackBookModel != null && chapterModel != null) {
                HashMap<String, String> map = new HashMap();
                map.put("novel_nid", rackBookModel.getNovel_nid());
                map.put("company_type", rackBookModel.getCompany_type());
                // The chapter number is sent as text, so chapter 12 becomes "12".
                map.put("num", String.valueOf(chapterModel.getChapter_num()));

                String url = Ports.BASE_URL + "Buychapter/getSingleCharterMoney";
                startHttp("post", url, map, 0);
            } else {
                dismiss();
                Tools.showToast("数据异常，请稍后再试");
            }
        } catch (Exception e) {
            dismiss();
            Tools.showToast("数据异常，请稍后再试");
        }

    }

    /**
     * Delivered on the main thread, so the repeated request and view setup start from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBuyDialogDataEvent event) {
        initData();
        initView();
    }

    /**
     * Looks up the views and reattaches this as their click listener each time it runs, so it must
     * run after setContentView.
     */
    private void initView() {
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_money_size = (TextView) findViewById(R.id.tv_money_size);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_download = (TextView) findViewById(R.id.tv_download);

        rl_open_utomatic_purchase = (RelativeLayout) findViewById(R.id.rl_open_utomatic_purchase);
        img_utomatic_purchase = (ImageView) findViewById(R.id.img_utomatic_purchase);

        tv_cancel.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        rl_open_utomatic_purchase.setOnClickListener(this);

        //新逻辑隐藏自动购买
        if (ResLibConfig.NEW_LOGICAL) {
            rl_open_utomatic_purchase.setVisibility(View.GONE);
        }

        // Checked after the NEW_LOGICAL hide, so isAuto wins: with both true, the row ends up
        // visible.
        if (isAuto) {
            rl_open_utomatic_purchase.setVisibility(View.VISIBLE);
        }

        // A null chapterModel throws here and closes the dialog with a toast.
        try {
            tv_chapter_name.setText(chapterModel.getChapter_name());
        } catch (Exception e) {
            dismiss();
            Tools.showToast("数据异常");
        }

        if (isInit) {
            isInit = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_open_utomatic_purchase:
                chage();
                break;
            case R.id.tv_cancel:
                dismiss();
                // Dismissed first, then the listener is told the user cancelled.
                buySingelChapterListener.dialogCancel();
                break;
            case R.id.tv_download:
                // Login is checked before anything else; a logged-out user gets a toast and the
                // login screen, and neither the database nor the listener is touched.
                if (!LocalSaveServHelper.isLogin(mContext)) {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(mContext, LoginActivity.class);
                    return;
                }

                // The label was set by the price response: "充值" means the balance is below the
                // price, so this opens the recharge web page instead of buying.
                if (tv_download.getText().toString().equals("充值")) {
                    WebActivity.startWebActivity(mContext, "https://webh5.bookapp.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("automaticPurchase", isOpenUtomaticPurchase ? "1" : "0");
                    // Updates every stored book row with this novel_id, saving the toggle before
                    // the listener starts the purchase.
                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", rackBookModel.getNovel_id());

                    Logger.e(TAG, "#自动购买--------->>>#" + (isOpenUtomaticPurchase ? true : false));
                    buySingelChapterListener.startBuyChapter(rackBookModel, chapterModel);
                }
                break;
        }
    }

    //修改是否开启自动购买
    private void chage() {
        // Flips the in-memory flag and its check icon together; nothing is saved until the buy
        // button is tapped.
        if (isOpenUtomaticPurchase) {
            img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
            isOpenUtomaticPurchase = false;
        } else {
            img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
            isOpenUtomaticPurchase = true;
        }
    }

    /**
     * Loads the stored auto-purchase value for this book's novel_id and sets the flag and icon
     * from the first match; with no book or no stored row, it only redraws the icon from the
     * current flag.
     */
    private void isAutoBuys() {
        if (rackBookModel != null) {
            List<RackBookModel> mList = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class);
            if (mList != null && !mList.isEmpty()) {
                RackBookModel rackBookModel = mList.get(0);
                Logger.e(TAG, "自动购买状态|" + rackBookModel.getAutomaticPurchase());
                // Only the stored value 1 counts as enabled; any other value turns the flag off.
                if (rackBookModel.getAutomaticPurchase() == 1) {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
                    isOpenUtomaticPurchase = true;
                } else {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
                    isOpenUtomaticPurchase = false;
                }
            } else {
                if (isOpenUtomaticPurchase) {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
                } else {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
                }
            }
        } else {
            if (isOpenUtomaticPurchase) {
                img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
            } else {
                img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
            }
        }
    }

    public void setBuySingelChapterListener(BuySingelChapterListener buySingelChapterListener) {
        this.buySingelChapterListener = buySingelChapterListener;
    }

    /**
     * startBuyChapter receives the same book and chapter that were passed to showDialog, and
     * dialogCancel follows the cancel button.
     */
    public interface BuySingelChapterListener {
        void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel);

        void dialogCancel();
    }

    /**
     * Passes true for needShowDialog.
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode) {
        startHttp(requestType, url, params, requestCode, true);
    }

    /**
     * @param requestType    get  or post
     * @param url            网络请求url
     * @param params         网络请求参数
     * @param requestCode    requestCode用于区分请求
     * @param needShowDialog 是否需要展示等待dialog（当前未使用）
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode, final boolean needShowDialog) {
        // A null map is replaced; otherwise the shared parameters are added to the caller's own
        // map.
        if (params == null) {
            params = new HashMap<>();
        }

        /**
         * 放置公共参数
         */
        params.put("platform", "2");
        params.put("api_version", "");

        // channel and token are added only when non-empty, so the server receives no key at all
        // rather than a blank one.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));

        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplicationContext()).getToken())) {
            params.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
        }

        OkHttpRequestBuilder okHttpRequestBuilder = null;
        // requestType must be exactly lowercase "post" or "get"; those are the only values that
        // create a request builder.
        if ("post".equals(requestType)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.post().params(params);
        } else if ("get".equals(requestType)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.get().params(params);
        }

        // The requestCode becomes the request id; onResponse does not read it and treats every
        // reply as a chapter price reply.
        okHttpRequestBuilder.id(requestCode).url(url).build().execute(new DefaultHttpCallBack() {


            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 updates the labels; any other code shows the server's msg as a
                    // toast and leaves the labels as they were.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        //收费模式
                        tv_money_size.setText(object.getString("chapter_money") + " 书币");
                        // The balance shown is beans_coin plus give_coin, so 30 + 5 gives "35 书币".
                        tv_balance.setText((object.getInt("beans_coin") + object.getInt("give_coin")) + " 书币");
                        //判断余额是否充足
                        if ((object.getInt("beans_coin") + object.getInt("give_coin") - object.getInt("chapter_money")) >= 0) {
                            // Reached when balance minus price is at least zero: with 35 coins and
                            // a price of 35 the result is 0 and the button reads buy, while a
                            // price of 40 gives -5 and the button reads recharge.
                            tv_download.setText("购买");
                        } else {
                            tv_download.setText("充值");
                        }
                    } else {
                        Tools.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace, and the labels keep their
                    // previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }
        });
    }

    /**
     * Calls Dialog.show directly on the main thread; from any other thread it posts to the
     * Activity's UI thread.
     */
    @Override
    public void show() {
        Logger.e(TAG, "==========show==========");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.show();
            Logger.e(TAG, "==========主程show==========");
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches Dialog.show rather than this override, so
                    // the posted task does not check the thread or log again.
                    BuySingelChapterDialog.super.show();
                }
            });
        }
    }

    /**
     * Follows the same thread rule as show: it runs directly on the main thread and is otherwise
     * posted through the Activity.
     */
    @Override
    public void dismiss() {
        Logger.e(TAG, "==========dismiss==========");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.dismiss();
            Logger.e(TAG, "==========主程==========");
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BuySingelChapterDialog.super.dismiss();
                }
            });
        }
    }
}
