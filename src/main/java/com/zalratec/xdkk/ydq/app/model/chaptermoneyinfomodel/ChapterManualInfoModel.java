/*
 * Holds a chapter purchase quote as six strings: the counts chapter_gratis_num and
 * chapter_pay_num, plus should_beans_coin, beans_coin, present_price and buy_discount. Its fields
 * match ChapterCustomInfoModel except that chapter_after_num is absent, so copying between the two
 * types has nowhere to put that value. Values stay null until set and are never parsed or
 * range-checked in this class.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class ChapterManualInfoModel {

    private String chapter_gratis_num;
    private String chapter_pay_num;
    private String should_beans_coin;
    private String beans_coin;
    private String present_price;
    private String buy_discount;

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public void setChapter_gratis_num(String chapter_gratis_num) {
        this.chapter_gratis_num = chapter_gratis_num;
    }

    public String getChapter_pay_num() {
        return chapter_pay_num;
    }

    public void setChapter_pay_num(String chapter_pay_num) {
        this.chapter_pay_num = chapter_pay_num;
    }

    public String getShould_beans_coin() {
        return should_beans_coin;
    }

    public void setShould_beans_coin(String should_beans_coin) {
        this.should_beans_coin = should_beans_coin;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }

    public String getBuy_discount() {
        return buy_discount;
    }

    public void setBuy_discount(String buy_discount) {
        this.buy_discount = buy_discount;
    }

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }
}
