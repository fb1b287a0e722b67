/*
 * Base for the bottom-sheet purchase dialogs. onCreate fixes the call order: content view, loading
 * indicator, window position, initData, initView, then initFunction. startHttp adds the common
 * device and session fields to each request and sends it to one shared callback, which subclasses
 * build in initNetCallback and which tells replies apart by request id. The book and price models
 * are static, so every dialog instance shares them and they outlive it.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量购买的弹出框
 *
 **/
public abstract class BatchBuyDialog extends Dialog implements View.OnClickListener {
    /**
     * Request ids passed to startHttp and returned in the callback's id argument; each must differ
     * from the others handled by the same callback.
     */
    public static final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 1007;//添加下载信息
    public static final int NOW_BUY_CHAPTER = 4002;//现在购买章节
    public static final int BUY_CHAPTER_ALL_INFO = 4001;
    public static final int MANUEL_INPUT = 1006;//手动输入
    protected Context mContext;
    protected final String HTTP_GET = "get";
    protected final String HTTP_POST = "post";
    public final String TAG = getClass().getSimpleName();

    protected Callback mNetResponseCallback;
    public static ChapterWholeInfoModel chapterWholeInfoModel;//整本购买的数据
    public static AllBookInfoModel allBookInfoModel;
    public static ChapterGratisInfoModel chapterGratisInfoModel;
    public static List<ChapterCustomInfoModel> chapterCustomInfoModels = new ArrayList<>();//自定义购买

    /**
     * Static, so each construction with a book replaces the book for every buy dialog. The
     * one-argument constructor leaves the previous value in place.
     */
    public static Object bookModel;

    private CustomLoadingDialog customLoadingDialog;

    public BatchBuyDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.mContext = context;
    }

    public BatchBuyDialog(@NonNull Context context, Object bookModel) {
        super(context, R.style.MyDialogStyleBottom2);
        this.mContext = context;
        this.bookModel = bookModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first so that findViewById calls in a subclass's initView find the layout.
        initContentView(savedInstanceState);
        // The cast requires the dialog's context to be a BaseActivity.
        customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        initPosition();
        initData();
        initView();
        initFunction();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NovelInfoActivity.isRead) {
                }
            }
        });
    }

    public void initPosition() {
        Window downBookWindow = getWindow();
        // Full width and content height at the bottom of the screen; touching outside the sheet
        // cancels it.
        downBookWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        downBookWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    public abstract void initContentView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();

    public abstract void initFunction();

    public abstract void initNetCallback();

    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode) {
        startHttp(requestType, url, params, requestCode, true);
    }

    /**
     * params is changed in place, so the caller's map also gains the common fields. A null map is
     * replaced by an empty one.
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode, boolean needShowDialog) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplicationContext()).getToken())) {
            params.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The token is masked only in the log text; the request carries the real value.
            sb.append(entry.getKey()).append("=").append("token".equals(entry.getKey()) ? "***" : entry.getValue()).append("\n");
        }
        Logger.e("task", "\n接口路径:" + url + "\n==\n" + sb.toString());
        OkHttpRequestBuilder builder = null;
        if (HTTP_POST.equals(requestType)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post()
                    .params(params);

        } else if (HTTP_GET.equals(requestType)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get()
                    .params(params);
        }
        // The callback is built on the first request and reused for every later one, so
        // initNetCallback must assign mNetResponseCallback.
        if (mNetResponseCallback == null) {
            initNetCallback();
        }
        builder
                .id(requestCode)
                .url(url)
                .build()
                .execute(mNetResponseCallback);
    }

    public void showToast(final String content) {
        // Toasts must be shown on the UI thread. From any other thread the call is posted through
        // the Activity, so mContext must be an Activity.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tools.showToast(content);
                }
            });
        } else {
            Tools.showToast(content);
        }
    }

    protected void showLoadingDialog() {
        // Recreated when missing, so showing works even before onCreate has built the indicator.
        if (customLoadingDialog == null) {
            customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        }
        customLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    protected void closeLoadingDialog() {
        // Does nothing before the indicator exists, so error paths can call it without checking.
        if (customLoadingDialog != null) {
            customLoadingDialog.dismiss();
        }
    }
}
