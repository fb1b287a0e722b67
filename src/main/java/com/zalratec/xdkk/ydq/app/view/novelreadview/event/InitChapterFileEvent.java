/*
 * Holds one ChapterModel that the constructor sets; the getter returns it and the setter swaps it,
 * and null is never rejected.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.event;

import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;

public class InitChapterFileEvent {
    private ChapterModel chapterModel;

    public InitChapterFileEvent(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }
}
