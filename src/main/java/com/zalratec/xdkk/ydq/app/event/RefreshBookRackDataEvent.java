package com.zalratec.xdkk.ydq.app.event;

//用于阅读界面阅读到书籍，刷新书架阅读到章节显示
public class RefreshBookRackDataEvent {
}
