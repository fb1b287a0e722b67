/*
 * Describes one book in a list: id, name, domain id, description, cover image, label, word count
 * and author. Each one is a String with a plain getter and setter. Implementing Serializable lets
 * instances be written with Java serialization, for example into an Intent extra, and every field
 * is a String, so all of them serialize.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.io.Serializable;

public class BookListModel implements Serializable {

    private String novel_id;//小说id
    private String novel_name;//小说名称
    private String novel_nid;//领域id，不分站为0
    private String novel_desc;//小说描述
    private String novel_litpic;//封面图片
    private String novel_label;//小说标签
    /**
     * Stored as text here, while IndexFreeInfoModel holds the same count as an int, so arithmetic
     * needs a parse first.
     */
    private String number_words;//小说字数
    private String author_name;//小说作者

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

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getNovel_desc() {
        return novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getNovel_label() {
        return novel_label;
    }

    public void setNovel_label(String novel_label) {
        this.novel_label = novel_label;
    }

    public String getNumber_words() {
        return number_words;
    }

    public void setNumber_words(String number_words) {
        this.number_words = number_words;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
