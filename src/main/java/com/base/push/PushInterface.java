/*
 * Contract for a push service that hooks into the Application.
 */
package com.base.push;

import android.app.Application;

public interface PushInterface {
    /**
     *
     *
     * 把推送服务附着到当前application配置中来
     * @return 本身
     */
    PushInterface attach(Application application);
}
