/*
 * Plain data holder for one recent purchase, with a getter and setter per field and no logic.
 * Every value, counts and times included, is kept as a string, so callers parse before doing
 * arithmetic or formatting.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 最近购买的书籍/章节记录
 */
public class BuyRecordOfLastFourModel {

    private String novel_id;//小说id
    private String novel_name;//小说名称
    private String novel_litpic;//小说封面
    private String author_name;//作者
    /**
     * A count held as text, e.g. "3"; parse it before comparing or adding.
     */
    private String chapter_num;//购买的章节数
    /**
     * Its format is not fixed by this class.
     */
    private String time;//购买时间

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

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
