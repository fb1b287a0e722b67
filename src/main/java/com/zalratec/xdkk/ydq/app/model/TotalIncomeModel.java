/*
 * Data holder for the income from one apprentice's top-up: the apprentice's nickname, the amount
 * paid, the resulting revenue and the time, all as strings.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 徒弟充值带来的收益
 */
public class TotalIncomeModel {

    private String user_name;//徒弟昵称
    private String recharge_amount;//充值金额
    /**
     * Supplied as its own value; nothing here derives it from recharge_amount.
     */
    private String revenue;//收益
    private String time;//时间（秒）

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
