/*
 * Reads the manifest meta-data value under JPUSH_APPKEY. It returns null when the app has no
 * meta-data, lacks that key, or its own package cannot be looked up.
 */
package com.jalderio.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 极光推送的辅助方法
 */
public class ExampleUtil {

    /**
     * 取 AndroidManifest 里 meta-data JPUSH_APPKEY 的值，没有时返回null
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // Bundle.getString also gives null when the value is not a String, e.g. a purely
                // numeric manifest value that is stored as a number.
                return metaData.getString("JPUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
