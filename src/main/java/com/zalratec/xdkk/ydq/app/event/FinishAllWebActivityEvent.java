package com.zalratec.xdkk.ydq.app.event;

//用于支付成功后，关闭所有页面，统一返回主页
public class FinishAllWebActivityEvent {
}
