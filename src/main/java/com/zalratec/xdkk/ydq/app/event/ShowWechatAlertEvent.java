package com.zalratec.xdkk.ydq.app.event;

//一定时间内显示关注微信弹层事件
public class ShowWechatAlertEvent {
}
