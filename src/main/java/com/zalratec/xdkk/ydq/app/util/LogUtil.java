/*
 * Wraps android.util.Log behind the public isLog switch, so setting it to false silences every
 * method here. The two-argument d, e and i log under the fixed TAG with the given tag prefixed to
 * the message. The three-argument i uses the caller's tag and attaches the Throwable.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ttt";
    public static boolean isLog = true;

    public static void d(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(TAG, tag + " : " + msg);
        }
    }
    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(TAG, tag + " : " + msg);
        }
    }
    public static void i(String msg) {
        if (isLog) {
            Log.i(TAG, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(TAG, tag + " : " + msg);
        }
    }

    public static void i(String tag,String msg, Throwable tr) {
        if (isLog) {
            Log.i(tag,msg,tr);
        }
    }


}
