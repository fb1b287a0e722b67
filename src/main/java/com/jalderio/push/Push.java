/*
 * Implements PushInterface by starting the JPush SDK in debug mode for the given Application, then
 * returns itself so calls can be chained.
 */
package com.jalderio.push;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.base.log.Logger;
import com.base.push.PushInterface;

/**
 * 极光推送实现
 */

public class Push implements PushInterface {
    @Override
    public Push attach(Application app) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(app);
        Logger.e("task", "==极光推送初始化==");
        return this;
    }

}
