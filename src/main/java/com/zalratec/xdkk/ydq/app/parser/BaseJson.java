/*
 * Static fastjson helpers that turn JSON text into one model object or a list of models, and turn
 * objects back into JSON text. Every method locks on the BaseJson class, so calls run one at a
 * time.
 */
package com.zalratec.xdkk.ydq.app.parser;

import com.alibaba.fastjson.JSON;

public class BaseJson {

    public synchronized static <T> T parserObject(Class clazz, String content) {
        return (T) JSON.parseObject(content, clazz);
    }

    public synchronized static <T> T parserArray(Class clazz, String content) {
        return (T) JSON.parseArray(content, clazz);
    }

    public synchronized static String toJson(Object object) {
        if (null != object) {
            try {
                return JSON.toJSONString(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null input or a serialization error yields an empty string rather than null.
        return "";
    }

}
