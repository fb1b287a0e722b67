/*
 * Static helpers that convert dp and sp to pixels and shorten text with an ellipsis.
 */
package com.zalratec.xdkk.ydq.app.view.readpage.util;

import android.content.Context;

/**
 * 尺寸换算和字符串截取
 */
public class CommonUtil {

    public static int convertDpToPixel(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive results, so 4 dp at density 2.625 is 10.5 and
        // becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 超过 length 个字符时截取前 length 个并加省略号
     */
    public static String subString(String str, int length) {
        if (str.length() <= length) {
            return str;
        }
        // Length counts UTF-16 chars, and a cut result is one longer than length: 8 chars with
        // length 5 give 5 chars plus the ellipsis.
        return str.substring(0, length) + "…";
    }
}
