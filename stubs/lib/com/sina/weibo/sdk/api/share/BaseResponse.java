// Stand-in for the Weibo SDK share response (errCode 0 ok, 1 cancel, 2 failed). Weibo is not installed,
// so none is ever delivered.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
