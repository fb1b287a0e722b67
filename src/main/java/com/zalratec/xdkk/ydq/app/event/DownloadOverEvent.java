/*
 * Reports that a chapter download has finished. Each constructor sets only some of the fields, and
 * the rest keep their defaults: error false, chapterName null, chapter zero.
 */
package com.zalratec.xdkk.ydq.app.event;

public class DownloadOverEvent {
    /**
     * Public and also exposed through the getter and setter, so both paths read the same value.
     */
    public int chapter;


    public String chapterName;


    public boolean error = false; //默认没有错误

    public DownloadOverEvent(boolean error, int chapter) {
        this.error = error;
        this.chapter = chapter;
    }


    public DownloadOverEvent(int chapter) {
        this.chapter = chapter;
    }


    public DownloadOverEvent(int chapter, String chapterName) {
        this.chapter = chapter;
        this.chapterName = chapterName;
    }


    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

}
