/*
 * Routes a received push message to a screen chosen by its jump_type. Type 1 opens the novel
 * detail screen for novel_id. Type 2 opens the about screen with isShowDialog set to true. Type 3
 * opens a web page for url, unless MainActivity holds no user model or the user type is "5"; in
 * those cases it opens the login screen with the url and title. Other types do nothing. Each start
 * goes through the application context, which is not an Activity, so every intent needs
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.zalratec.xdkk.ydq.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.log.Logger;
import com.jalderio.push.PushMsgBean;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;

public class PushJump {

    public static void jumps(Context context, PushMsgBean mPushMsgBean) {
        Logger.e("task", "=====推送消息跳转=====" + mPushMsgBean);
        Intent mIntent;
        switch (mPushMsgBean.jump_type) {
            case 1://小说详情
                // A null or empty novel_id skips the jump, so the detail screen is never opened
                // without a book.
                if (!TextUtils.isEmpty(mPushMsgBean.novel_id)) {
                    mIntent = new Intent(context.getApplicationContext(), NovelInfoActivity.class);
                    mIntent.putExtra("novel_id", mPushMsgBean.novel_id);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(mIntent);
                }
                break;
            case 2:
                mIntent = new Intent();
                mIntent.setClass(context.getApplicationContext(), AboutActivity.class);
                mIntent.putExtra("isShowDialog", true);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(mIntent);
                break;
            case 3:
                // This reads the static user model kept on MainActivity. A null model and a user
                // of type "5" both go through loginjumps, so either one keeps the web page from
                // opening directly.
                if (MainActivity.userInfoModel == null) {
                    loginjumps(context, mPushMsgBean);
                } else {
                    if (MainActivity.userInfoModel.getType().equals("5")) {
                        loginjumps(context, mPushMsgBean);
                    } else {
                        WebActivity.startWebActivity(mPushMsgBean.url, mPushMsgBean.htitle,context.getApplicationContext());
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Starts the login screen with the pushed url under "adUrl" and a title under "title". A null
     * or empty htitle falls back to the default "活动".
     */
    private static void loginjumps(Context context, PushMsgBean mPushMsgBean) {
        Bundle bundle = new Bundle();
        bundle.putString("adUrl", mPushMsgBean.url);
        if (TextUtils.isEmpty(mPushMsgBean.htitle))
            bundle.putString("title", "活动");
        else
            bundle.putString("title", mPushMsgBean.htitle);
        final Intent intentI = new Intent();
        intentI.setClass(context.getApplicationContext(), LoginActivity.class);
        intentI.putExtras(bundle);
        intentI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intentI);
    }
}
