/*
 * Default string callback for OkHttp requests that only reports outcomes: failures with the
 * request URL and the exception, successes with the request id and the response body.
 */
package com.zalratec.xdkk.ydq.app.netcallback;

import com.base.log.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DefaultHttpCallBack extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
        // A null call skips the report, because the URL is read from call.request().
        if (call != null)
            Logger.e("http", call.request().url() + "|请求错误|" + e);


    }

    @Override
    public void onResponse(String response, int id) {

        Logger.e("http", "请求id:" + id + "请求成功:" + response);

    }
}
