package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.http.FunctionHelperUtil;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.model.PublicModel;

/**
 * 版本更新检测: compares the server's android_app_version with the installed versionCode. When
 * the server's is newer it asks the user and opens android_download_url in the browser (the app
 * itself installs nothing).
 */
public class ApkUpdateUtil {

    private Activity mActivity;
    private PublicModel publicModel;
    /**
     * 1 = the user asked for the check, so "already the latest version" is shown too.
     */
    private int type;

    public ApkUpdateUtil(Activity activity, PublicModel publicModel, int type) {
        this.mActivity = activity;
        this.publicModel = publicModel;
        this.type = type;
    }

    public void UpdateSoft() {
        int serverVersion = 0;
        try {
            serverVersion = Integer.parseInt(publicModel.getAndroid_app_version().trim());
        } catch (Exception e) {
            // No or no numeric version on the server: nothing newer to offer.
        }
        if (serverVersion > FunctionHelperUtil.getNowVersionCode(mActivity)) {
            String message = publicModel.getAdnroid_version_introduce();
            if (TextUtils.isEmpty(message)) {
                message = publicModel.getAndroid_download_msg();
            }
            new DialogAlertUtil(mActivity, "发现新版本", TextUtils.isEmpty(message) ? "有新版本可以更新" : message, "以后再说", "立即更新")
                    .showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                        @Override
                        public void confirm() {
                            try {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(publicModel.getAndroid_download_url())));
                            } catch (Exception e) {
                                Tools.showToast("无法打开下载地址");
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
        } else if (type == 1) {
            Tools.showToast("当前已是最新版本");
        }
    }
}
