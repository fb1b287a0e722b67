package com.zalratec.xdkk.ydq.app.event;

/**
 * 翻页点击事件
 */
public class PageTouchChangeEvent {

}
