/*
 * Event object carrying one command number, set at construction and only read afterwards.
 */
package com.zalratec.xdkk.ydq.app.event;

/**
 * 书架变化的事件：id 为命令号（200 书架数据有变化需刷新）
 */
public class BookRackEvent {

    private int id;

    public BookRackEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
