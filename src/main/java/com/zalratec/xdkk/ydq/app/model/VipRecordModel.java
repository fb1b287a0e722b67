/*
 * Data holder for one VIP purchase: title, amount, transaction time and the validity period's
 * start and end, all as strings with plain getters and setters.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * VIP购买记录
 */
public class VipRecordModel {

    private String title;//标题
    private String money;//金额
    /**
     * The moment of payment, separate from start_time, which marks when validity begins; the unit
     * of these times is not fixed here.
     */
    private String time;//交易时间
    private String start_time;//有效期开始
    private String end_time;//有效期结束

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
