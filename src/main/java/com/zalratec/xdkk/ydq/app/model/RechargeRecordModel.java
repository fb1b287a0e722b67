/*
 * Data holder for one top-up: payment method code, amount and time, all kept as strings.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 充值记录
 */
public class RechargeRecordModel {

    /**
     * A code held as text, so compare as strings, e.g. "2".equals(getPayment_method()); names for
     * the codes are not mapped here.
     */
    private String payment_method;//支付方式 1/2/3
    private String payment_amount;//充值金额
    private String time;//充值时间（秒）

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
