package com.base.bean;

import java.util.List;

/**
 * Carries a list payload of T along with the inherited code and msg.
 */
public class CommonObjsResp<T> extends CommonResp {
    public List<T> data;

    public List<T> getDatas() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonObjsResp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
