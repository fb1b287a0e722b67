package com.base.compat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.base.util.PhoneUtils;

/**
 * 状态栏适配
 */
public class StatusBarCompat {

    private static final String STATUS_BAR_VIEW_TAG = "status_bar_view";

    /**
     * Lets the content draw under a transparent status bar (5.0+), or a translucent one on 4.4.
     */
    public static void setStatusBarFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Colours the status bar. From 5.0 the window paints it; on 4.4 the bar is made translucent
     * and a view of its height, in the colour, is put at the top of decorView.
     */
    public static void setStatusBarColor(Activity activity, ViewGroup decorView, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag(STATUS_BAR_VIEW_TAG);
                decorView.addView(statusBarView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtils.getStatusBarHeight(activity)));
            }
            statusBarView.setBackgroundColor(color);
        }
    }
}
