package com.base.event;

/**
 * EventBus 消息
 */
public class EventBusUtils {

    /**
     * A command posted on EventBus: cmd is the command code, data an optional payload.
     */
    public static class Events<T> {
        public int cmd;
        public T data;

        public Events(int cmd) {
            this.cmd = cmd;
        }

        public Events(T data, int cmd) {
            this.data = data;
            this.cmd = cmd;
        }
    }
}
