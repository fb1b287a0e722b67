package com.zalratec.xdkk.ydq.app.event;

//用于学习支付后刷新章节数据
public class ChangeBuyDialogDataEvent {
}
