/*
 * Process-wide holder for the current shelf book and its chapter list. Callers store them with
 * attach() and clear them with destory(), and the getters never return null.
 */
package com.zalratec.xdkk.ydq.app.readlogical.helper;

import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;

public class DataSource {

    public RackBookModel mRackBookModel;

    public ArrayList<ChapterModel> mChapterModels = new ArrayList<>();

    public synchronized RackBookModel getRackBookModel() {
        // After destory(), the getters hand out new empty objects that are not stored, so any
        // changes made to them are lost.
        return null == mRackBookModel ? new RackBookModel() : mRackBookModel;
    }

    public synchronized ArrayList<ChapterModel> getChapterModels() {
        return null == mChapterModels ? new ArrayList<ChapterModel>() : mChapterModels;
    }

    private DataSource() {
    }

    /**
     * The holder class creates the single instance when getInstance() is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static final class DataSourceHoler {
        private final static DataSource INSTANCE = new DataSource();
    }

    public static DataSource getInstance() {
        return DataSourceHoler.INSTANCE;
    }

    public DataSource attach(RackBookModel rackBookModel) {
        this.mRackBookModel = rackBookModel;
        return this;
    }

    public DataSource attach(ArrayList<ChapterModel> chapterModels) {
        this.mChapterModels = chapterModels;
        return this;
    }

    public DataSource attach(RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels) {
        this.mRackBookModel = rackBookModel;
        this.mChapterModels = chapterModels;
        return this;
    }

    public void destory() {
        mRackBookModel = null;
        mChapterModels = null;
    }
}
