/*
 * Keeps the reader's font size, background and night flag in the "read_config" SharedPreferences
 * through a single lazily created instance. Each getter supplies a default when nothing has been
 * saved. readpage.Config forwards these three settings here and opens the same file name, so both
 * readers see one set of values.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

/**
 * 阅读器设置（字号、背景、日夜间），保存在 SharedPreferences 中。
 * 旧阅读器的 Config 也通过本类读写这几项，两个阅读器的设置保持一致。
 */
public class NovelReaderConfig {
    public static final String SHARED_READ_CONFIG = "read_config";
    private static final String FONT_SIZE_KEY = "fontsize";
    private static final String BOOK_BG_KEY = "bookbg";
    private static final String NIGHT_KEY = "night";
    /**
     * 默认字号（sp）
     */
    private static final int DEFAULT_FONT_SP = 18;

    private static NovelReaderConfig config;
    private final Context mContext;
    private final SharedPreferences sp;

    private NovelReaderConfig(Context context) {
        // The application context keeps the process-wide instance from holding an activity.
        mContext = context.getApplicationContext();
        sp = mContext.getSharedPreferences(SHARED_READ_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later context
     * arguments are ignored.
     */
    public static synchronized NovelReaderConfig getInstance(Context context) {
        if (config == null) {
            config = new NovelReaderConfig(context);
        }
        return config;
    }

    /**
     * @return 字号，单位像素
     */
    public int getFontSize() {
        // Stored in pixels. The 18sp default is converted at read time and is not written until
        // setFontSize is called.
        return sp.getInt(FONT_SIZE_KEY, CommonUtil.sp2px(mContext, DEFAULT_FONT_SP));
    }

    public void setFontSize(int fontSize) {
        sp.edit().putInt(FONT_SIZE_KEY, fontSize).apply();
    }

    /**
     * Always the default typeface; no setting is stored for it.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * @return 背景类型 0-6，0 为纸张背景
     */
    public int getBookBgType() {
        return sp.getInt(BOOK_BG_KEY, 0);
    }

    public void setBookBg(int type) {
        sp.edit().putInt(BOOK_BG_KEY, type).apply();
    }

    /**
     * @return true 夜间模式
     */
    public boolean getDayOrNight() {
        return sp.getBoolean(NIGHT_KEY, false);
    }

    /**
     * apply updates the in-memory value at once, so an immediate get returns the new value.
     */
    public void setDayOrNight(boolean night) {
        sp.edit().putBoolean(NIGHT_KEY, night).apply();
    }
}
