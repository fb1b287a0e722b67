/*
 * Keeps one search query and its timestamp, both as strings, in a LitePal table. save overwrites
 * user_id with UserTool.optUserId() before inserting, so user_id stays empty until then and each
 * row is tagged with whoever is current at save time.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import com.zalratec.xdkk.ydq.app.util.UserTool;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史
 */
public class SearchHistoryModel extends DataSupport {
    public String user_id = "";
    private String searchContent;
    private String timestamp;

    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
