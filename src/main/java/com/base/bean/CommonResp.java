/*
 * Carries the status code, message and page count shared by responses. isSuccess compares code
 * with the static CODE, so changing CODE changes the success test for every instance.
 */
package com.base.bean;

import java.io.Serializable;

public class CommonResp implements Serializable {
    public static int CODE = 200;//接口成功数据码

    public boolean isSuccess() {
        return CODE == code;
    }

    /**
     * code : 200
     * msg : fail
     */

    public int code;
    public String msg;
    public int total_page;//总页数

    @Override
    public String toString() {
        return "CommonResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
