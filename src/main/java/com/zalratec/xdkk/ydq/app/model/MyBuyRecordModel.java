/*
 * One purchase record: novel id and name, paid amount, chapter name and id, purchase type, count
 * type, time and give_coin. Each value is a String with a plain getter and setter, so number and
 * time formats are left to the screen that shows them.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 消费记录
 */
public class MyBuyRecordModel {


    /**
     * purchase_type : 2                         购买类别，0是购买全本，2是单章，1是批量
     * novel_id : 29                             小说id
     * novel_name                                小说名称
     * chapter_name                              章节名称
     * chapter_num : 1                          购买章节的id
     */

    private String novel_id;
    private String novel_name;
    private String payment_amount;
    private String chapter_name;
    private String chapter_num;
    /**
     * Compared as text. The codes here mean 0 for the whole book, 1 for a batch and 2 for one
     * chapter. buy_type in CataLogUserBuyChapterModel uses 1 for the whole book, 2 for a batch and
     * 0 for already bought, so the same digit means different things in the two models.
     */
    private String purchase_type;
    private String count_type;
    private String time;
    /**
     * Returned as stored, with no parsing; an unset value is null.
     */
    private String give_coin;

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getCount_type() {
        return count_type;
    }

    public void setCount_type(String count_type) {
        this.count_type = count_type;
    }
}
