/*
 * Holds one chapter of a novel as a LitePal row together with reading state: chapter number and
 * name, a free flag and coin cost, novel ids and the read URL, a Smart instance, progress counters
 * and a character count. save and setNovel_id both stamp user_id from UserTool. getMaxCount
 * resolves the character count by letting the shared static MAX_CHARS_SIZE override the
 * per-chapter value, and getSize formats that resolved count.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import android.util.SparseArray;

import com.base.SizeFormatUtil;
import com.zalratec.xdkk.ydq.app.readlogical.smart.Smart;
import com.zalratec.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ChapterModel extends DataSupport implements Serializable {
    public boolean isLocalTxt;
    public int progress = 0;

    public int yy = 0;
    /**
     * Empty until save or setNovel_id fills it from UserTool.
     */
    public String user_id = "";


    private Smart mSmart;

    private boolean smartCutRuned = false;
    private long maxCount = 0;
    public long readCount = 0;

    public int shoNowChapterSize = 0;//显示的第几章


    public boolean isEnd = false;

    /**
     * Shared by every ChapterModel; a nonzero value overrides an instance's maxCount the next time
     * getMaxCount is called on it.
     */
    public static long MAX_CHARS_SIZE = 0;
    /**
     * Static, so PAGES and SKIPS are single copies shared by all chapters, not per-instance state.
     */
    public static int[] PAGES = new int[2];
    public static SparseArray<Long> SKIPS = new SparseArray<Long>();


    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }

    public Smart getSmart() {
        return mSmart;
    }

    public void setSmart(Smart mSmart) {
        this.mSmart = mSmart;
    }

    public boolean isSmartCutRuned() {
        return smartCutRuned;
    }

    public void setSmartCutRuned(boolean smartCutRuned) {
        this.smartCutRuned = smartCutRuned;
    }

    /**
     * Example: with maxCount 500 and MAX_CHARS_SIZE 1200, this returns 1200 and stores 1200 in
     * maxCount. If MAX_CHARS_SIZE later drops back to 0, the call still returns 1200 because the
     * field was overwritten.
     */
    public long getMaxCount() {
        if (MAX_CHARS_SIZE != 0) {
            maxCount = MAX_CHARS_SIZE;
        }
        return maxCount;
    }

    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Prints the maxCount field directly rather than through getMaxCount, so it can show the value
     * from before MAX_CHARS_SIZE was applied.
     */
    @Override
    public String toString() {
        return "ChapterModel{" +
                "isLocalTxt=" + isLocalTxt +
                ", progress=" + progress +
                ", yy=" + yy +
                ", user_id='" + user_id + '\'' +
                ", mSmart=" + mSmart +
                ", smartCutRuned=" + smartCutRuned +
                ", maxCount=" + maxCount +
                ", readCount=" + readCount +
                ", shoNowChapterSize=" + shoNowChapterSize +
                ", isEnd=" + isEnd +
                ", chapter_name='" + chapter_name + '\'' +
                ", chapter_num=" + chapter_num +
                ", novel_nid='" + novel_nid + '\'' +
                ", company_type='" + company_type + '\'' +
                ", isfree=" + isfree +
                ", chapter_coin=" + chapter_coin +
                ", novel_id='" + novel_id + '\'' +
                ", noveltype='" + noveltype + '\'' +
                ", read_url='" + read_url + '\'' +
                "} " + super.toString();
    }

    public String getNoveltype() {
        return noveltype;
    }

    public void setNoveltype(String noveltype) {
        this.noveltype = noveltype;
    }

    public String getRead_url() {

        return read_url;
    }

    public void setRead_url(String read_url) {
        this.read_url = read_url;
    }

    public String noveltype;
    public String read_url;
    public String novel_id;


    public String getNovel_id() {
        return novel_id;
    }

    /**
     * Setting the novel id also refreshes user_id, so a chapter has an owner even before save is
     * called.
     */
    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
        user_id = UserTool.optUserId();
    }

    public String chapter_name;
    public int chapter_num;
    public String novel_nid;
    public String company_type;
    /**
     * Starts at -1 rather than the 0 default of the other int fields, so an unset free flag can be
     * told apart from 0.
     */
    public int isfree = -1;
    public int chapter_coin;


    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(int chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    /**
     * Goes through getMaxCount, so the formatted size follows MAX_CHARS_SIZE whenever that static
     * is nonzero.
     */
    public String getSize() {


        return SizeFormatUtil.formatSize(getMaxCount());
    }
}
