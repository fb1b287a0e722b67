/*
 * Groups today's free books: a timestamp for the day and the list of NovelInfoModel entries.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 今日限免
 */

public class BookRackTodayFreeChargeModel implements Serializable {

    private long date_today;//今日时间戳
    private List<NovelInfoModel> lists;

    public long getDate_today() {
        return date_today;
    }

    public void setDate_today(long date_today) {
        this.date_today = date_today;
    }

    /**
     * Returns null until a list is set; there is no empty default.
     */
    public List<NovelInfoModel> getLists() {
        return lists;
    }

    public void setLists(List<NovelInfoModel> lists) {
        this.lists = lists;
    }
}
