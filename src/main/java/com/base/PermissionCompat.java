/*
 * Checks and requests runtime permissions, and sends the user to the app's system settings page
 * when the permissions need to be granted there. check asks only when the storage, camera or audio
 * permissions are missing, and it requests all three at once with the request code SUCCESS. The
 * outcome of that request reaches the Activity's own permission-result callback, where
 * hasAllPermissionsGranted can check the results. tryOpenPermission shows a dialog whose button
 * opens the intent built by getAppDetailSettingIntent.
 */
package com.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.base.tip.TipDialog;

/**
 * 应用权限管理的封装类
 */

public class PermissionCompat {

    /**
     * Checks only READ_EXTERNAL_STORAGE, not the camera or audio permissions that check requests.
     */
    public static boolean hasPermissions(Context act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array returns true. The framework passes empty results when a permission request is
     * interrupted.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Request code passed to requestPermissions; the Activity's result callback receives it back
     * to identify this request.
     */
    public final static int SUCCESS = 200;

    public static void check(final Activity act, final CommonCallBackI backI) {
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
            // The callback is not invoked on this path; it runs only when everything was already
            // granted.
            ActivityCompat.requestPermissions(act, new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA
            }, SUCCESS);
        } else if (backI != null) {
            backI.doCallback();
        }
    }


    /***
     * 尝试打开权限
     */
    public static void tryOpenPermission(final Context mContext, final CommonCallBackI backI) {
        String text = "获取手机状态权限";
        TipDialog.create(mContext, false)
                .pushTitle("请开启权限")
                .pushContent(text).pushTxtCenter()
                .pushCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Casts to Activity, so a non-Activity context throws ClassCastException
                        // when the button is clicked.
                        if (!((Activity) mContext).isFinishing()) {
                            //去设置权限界面
                            Intent intent = getAppDetailSettingIntent(mContext);
                            mContext.startActivity(intent);
                            if (backI != null) {
                                // Runs right after the settings screen is started, not after the
                                // user returns from it.
                                backI.doCallback();
                            }
                        }
                    }
                }).show();

    }

    /**
     * 打开应用设置权限界面
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the intent be started from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions together cover every SDK level, so exactly one branch runs: level 9
        // and above opens the app-details settings screen for this package.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            // Levels 8 and below open the legacy installed-app-details screen by class name,
            // passing the package name as an extra.
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }




}
