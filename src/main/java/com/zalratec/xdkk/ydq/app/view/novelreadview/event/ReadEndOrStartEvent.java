/*
 * Carries a type code set when the event is created, with a getter and no setter.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.event;

/**
 * 阅读到书首或书尾的事件：type 0 表示已是第一页，1 表示已是最后一页
 */
public class ReadEndOrStartEvent {
    private int type;

    public ReadEndOrStartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
