package com.zalratec.xdkk.ydq.app.event;

//用于收到系统消息，跳转到广告页面
public class JumpAdWebPageEvent {
}
