/*
 * Data holder for one apprentice record: id, nickname and the time the apprentice was taken on,
 * all as strings with plain getters and setters.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 徒弟列表的一条记录
 */
public class RechargeModel {

    private String user_id;//徒弟id
    private String user_name;//徒弟昵称
    /**
     * Seconds as text; parse and multiply by 1000 for millisecond APIs.
     */
    private String time;//收徒时间（秒）

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
