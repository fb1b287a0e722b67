/*
 * Thin wrappers around Resources lookups. The overloads that take no Context read through
 * ResLibConfig.CONTEXT, which must already be assigned, or they throw NullPointerException.
 */
package com.base;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源配置
 *
 */

public class Res {
    public static Resources getRes(Context ctx) {
        Resources r = ctx.getResources();
        return r;
    }

    public static String getString(Context ctx, int id, Object... params) {
        Resources r = getRes(ctx);
        // params fill the format specifiers in the string resource.
        return r.getString(id, params);
    }

    public static String getString(Context ctx, int id) {
        Resources r = getRes(ctx);
        return r.getString(id);
    }

    public static String getString(int id) {
        Resources r = getRes(ResLibConfig.CONTEXT);
        return r.getString(id);
    }

    public static int getColor(Context ctx, int id) {
        Resources r = getRes(ctx);
        return r.getColor(id);
    }

    public static int getColor(int id) {
        Resources r = getRes(ResLibConfig.CONTEXT);
        return r.getColor(id);
    }

}
