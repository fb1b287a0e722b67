/*
 * Gives the current user id for local records and logs. It falls back to the guest placeholder 游客
 * when the user is not logged in or MainActivity.userInfoModel is not loaded yet.
 */
package com.zalratec.xdkk.ydq.app.util;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;

public class UserTool {
    public static String optUserId() {
        String user_id = "游客";
        if (LocalSaveServHelper.isLogin(ResLibConfig.CONTEXT) && MainActivity.userInfoModel != null) {
            user_id = MainActivity.userInfoModel.getUser_id();
        }
        Logger.log("bg", "#用户id#" + user_id);
        return "" + user_id;
    }
}
