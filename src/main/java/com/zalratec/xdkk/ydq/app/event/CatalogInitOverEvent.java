/*
 * Event object carrying one int, type, set at construction, that tells receivers which page posted
 * it.
 */
package com.zalratec.xdkk.ydq.app.event;

/**
 * 目录存储完毕的事件：type 区分发出的页面
 */
public class CatalogInitOverEvent {

    private int type;

    public CatalogInitOverEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
