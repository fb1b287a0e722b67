/*
 * Holds one novel entry, together with the fields of a single evaluation (user, score, text,
 * time), as plain strings behind getter and setter pairs. Most getters return the stored value
 * unchanged. Only the novel type, reading link, novel id and count flag getters change it, giving
 * a fallback or a boolean so callers need no null check. Setters store whatever they get,
 * including null or empty text, and any normalising happens on read, so a raw field and its getter
 * can disagree. The class is Serializable, so every field type must stay serializable, and
 * toString dumps the raw fields.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 小说信息
 */
public class NovelInfoModel implements Serializable {


    /**
     * Raw type code, read through getNoveltype, which replaces null or empty with "0".
     */
    private String noveltype;
    /**
     * Raw link, read through getRead_url, which replaces null with an empty string.
     */
    private String read_url;
    /**
     * Kept as text; getNovel_id never returns a null reference, see below.
     */
    private String novel_id;
    /**
     * Score, word count, coin and the other count-like fields below are stored as text, with no
     * parsing, unit or range check in this class.
     */
    private String novel_score;
    private String number_words;
    private String novel_nid;
    private String novel_name;
    private String novel_litpic;
    private String label_name;
    private String chapter_rid;
    private String chapter_rname;
    private String update_time;
    private String novel_coin;
    private String novel_desc;
    private String author_name;
    private String isbooks;
    private String free_type;//官方标签 1魔法点活动 2推荐 3抽成 4 免费 5 收费
    private String company_type;
    private String company_name;
    private String read_num;
    private String share_url;//分享URL
    private String discount_type;//折扣率
    private String ispreferential;//是否有优惠
    private String pv;
    private String evaluate_id;
    private String user_name;
    private String user_litpic;
    private String evaluate_desc;
    private String number_points;
    private String score;
    private String evaluate_time;
    private String isfabulous;
    /**
     * Stored as a raw string but exposed only as a boolean by getIscount; toString prints the raw
     * text instead.
     */
    private String iscount;
    private String length;
    /**
     * Stored as given, with no parsing or bounds check on the progress value.
     */
    private String progress;

    public String getNoveltype() {
        // TextUtils.isEmpty is true for both null and "", so an unset or blank type reads as "0".
        // Any other text, including whitespace such as " ", passes through unchanged.
        return TextUtils.isEmpty(noveltype) ? "0" : noveltype;
    }

    public void setNoveltype(String noveltype) {
        this.noveltype = noveltype;
    }

    public String getRead_url() {
        // Null or empty becomes "", so callers can test length or concatenate without a null
        // check; a non-empty link is returned as set.
        return TextUtils.isEmpty(read_url) ? "" : read_url;
    }

    public void setRead_url(String read_url) {
        this.read_url = read_url;
    }

    public String getNovel_id() {
        // Concatenating with "" means the result is never a null reference: a set id comes back
        // unchanged, while a null id becomes the four-character text "null".
        return ""+novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_score() {
        // Returns the raw text, which may be null; unlike the type and link getters, no fallback
        // is applied here or in the plain getters that follow.
        return novel_score;
    }

    public void setNovel_score(String novel_score) {
        this.novel_score = novel_score;
    }

    public String getNumber_words() {
        return number_words;
    }

    public void setNumber_words(String number_words) {
        this.number_words = number_words;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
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

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getChapter_rid() {
        return chapter_rid;
    }

    public void setChapter_rid(String chapter_rid) {
        this.chapter_rid = chapter_rid;
    }

    public String getChapter_rname() {
        return chapter_rname;
    }

    public void setChapter_rname(String chapter_rname) {
        this.chapter_rname = chapter_rname;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getNovel_coin() {
        return novel_coin;
    }

    public void setNovel_coin(String novel_coin) {
        this.novel_coin = novel_coin;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getNovel_desc() {
        return novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getIsbooks() {
        return isbooks;
    }

    public void setIsbooks(String isbooks) {
        this.isbooks = isbooks;
    }

    public String getFree_type() {
        // Returns the raw code, or null if it was never set; nothing here maps a code to its
        // label.
        return free_type;
    }

    public void setFree_type(String free_type) {
        this.free_type = free_type;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public String getIspreferential() {
        return ispreferential;
    }

    public void setIspreferential(String ispreferential) {
        this.ispreferential = ispreferential;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public boolean getIscount() {
        // Null or empty gives false; otherwise only the exact text "1" gives true, so "0", "01", "
        // 1" and "true" all read as false. The isEmpty check runs first, which keeps equals from
        // being called on a null field.
        return TextUtils.isEmpty(iscount) ? false : iscount.equals("1");
    }

    /**
     * Takes the raw string while the getter returns a boolean, so the stored type and the read
     * type differ.
     */
    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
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

    public String getIsfabulous() {
        return isfabulous;
    }

    public void setIsfabulous(String isfabulous) {
        this.isfabulous = isfabulous;
    }

    @Override
    public String toString() {
        // Built from the raw fields, not the getters, so null fields print as null, the type shows
        // its stored value instead of "0", and iscount shows its text rather than true or false.
        return "NovelInfoModel{" +
                "noveltype='" + noveltype + '\'' +
                ", read_url='" + read_url + '\'' +
                ", novel_id='" + novel_id + '\'' +
                ", novel_score='" + novel_score + '\'' +
                ", number_words='" + number_words + '\'' +
                ", novel_nid='" + novel_nid + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", novel_litpic='" + novel_litpic + '\'' +
                ", label_name='" + label_name + '\'' +
                ", chapter_rid='" + chapter_rid + '\'' +
                ", chapter_rname='" + chapter_rname + '\'' +
                ", update_time='" + update_time + '\'' +
                ", novel_coin='" + novel_coin + '\'' +
                ", novel_desc='" + novel_desc + '\'' +
                ", author_name='" + author_name + '\'' +
                ", isbooks='" + isbooks + '\'' +
                ", free_type='" + free_type + '\'' +
                ", company_type='" + company_type + '\'' +
                ", company_name='" + company_name + '\'' +
                ", read_num='" + read_num + '\'' +
                ", share_url='" + share_url + '\'' +
                ", discount_type='" + discount_type + '\'' +
                ", ispreferential='" + ispreferential + '\'' +
                ", pv='" + pv + '\'' +
                ", evaluate_id='" + evaluate_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_litpic='" + user_litpic + '\'' +
                ", evaluate_desc='" + evaluate_desc + '\'' +
                ", number_points='" + number_points + '\'' +
                ", score='" + score + '\'' +
                ", evaluate_time='" + evaluate_time + '\'' +
                ", isfabulous='" + isfabulous + '\'' +
                ", iscount='" + iscount + '\'' +
                ", length='" + length + '\'' +
                ", progress='" + progress + '\'' +
                '}';
    }
}
