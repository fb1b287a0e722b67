/*
 * Describes one book with its id, domain id and word count as ints, and its name, cover,
 * description, label and author as strings. BookListModel holds the same three numeric fields as
 * strings, so moving values between the two models needs parsing or formatting.
 */
package com.zalratec.xdkk.ydq.app.model;

public class IndexFreeInfoModel {

    /**
     * An unset id reads as 0, so a zero cannot be told apart from a missing value.
     */
    private int novel_id;//小说ID
    private int novel_nid;//领域ID
    private String novel_name;//小说名称
    private String novel_litpic;//小说封面图片
    private String novel_desc;//小说描述
    private String novel_label;//小说标签
    /**
     * Also defaults to 0 when unset; an int holds counts up to 2,147,483,647.
     */
    private int number_words;//小说字数
    private String author_name;//小说作者

    public int getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(int novel_id) {
        this.novel_id = novel_id;
    }

    public int getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(int novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getNovel_desc() {
        return novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getNovel_label() {
        return novel_label;
    }

    public void setNovel_label(String novel_label) {
        this.novel_label = novel_label;
    }

    public int getNumber_words() {
        return number_words;
    }

    public void setNumber_words(int number_words) {
        this.number_words = number_words;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
