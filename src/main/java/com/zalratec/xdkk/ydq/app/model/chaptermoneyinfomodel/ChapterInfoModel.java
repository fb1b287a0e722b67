/*
 * Serializable holder with public num, novel_name and chapter_download_url strings, read and
 * written directly without accessors; toString prints all three.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

import java.io.Serializable;

public class ChapterInfoModel implements Serializable{

    public String num;
    public String novel_name;
    public String chapter_download_url;

    @Override
    public String toString() {
        return "ChapterInfoModel{" +
                "num='" + num + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", chapter_download_url='" + chapter_download_url + '\'' +
                '}';
    }
}
