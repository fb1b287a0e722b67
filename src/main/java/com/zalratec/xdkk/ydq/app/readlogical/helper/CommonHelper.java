/*
 * Base class for reader helpers, holding the shared activity, loading dialog, request parameter
 * map and novel data. The self type Y lets exec() return the concrete subclass, so callers such as
 * BuyChapterHelper.of() can chain on the result.
 */
package com.zalratec.xdkk.ydq.app.readlogical.helper;

import android.app.Activity;

import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;

import java.util.HashMap;

public class CommonHelper<Y extends CommonHelper> {
    //当前Activity
    public Activity mContext;
    public final String TAG = getClass().getSimpleName();
    //弹框
    public CustomLoadingDialog mLoadingDialog;

    public HashMap<String, String> map = new HashMap<>();
    //小说数据
    public NovelInfoModel mNovelInfoModel;
    public int cmd;

    public void showLoadingDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.show();
    }

    public void showToast(String content) {
        Tools.showToast(content);
    }

    public void closeLoadingDialog() {
        Logger.e(TAG, "=======隐藏=======");
        // Dismisses the dialog only when it exists and is showing, so repeated calls do nothing
        // extra.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * Common failure path: logs the failure, hides the dialog, then shows a generic toast.
     */
    public void errors() {
        Logger.e(TAG, "#跳转异常#");
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    public static <X extends CommonHelper> X newInstance(X frags, Activity mContext) {
        frags.mContext = mContext;
        return frags;
    }

    @SuppressWarnings("unchecked")
    public Y exec() {
        return (Y) this;
    }
}
