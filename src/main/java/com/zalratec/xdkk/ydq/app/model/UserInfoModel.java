/*
 * Holds a user's profile, coin and revenue figures and a few flags as package-private strings,
 * with user_id also public, so code can bypass the accessors. The one-argument constructor sets
 * only isOwn. The no-argument one leaves isOwn and type at "" and every other field null. Getters
 * mostly pass values through, with three exceptions: getType turns null into "", getUser_id never
 * returns a null reference, and getIscount reads its flag as a boolean.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

/**
 * 用户具体信息实体类
 */
public class UserInfoModel {

    String user_litpic;// 用户头像
    String user_name;// 用户昵称
    /**
     * Public, so a direct read skips getUser_id and sees null where the getter would return the
     * text "null".
     */
    public String user_id;// 用户ID

    String beans_coin;// 用户云圈
    /**
     * Starts as "" rather than null, but setIsOwn and the one-argument constructor can still store
     * null.
     */
    String isOwn = "";// 判断是自己还是别人 Y/N
    String type = ""; // 0 我的页面 1 阅读界面  2 评论界面
    String id; //分享人的ID


    // 分享奖励 1是不领取奖励 2领取奖励
    String give_coin;
    //自己相关的信息
    String total_revenue;
    String user_sex;
    String bind_phone;
    String total_disciple;
    String jump_link;
    String iscount;
    String count_time;


    /**
     * Stores the given value even when it is null, replacing the "" default.
     */
    public UserInfoModel(String isOwn) {
        this.isOwn = isOwn;
    }

    public UserInfoModel() {
        super();
    }

    public String getType() {
        // Repairs the field itself on read: a null type is replaced by "" and stays "" afterwards,
        // so reading has a side effect. An empty value is simply reassigned the same "".
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(String isOwn) {
        this.isOwn = isOwn;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    public boolean getIscount() {
        // Same rule as the novel model: null or empty gives false, and only the exact text "1"
        // gives true.
        return TextUtils.isEmpty(iscount) ? false : iscount.equals("1");
    }

    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getCount_time() {
        return count_time;
    }

    public void setCount_time(String count_time) {
        this.count_time = count_time;
    }

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        // A null id yields the text "null"; a set id is returned unchanged.
        return "" + user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }

    public String getTotal_revenue() {
        return total_revenue;
    }

    public void setTotal_revenue(String total_revenue) {
        this.total_revenue = total_revenue;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getTotal_disciple() {
        return total_disciple;
    }

    public void setTotal_disciple(String total_disciple) {
        this.total_disciple = total_disciple;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so the count flag shows its text, and a null type shows as null
        // if getType has not yet been called.
        return "UserInfoModel{" +
                "user_litpic='" + user_litpic + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", beans_coin='" + beans_coin + '\'' +
                ", isOwn='" + isOwn + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", give_coin='" + give_coin + '\'' +
                ", total_revenue='" + total_revenue + '\'' +
                ", user_sex='" + user_sex + '\'' +
                ", bind_phone='" + bind_phone + '\'' +
                ", total_disciple='" + total_disciple + '\'' +
                ", jump_link='" + jump_link + '\'' +
                ", iscount='" + iscount + '\'' +
                ", count_time='" + count_time + '\'' +
                '}';
    }
}
