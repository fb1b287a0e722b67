/*
 * Holds the figures for the case that ChapterMoneyInfoModel stores as chapterGratisInfoModel,
 * marked there as free by chapter count. It has the three fields of AllGratisModel plus give_coin.
 * All four are raw strings, left null until their setters run and never parsed here.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class ChapterGratisInfoModel {

    private String chapter_gratis_num;
    private String should_beans_coin;
    private String beans_coin;
    private String give_coin;

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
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
}
