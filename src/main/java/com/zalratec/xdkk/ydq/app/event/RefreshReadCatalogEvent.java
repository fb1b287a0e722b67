package com.zalratec.xdkk.ydq.app.event;

//用于更新阅读的书籍目录
public class RefreshReadCatalogEvent {
}
