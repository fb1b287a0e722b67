/*
 * Gives callbacks a default onError that passes the request URL and exception to Logger.e,
 * skipping the null Call that Http sends when offline.
 */
package com.base.http.callback;

import com.base.log.Logger;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public abstract class BaseCallback<T> extends Callback<T> {

    @Override
    public void onError(Call call, Exception e, int id) {
        if (null != call) {
            Logger.e("task", call.request().url() + "-" + "onError====" + e);
        }
    }
}
