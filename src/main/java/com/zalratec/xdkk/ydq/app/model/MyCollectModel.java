/*
 * One shelf entry: book id, latest chapter, domain id, cover, name, author, a progress text, a
 * status, and a company_type not listed in the notes above. novel_id and status are strings, while
 * novel_rid, novel_nid and company_type are ints that read as 0 when unset. The accessors only
 * store and return values.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 我的书架
 */
public class MyCollectModel {

    /**
     * novel_id : 22
     * novel_rid : 128                      //最新章节（必须）
     * novel_nid : 15                       //领域ID
     * novel_litpic : 封面                  //封面图片
     * novel_name                           //小说名字
     * author_name                          //小说作者
     * progress : 阅读至92/110章                       //小说章节阅读到第几章/总共 章（必须）
     * status : 1                           //小说状态（完本1,连载0）
     */

    private String novel_id;
    private int novel_rid;
    private int novel_nid;
    private String novel_litpic;
    private String novel_name;
    private String author_name;
    /**
     * Display text such as the sample "阅读至92/110章". Getting the chapter numbers back means parsing
     * this string.
     */
    private String progress;
    /**
     * A String, so the finished check is a comparison with "1", not with the number 1.
     */
    private String status;

    /**
     * Defaults to 0 when the server omits it.
     */
    private int company_type;

    public int getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(int novel_nid) {
        this.novel_nid = novel_nid;
    }

    public int getCompany_type() {
        return company_type;
    }

    public void setCompany_type(int company_type) {
        this.company_type = company_type;
    }

    public int getNovel_rid() {
        return novel_rid;
    }

    public void setNovel_rid(int novel_rid) {
        this.novel_rid = novel_rid;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
