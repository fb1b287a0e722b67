/*
 * Adds one generic data payload to CommonResp; getDatas returns it as is, and toString appends the
 * parent's output.
 */
package com.base.bean;

public class CommonObjResp<T> extends CommonResp {
    public T data;

    public T getDatas() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonObjResp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
