/*
 * Stores a reading bookmark as a LitePal row: chapter name and number, a text snippet, the novel
 * id, a start position and the time it was added. The only behaviour is in save, which tags the
 * row with the current user before it is persisted.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import com.zalratec.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BookMarksModel extends DataSupport implements Serializable {
    private long addDate;//时间

    private String chapterName;//章节名
    private String content;//内容
    private String novel_id;//小说id

    private int startPosition;//添加时候的位置
    private int chapterNum;//章节数

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Public and null until save runs, so a bookmark built but not yet saved holds and prints null
     * here.
     */
    public String user_id;


    /**
     * Overwrites user_id with UserTool.optUserId() on every call, replacing any value assigned by
     * hand, then delegates to LitePal. The method is synchronized on this instance, so two threads
     * saving the same bookmark cannot interleave the tagging and the insert.
     */
    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }

    @Override
    public String toString() {
        return "BookMarksModel{" +
                "addDate=" + addDate +
                ", chapterName='" + chapterName + '\'' +
                ", content='" + content + '\'' +
                ", novel_id='" + novel_id + '\'' +
                ", startPosition=" + startPosition +
                ", chapterNum=" + chapterNum +
                ", user_id='" + user_id + '\'' +
                "} " + super.toString();
    }
}
