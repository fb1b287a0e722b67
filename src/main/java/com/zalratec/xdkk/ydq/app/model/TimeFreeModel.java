/*
 * Data holder for one free-reading period: a display label for the purchase type plus start and
 * end times in seconds, all as strings.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 限时免费（包月）记录
 */
public class TimeFreeModel {

    private String purchase_type;//购买类型的文字
    private String start_time;//开始时间（秒）
    /**
     * Parse both times before comparing, e.g. end "90" minus start "30" gives a 60-second span.
     */
    private String end_time;//结束时间（秒）

    public String getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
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
