/*
 * Static library-wide settings; CONTEXT stays null until assigned and is read by Res and
 * ToastUtil.
 */
package com.base;

import android.content.Context;

/**
 * 资源库全局配置
 *
 */

public class ResLibConfig {
    public final static boolean DEBUG = false;
    public static boolean NEW_LOGICAL = true;
    public final static int MAX_COUNT = 2;
    public static String SAVE_PATH = "IXDReaderII";
    public static Context CONTEXT;
}
