// Stands in for okhttputils' Callback: parseNetworkResponse turns a 2xx answer into T on the network thread;
// onResponse or onError then run on the main thread, with the request's id.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
