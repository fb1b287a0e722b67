/*
 * Plain data holder for one of the user's comments, joining the book's id, name, cover and author
 * with the commenter's name and avatar and the comment's text, score, like count and time. Every
 * field is a string with a matching getter and setter, so numeric values such as score,
 * number_points and time need parsing before use.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 我的评论
 */
public class MyCommentModel {

    private String novel_id;//小说id
    private String novel_name;//小说名称
    private String novel_litpic;//小说封面
    private String author_name;//作者
    private String user_name;//用户名
    private String user_litpic;//用户头像
    private String comment_content;//评论内容
    /**
     * Score as text; no range is checked here.
     */
    private String score;//评分
    /**
     * Like count as text; parse it before doing arithmetic.
     */
    private String number_points;//点赞数
    /**
     * Seconds, while Java dates use milliseconds: parse and multiply by 1000 first, e.g. "60"
     * becomes 60000L.
     */
    private String time;//评论时间（秒）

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNumber_points() {
        return number_points;
    }

    public void setNumber_points(String number_points) {
        this.number_points = number_points;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
