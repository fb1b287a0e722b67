/*
 * Sends one bean to several local broadcast actions. The bean rides under the "bean" extra only
 * when it is Serializable; otherwise it is left out without notice. An empty acts sends nothing.
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class SendActions {


    public static void sendActs(Context ctx, Object bean, String... acts) {
        Intent mIntent = new Intent();
        if(bean!=null&&bean instanceof Serializable){
            mIntent.putExtra("bean",(Serializable)bean);
        }
        // Each entry of acts is sent as its own broadcast.
        for (String ci : acts) {
            // Copying mIntent for each action gives every broadcast its own action while sharing
            // the same extras.
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(mIntent).setAction(ci));
        }
    }
}
