/*
 * Holds one withdrawal record: when it happened, the method, the amount requested and the amount
 * received. All four values are unparsed strings with plain getters and setters.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 总收入领取记录
 */
public class TotalIncomeRecordModel {

    /**
     * time : 提现时间
     * withdrawal_method : 提现方式wallet
     * cash_withdrawal : 提现金额
     * payment_amount : 到账金额
     */

    private String time;
    private String withdrawal_method;
    /**
     * Both amounts are text, and this class does not compute any difference between the requested
     * and received amounts.
     */
    private String cash_withdrawal;
    private String payment_amount;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWithdrawal_method() {
        return withdrawal_method;
    }

    public void setWithdrawal_method(String withdrawal_method) {
        this.withdrawal_method = withdrawal_method;
    }

    public String getCash_withdrawal() {
        return cash_withdrawal;
    }

    public void setCash_withdrawal(String cash_withdrawal) {
        this.cash_withdrawal = cash_withdrawal;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }
}
