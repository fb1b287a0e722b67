/*
 * Starts activities either by explicit class or, when no class is given, by an implicit intent
 * with ComponentParams.KEY as action and a caller-given MIME type. Every overload ends in the
 * four-argument form.
 */
package com.base.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JumperHelper {
 public static void launchActivity(Context mContext, Class<?> cls) {
     launchActivity(mContext, cls, null);
 }

    public static void launchActivity(Context mContext, Class<?> cls, final Bundle param) {
        launchActivity(mContext, cls, param, "");
    }

    /**
     * 通过组件隐式跳转Activity
     **/
    public static void launchActivity(Context mContext, Class<?> cls, final Bundle param, String type) {
        Intent intent;
        // With a class, the type argument is ignored; without one, the target activity is matched
        // by action and type.
        if (cls == null) {
            intent = new Intent(ComponentParams.KEY);
            intent.setType(type);
        } else {
            intent = new Intent(mContext, cls);
        }

        if (param != null) {
            intent.putExtras(param);
        }

        if (mContext == null) {
            // A null context starts nothing and only passes a message to Tools.showToast.
            Tools.showToast("mContext is null~");
        } else {
            if (mContext instanceof Application) {
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (mContext == null) {
                throw new RuntimeException("mContext is null~");
            }

            mContext.startActivity(intent);
        }
    }

 public static void launchActivity(Context mContext, Class<?> cls, int cmd) {
     Bundle args = new Bundle();
     launchActivity(mContext, cls, args);
 }

    public static void launchActivity(Context mContext, final Bundle param, String type) {
        launchActivity(mContext, null, param, type);
    }

    public static void launchActivity(Context mContext, String type) {
        launchActivity(mContext, null, null, type);
    }
}
