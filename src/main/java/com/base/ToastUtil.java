/*
 * Shows short or long toasts through a single shared Toast, using ResLibConfig.CONTEXT. showShort
 * and showLong both route to makeToast, which drops the message when there is no context or no
 * text. It also drops the message, logging it instead, when called off the main thread. Each new
 * toast cancels the previous one, so messages replace each other rather than queueing. When a
 * default view exists, it is restyled with a background and centered white 13sp text.
 */
package com.base;

import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.base.log.Logger;

/**
 * 吐司工具
 *
 */

public class ToastUtil {

    /**
     * Holds the toast currently shown, so the next call can cancel it; it is only touched on the
     * main thread.
     */
    private static Toast TOAST;

    public static void show(String text) {
    }

    public static void showShort(String text) {
        makeToast(false, text);
    }


    public static void makeToast(boolean isLong, String text) {
        if (ResLibConfig.CONTEXT == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Toasts are created only on the main looper; calls from other threads just log.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (TOAST != null) {
                // Canceling first makes a new message replace the old one at once instead of
                // waiting behind it.
                TOAST.cancel();
                TOAST = null;
            }
            if (isLong) {
                TOAST = Toast.makeText(ResLibConfig.CONTEXT, text, Toast.LENGTH_LONG);
            } else {
                TOAST = Toast.makeText(ResLibConfig.CONTEXT, text, Toast.LENGTH_SHORT);
            }
            // A text toast has no view on newer hosts (and under Robolectric): it is then shown unstyled.
            if (TOAST.getView() != null) {
                TOAST.getView().setBackgroundResource(R.drawable.toast_bg);
                TextView tv = (TextView) TOAST.getView().findViewById(android.R.id.message);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            }
            // Sets the text again after the view was restyled.
            TOAST.setText(text);
            // Any Throwable from show is printed and swallowed, so a failing toast never crashes
            // the caller.
            try {
                TOAST.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("bgs", "#非主线程#");
        }
    }


    public static void showLong(String text) {
        makeToast(true, text);
    }
}
