// Stand-in for the WeChat Open SDK response base class: the result fields WeChat hands back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Result codes; compile-time constants because callers use them as case labels.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    /**
     * 1 is a login (SendAuth), 2 a share, 5 a payment.
     */
    public abstract int getType();
}
