/*
 * Sends form-parameter requests through OkHttpUtils. doPost and doGet hand a URL, a method string
 * and a parameter map to startHttp. startHttp checks the network, adds app and device fields plus
 * any saved token to the map, and logs it. It then builds a POST or GET request and executes it
 * with the caller's callback. Only HTTP_POST and HTTP_GET yield a request builder.
 */
package com.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class Http {

    public final static String HTTP_POST = "post";
    public final static String HTTP_GET = "get";

    public static <T> void doPost(String uri, Callback<T> mCallback) {
        startHttp(uri, HTTP_POST, null, mCallback);
    }

    public static <T> void doPost(String uri, HashMap<String, String> param, Callback<T> mCallback) {
        startHttp(uri, HTTP_POST, param, mCallback);
    }


    /**
     * When offline nothing is sent: a toast is shown and, if a callback exists, onError gets a
     * null Call and id 0.
     */
    public static <T> void startHttp(String Uri, String requestType, HashMap<String, String> param, Callback<T> mCallback) {
        if (!FunctionHelperUtil.isNetworkAvailable(ResLibConfig.CONTEXT)) {
            Tools.showToast("网络链接失败,请稍候再试");
            if (mCallback != null) {
                mCallback.onError(null, new Exception("网络链接失败,请稍候再试"), 0);
            }
            return;
        }
        if (param == null) {
            param = new HashMap<>();
        }
        Logger.e("task", "======接口请求路径===="+Uri);
        Context mContext = ResLibConfig.CONTEXT;
        // The shared fields go into the caller's own map, so a passed map keeps them afterwards,
        // and any caller value under the same key is replaced.
        param.put("platform","2");
        param.put("api_version","");
        param.put("app_version", String.valueOf(FunctionHelperUtil.getNowVersionCode(mContext)));
        param.put("channel", FunctionHelperUtil.getChannel(mContext));
        param.put("device_id", FunctionHelperUtil.getImei(mContext));
        param.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        String token = LocalSaveServ.getToken(mContext);
        // Without a stored token the key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            param.put("token",token);
        }
        StringBuilder sb = new StringBuilder();

        // This text is only for logging; HashMap iteration order is unspecified, so the pairs may
        // appear in any order.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        Logger.e("task", "\n接口路径:" + Uri + "\n==\n" + sb.toString());
        OkHttpRequestBuilder builder = null;
        if (HTTP_POST.equals(requestType)) {
            // make sure the client singleton is initialized
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post().params(param);
        } else if (HTTP_GET.equals(requestType)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get().params(param);
        }

        builder.url(Uri)
                .build()
                .execute(mCallback);

    }

    public static <T> void doGet(String uri,
                                 HashMap<String, String> param,
                                 Callback<T> mCallback) {
        startHttp(uri, HTTP_GET, param, mCallback);
    }

}
