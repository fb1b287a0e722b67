/*
 * Callback for handling a tapped push notification and its extras.
 */
package com.jalderio.push;

import android.content.Context;
import android.os.Bundle;

/**
 * 通知点击
 */
public interface NotifacationTouch {

    void onNotificationClicked(Context context, Bundle bundle);

}
