/*
 * Shows a dialog that offers to buy a whole book and fetches its price from the server. showDialog
 * stores the book and chapter and then shows it. On first show, onCreate registers with EventBus,
 * binds the views and sends a GET request whose response fills the chapter count, the cost and the
 * balance. The response also sets the action button to recharge or buy by comparing the spendable
 * coins with the cost. Clicks either dismiss and notify the host through ReadAllBookBuyInterface,
 * open the recharge web page, or send the purchase to the host. show and dismiss are moved onto
 * the main thread, through the Activity in mContext, when called from another thread.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.ChangeBuyDialogDataEvent;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadAllBookBuyDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "ReadAllBookBuyDialog";
    /**
     * Sent as the request id; the response callback does not check it.
     */
    private final int BUY_CHAPTER_MONEY_INFO_URL = 1111;

    private TextView tv_chapter_name;// 一共需要购买的张数
    private TextView tv_money_size;// 该笔订单花费的总书币
    private TextView tv_balance;// 用户拥有的书币
    /**
     * tv_download's text also acts as state: onClick compares it with the recharge label that the
     * response handler sets.
     */
    private TextView tv_cancel, tv_download;//0.取消按钮  ，1.充值|购买 按钮
    private Context mContext;
    private ReadAllBookBuyInterface readAllBookBuyInterface;
    private RackBookModel rackBookModel;
    private ChapterModel chapterModel;
    /**
     * Set only when the response has an empty all_gratis array.
     */
    private AllBookInfoModel allBookInfoModel;

    /**
     * Only this constructor stores mContext, which startHttp, onClick, show and dismiss all use.
     */
    public ReadAllBookBuyDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ReadAllBookBuyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ReadAllBookBuyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_all_book_dialog);
        // Registering here lets a ChangeBuyDialogDataEvent reload the data while the dialog
        // exists.
        EventBus.getDefault().register(this);
        // Views are bound before the request so the response callback has targets to write into.
        initView();
        initData();
    }


    /**
     * The models must be set before show, because initData reads them in onCreate, which Dialog
     * runs only on the first show. Later calls replace the fields, but the data is not requested
     * again unless an event arrives.
     */
    public void showDialog(RackBookModel rackBookModel, ChapterModel chapterModel) {
        this.rackBookModel = rackBookModel;
        this.chapterModel = chapterModel;
        show();
    }

    private void initData() {
        try {
            // Both models are required; if either is missing, or building the request throws, the
            // dialog closes with a toast. Network failures arrive later in the callback and never
            // reach this catch.
            if (rackBookModel != null && chapterModel != null) {
                //请求购买界面信息
                HashMap<String, String> params = new HashMap<>();
                params.put("novel_nid", rackBookModel.getNovel_nid());
                params.put("company_type", rackBookModel.getCompany_type());
                startHttp("get", Ports.BASE_URL + "Buychapter/getBuyChapterMoneyInfo", params, BUY_CHAPTER_MONEY_INFO_URL);
            } else {
                dismiss();
                Tools.showToast("数据异常，请稍后再试");
            }
        } catch (Exception e) {
            dismiss();
            Tools.showToast("数据异常，请稍后再试");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBuyDialogDataEvent event) {
        // Sends the request again with the current models; initView looks up the same views and
        // sets their listeners again.
        initData();
        initView();
    }

    private void initView() {
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_money_size = (TextView) findViewById(R.id.tv_money_size);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_download = (TextView) findViewById(R.id.tv_download);

        tv_cancel.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                readAllBookBuyInterface.dialogCancel();
                break;
            case R.id.tv_download:
                // A user who is not logged in is sent to the login screen; the dialog stays open.
                if (LocalSaveServHelper.isLogin(mContext)) {
                    // The label set from the response decides the action: recharge opens the
                    // payment web page, any other label hands the book and chapter to the host.
                    if (tv_download.getText().toString().equals("充值")) {
                        WebActivity.startWebActivity(mContext, "http://webh5.novel.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    } else {
                        readAllBookBuyInterface.startBuyChapter(rackBookModel, chapterModel);
                    }
                } else {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(mContext, LoginActivity.class);
                }
                break;
        }
    }


    public void setReadAllBookBuyInterface(ReadAllBookBuyInterface readAllBookBuyInterface) {
        this.readAllBookBuyInterface = readAllBookBuyInterface;
    }

    /**
     * Delegates with needShowDialog set to true.
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode) {
        this.startHttp(requestType, url, params, requestCode, true);
    }


    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode, boolean needShowDialog) {
        // Common fields are added to the caller's map in place. Channel and token are added only
        // when they are non-empty; device id and system version are always added.
        if (params == null)
            params = new HashMap<>();
        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext)))
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplicationContext()).getToken()))
            params.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());

        OkHttpRequestBuilder builder = null;
        // Only "post" and "get" pick a request builder.
        if ("post".equals(requestType)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post().params(params);
        } else if ("get".equals(requestType)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get().params(params);
        }
        builder.id(requestCode).url(url).build().execute(new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than 200 shows the server's msg as a toast and closes the
                    // dialog.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");


                        //获取购买信息成功后的逻辑初始化
                        JSONArray jsonArray = json.getJSONArray("all_gratis");
                        // A non-empty all_gratis array shows its first entry's strings as they
                        // are, with no unit suffix, and leaves the action label unchanged.
                        // Otherwise the chapter_all_buy object is parsed instead.
                        if (jsonArray.length() > 0) {
                            String chapter_gratis_num = jsonArray.getJSONObject(0).getString("chapter_gratis_num");
                            String should_beans_coin = jsonArray.getJSONObject(0).getString("should_beans_coin");
                            String beans_coin = jsonArray.getJSONObject(0).getString("beans_coin");
                            tv_chapter_name.setText(chapter_gratis_num);
                            tv_money_size.setText(should_beans_coin);
                            tv_balance.setText(beans_coin);
                        } else {
                            allBookInfoModel = BaseJson.parserObject(AllBookInfoModel.class, json.getJSONObject("chapter_all_buy").toString());
                            tv_chapter_name.setText(allBookInfoModel.getChapter_gratis_num() + "章");
                            tv_money_size.setText(allBookInfoModel.getShould_beans_coin() + "书币");
                            // The spendable balance is beans_coin plus give_coin. For example, 30
                            // + 20 = 50 against a cost of 60 gives r < s and the recharge label;
                            // against a cost of 50 it gives the buy label.
                            tv_balance.setText((Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin())) + "书币");
                            int r = (Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin()));
                            int s = Integer.parseInt(allBookInfoModel.getShould_beans_coin());
                            if (r < s) {
                                tv_download.setText("充值");
                            } else {
                                tv_download.setText("购买");
                            }
                        }
                    } else {
                        Tools.showToast(jsonObject.getString("msg"));
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    @Override
    public void show() {
        Logger.e(TAG, "==========show==========");
        // Dialog UI must change on the main thread; from another thread the call is posted with
        // runOnUiThread, which needs mContext to be an Activity. A dialog that is already showing
        // is only logged.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isShowing()) {
                Logger.e(TAG, "=已经打开了阿=");
            } else {
                super.show();
            }
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        Logger.e(TAG, "=已经打开了阿=");
                    } else {
                        ReadAllBookBuyDialog.super.show();
                    }
                }
            });
        }
    }


    @Override
    public void dismiss() {
        Logger.e(TAG, "==========dismiss==========");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isShowing()) {
                super.dismiss();
            }
            Logger.e(TAG, "==========主程==========");
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing())
                        ReadAllBookBuyDialog.super.dismiss();
                }
            });
        }
    }


    /**
     * Callbacks to the host: startBuyChapter performs the purchase and dialogCancel follows a
     * cancel click.
     */
    public interface ReadAllBookBuyInterface {
        void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel);

        void dialogCancel();
    }
}
