/*
 * Single-method callback taking a Context and an Intent, as handed to BroadcastTaskImpl.
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;

public interface RecvCallBack {

    void onReceive(Context context, Intent intent);

}
