/*
 * Carries one user's rating comment on a novel, with each field held as a String, including
 * numeric ones such as count, score, number_points and evaluate_time. iscount is the only field
 * converted on read: getIscount returns a boolean, while setIscount still takes the raw text. The
 * other accessors store and return values unchanged, so parsing numbers and times is up to the
 * caller.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

public class AllCommentModel {


    /**
     * Iscount : 1
     * count : 8
     * evaluate_id : 25
     * novel_id : 457
     * number_points : 1
     * score : 8
     * evaluate_time : 1562301338
     */

    private String iscount;
    private String count;
    private String evaluate_id;
    private String novel_id;
    private String user_name;
    private String user_litpic;
    private String evaluate_desc;
    private String number_points;//点赞数量
    private String score;
    private String evaluate_time;
    private String isfabulous;//是否点过赞1是，0否

    /**
     * Returns true only for the exact string "1". Null, empty, "0" or any other text, such as " 1"
     * with a leading space, gives false.
     */
    public boolean getIscount() {
        return TextUtils.isEmpty(iscount) ? false : iscount.equals("1") ? true : false;
    }

    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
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

    public String getEvaluate_desc() {
        return evaluate_desc;
    }

    public void setEvaluate_desc(String evaluate_desc) {
        this.evaluate_desc = evaluate_desc;
    }

    public String getNumber_points() {
        return number_points;
    }

    public void setNumber_points(String number_points) {
        this.number_points = number_points;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(String evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    /**
     * Unlike getIscount, this returns the raw "1" or "0" text, so callers must compare strings.
     */
    public String getIsfabulous() {
        return isfabulous;
    }

    public void setIsfabulous(String isfabulous) {
        this.isfabulous = isfabulous;
    }
}
