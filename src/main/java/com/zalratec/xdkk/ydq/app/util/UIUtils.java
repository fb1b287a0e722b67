/*
 * Opens the login screen when the given token is null or empty, and does nothing otherwise.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalratec.xdkk.ydq.app.activity.LoginActivity;

public class UIUtils {

    public static void login(Context context,String token){
        if (TextUtils.isEmpty(token)){
            Intent intent=new Intent(context,LoginActivity.class);
            context.startActivity(intent);
        }
    }
}
