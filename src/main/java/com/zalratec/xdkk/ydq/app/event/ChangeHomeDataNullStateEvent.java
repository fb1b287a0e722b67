package com.zalratec.xdkk.ydq.app.event;

/**
 * 用于APP从后台置于前台，刷新书城列表
 */
public class ChangeHomeDataNullStateEvent {

}
