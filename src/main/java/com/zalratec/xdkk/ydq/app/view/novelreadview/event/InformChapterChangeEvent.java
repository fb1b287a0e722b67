/*
 * Pairs a ChapterModel with an int changeType naming the flip direction. The constructor sets both
 * fields, the getters and setters read and replace them, and toString prints both.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.event;

import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;

public class InformChapterChangeEvent {
    /**
     * The two changeType values: 0 for the previous page and 1 for the next. The constructor
     * accepts any int, so other values pass through unchecked.
     */
    public static final int BEFOR_PAGE_FLIP = 0;
    public static final int NEXT_PAGE_FLIP = 1;
    /**
     * Public, so it can be replaced directly as well as through setChapterModel.
     */
    public ChapterModel chapterModel;
    private int changeType;

    public InformChapterChangeEvent(ChapterModel chapterModel, int changeType) {
        this.chapterModel = chapterModel;
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    @Override
    public String toString() {
        return "InformChapterChangeEvent{" +
                "chapterModel=" + chapterModel +
                ", changeType=" + changeType +
                '}';
    }
}
