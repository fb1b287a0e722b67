package com.base;

import android.content.Context;
import android.text.TextUtils;

/**
 * 数据访问
 */


public class LocalSaveServHelper implements Keys {


    /***
     * 获取用户信息
     * @param context
     * @param <T>
     * @return
     */
    public static <T> T getUserInfos(Context context) {
        // The cast is unchecked. Choosing the wrong T fails with ClassCastException at the
        // caller's assignment, not here.
        return getBeans(context, KEY_USER_INFOS);
    }

    /***
     * 用户信息
     * @param context
     * @param mUserInfo
     * @return
     */
    public static <T> boolean saveUserInfos(Context context, T mUserInfo) {
        // The bean must be Serializable, or nothing is stored and false is returned.
        return saveBeans(context, KEY_USER_INFOS, mUserInfo);
    }

    /**
     * 获取列表
     *
     * @param mContext 上下文
     * @param key      键
     * @param <T>      数据类型
     * @return T
     */
    public static <T> T getBeans(Context mContext, String key) {
        // Returns null both when nothing is stored and when deserialization fails.
        T de = (T) LocalSaveServ.getObject(mContext, key, null);
        return de;
    }

    /***
     * 保存参数
     * @param context
     * @param key
     * @param bean
     * @param <T>
     * @return
     */
    public static <T> boolean saveBeans(Context context, String key, T bean) {
        return LocalSaveServ.putObject(context, key, bean);
    }


    /**
     * Login means only that a non-empty token is stored. A null context counts as logged out.
     */
    public static boolean isLogin(Context mContext) {
        boolean isLogin = false;
        if (mContext != null) {
            String token = LocalSaveServ.getToken(mContext);
            if (!TextUtils.isEmpty(token)) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * A book counts as added when the global store holds a non-empty string under txt. Saving ""
     * counts as not added.
     */
    public static boolean isAddedToBookShelf(Context context, String txt) {
        String result = LocalSaveServ.getString(context, txt);
        return !TextUtils.isEmpty(result);
    }
}
