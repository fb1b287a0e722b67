/*
 * Action strings; BroadcastTaskImpl implements this interface so it can use ACT_SCAN directly.
 */
package com.base.brodcastreceive;

public interface Actions {
    /**
     * 扫描文件夹的act
     */
    public static final String ACT_SCAN = "scan";
    /**
     * 通知栏点击监听act
     */
    public static final String ACT_NOTIFICATION_CLICKS = "act_notification_clicks";

}
