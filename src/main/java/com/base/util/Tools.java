package com.base.util;

import android.text.TextUtils;

import com.base.ToastUtil;

/**
 * 常用工具
 */
public class Tools {

    /** Null, "" and the text "null" (a JSON null turned into a string) count as empty. */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /** A toast for the user. */
    public static void showToast(String msg) {
        ToastUtil.showShort(msg);
    }

    /** A debug toast (ToastUtil.show, which shows nothing). */
    public static void show(String msg) {
        ToastUtil.show(msg);
    }
}
