package com.zalratec.xdkk.ydq.app.event;

//用于支付成功,支付宝,微信
public class PaySuccessEvent {
}
