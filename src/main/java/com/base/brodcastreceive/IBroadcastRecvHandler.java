package com.base.brodcastreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver registered by BroadcastTaskImpl; every intent it gets goes to the callback.
 */
public class IBroadcastRecvHandler extends BroadcastReceiver {

    private RecvCallBack mCallBack;

    public IBroadcastRecvHandler(RecvCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mCallBack.onReceive(context, intent);
    }
}
