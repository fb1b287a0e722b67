/*
 * Holds the price and coin figures for buying a whole book. Every value is an unparsed string that
 * stays null until its setter runs. The class has no logic beyond accessors and a labelled
 * toString, so any conversion or comparison of amounts is left to code that reads it.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class AllBookInfoModel {
    private String present_price; //现在价格

    private String chapter_gratis_num;

    private String should_beans_coin;//应付
    private String beans_coin;//书币
    private String give_coin;//书券

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public void setChapter_gratis_num(String chapter_gratis_num) {
        this.chapter_gratis_num = chapter_gratis_num;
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

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    @Override
    public String toString() {
        // Prints chapter_gratis_num first and present_price last, so the order differs from the
        // declarations. The other fields appear under their Chinese comment labels rather than
        // their names, and unset fields print as null.
        return "AllBookInfoModel{" +
                "chapter_gratis_num='" + chapter_gratis_num + '\'' +
                ", 应付='" + should_beans_coin + '\'' +
                ", 书币='" + beans_coin + '\'' +
                ", 书券='" + give_coin + '\'' +
                ", 现在价格='" + present_price + '\'' +
                '}';
    }
}
