package com.base.http.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns the response body into T, the type argument the anonymous subclass gives: String gets
 * the body as it is, any other type (CommonResp, CommonObjResp&lt;X&gt;, CommonObjsResp&lt;X&gt; ...)
 * is parsed from the JSON by field name.
 */
public abstract class ResponseCallback<T> extends BaseCallback<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) body;
        }
        return JSON.parseObject(body, type);
    }
}
