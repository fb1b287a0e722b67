package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class SendActions {


    public static void sendActs(Context ctx, Object bean, String... acts) {
        Intent mIntent = new Intent();
        // setAction replaces the previous action, so only the last entry of acts is sent.
        for (String ci : acts) {
            mIntent.setAction(ci);
        }
        // Beans that are not Serializable are left out without any error.
        if(bean!=null&&bean instanceof Serializable){
            mIntent.putExtra("bean",(Serializable)bean);
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(mIntent);
    }
}
