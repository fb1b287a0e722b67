/*
 * Data holder for one invited friend: id, nickname, avatar, the bean reward as text, and the
 * invite time.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 我的好友
 */
public class MyFriendModel {

    private String user_id;//好友id
    private String user_name;//好友昵称
    private String user_litpic;//好友头像
    private String beans_coin;//奖励的书豆
    /**
     * The only numeric field here, a long in seconds; multiply by 1000 for millisecond APIs such
     * as Date, e.g. 60 becomes 60000.
     */
    private long time;//邀请时间（秒）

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

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
