/*
 * Holds one ChapterModel that the constructor sets; the getter returns it and the setter replaces
 * it, with no checks on null.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.event;

import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;

public class StartCacheFileEvent {
    private ChapterModel chapterModel;

    public StartCacheFileEvent(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }
}
