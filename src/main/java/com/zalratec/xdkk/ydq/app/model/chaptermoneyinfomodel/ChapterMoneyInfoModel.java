/*
 * Groups the four pricing cases in one object: an AllGratisModel, a ChapterGratisInfoModel, a list
 * of ChapterCustomInfoModel options and a ChapterWholeInfoModel. Each field starts as an empty
 * instance, so a fresh object returns non-null parts. Getters hand out the held references, so
 * filling in a returned part edits this object directly.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

import java.util.ArrayList;
import java.util.List;

public class ChapterMoneyInfoModel {
    private AllGratisModel allGratisModel = new AllGratisModel();//全文免费
    private ChapterGratisInfoModel chapterGratisInfoModel = new ChapterGratisInfoModel();//章节数量免费
    /**
     * Starts as an empty ArrayList. The setter stores the caller's own list, so later changes to
     * that list show up here, and passing null makes the getter return null.
     */
    private List<ChapterCustomInfoModel> chapterCustomInfoModelList = new ArrayList<>();
    private ChapterWholeInfoModel chapterWholeInfoModel = new ChapterWholeInfoModel();//收费

    public AllGratisModel getAllGratisModel() {
        return allGratisModel;
    }

    public void setAllGratisModel(AllGratisModel allGratisModel) {
        this.allGratisModel = allGratisModel;
    }

    public ChapterGratisInfoModel getChapterGratisInfoModel() {
        return chapterGratisInfoModel;
    }

    public void setChapterGratisInfoModel(ChapterGratisInfoModel chapterGratisInfoModel) {
        this.chapterGratisInfoModel = chapterGratisInfoModel;
    }

    public List<ChapterCustomInfoModel> getChapterCustomInfoModelList() {
        return chapterCustomInfoModelList;
    }

    public void setChapterCustomInfoModelList(List<ChapterCustomInfoModel> chapterCustomInfoModelList) {
        this.chapterCustomInfoModelList = chapterCustomInfoModelList;
    }

    public ChapterWholeInfoModel getChapterWholeInfoModel() {
        return chapterWholeInfoModel;
    }

    public void setChapterWholeInfoModel(ChapterWholeInfoModel chapterWholeInfoModel) {
        this.chapterWholeInfoModel = chapterWholeInfoModel;
    }
}
