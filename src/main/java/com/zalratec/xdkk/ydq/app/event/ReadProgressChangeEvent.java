package com.zalratec.xdkk.ydq.app.event;

/**
 * 阅读进度变化事件
 */
public class ReadProgressChangeEvent {
}
