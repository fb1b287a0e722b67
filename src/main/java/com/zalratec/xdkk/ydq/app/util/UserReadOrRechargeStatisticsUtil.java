package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 阅读/充值来源统计: keeps the source tag of the last click that led to a book (and the book's
 * id), sent along with the book-detail request; chapter reads are counted as Umeng events.
 */
public class UserReadOrRechargeStatisticsUtil {

    private static UserReadOrRechargeStatisticsUtil instance;

    private String source;
    private String novelId;

    public static synchronized UserReadOrRechargeStatisticsUtil getInstance() {
        if (instance == null) {
            instance = new UserReadOrRechargeStatisticsUtil();
        }
        return instance;
    }

    public void setSource(String source) {
        setSource(source, null);
    }

    public void setSource(String source, String novelId) {
        this.source = source;
        this.novelId = novelId;
    }

    /**
     * A new map with "source" and "novelId" (null when not set).
     */
    public HashMap<String, String> getSource() {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("novelId", novelId);
        return map;
    }

    public void sourceClear() {
        source = null;
        novelId = null;
    }

    /**
     * 章节阅读统计
     */
    public static void uploadChapterEvent(Context context, String novelId, String nid, String companyType, String chapterNum, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("novel_id", novelId);
        map.put("novel_nid", nid);
        map.put("company_type", companyType);
        map.put("chapter_num", chapterNum);
        map.put("source", source);
        MobclickAgent.onEvent(context, "ChapterRead", map);
    }
}
