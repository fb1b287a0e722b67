/*
 * Contract for attaching a context and a callback; Y lets an implementation return its own type
 * for chaining.
 */
package com.base.brodcastreceive;

import android.content.Context;

public interface BrocastTask<Y extends BrocastTask> {

    /**
     * 对外接口传入 Context 和回调
     */
    Y attach(Context context, RecvCallBack callback);

}
