/*
 * The reader's settings are held by one instance made through createConfig, and getInstance
 * returns null until then. The page mode and brightness keys live in the "read_config" file. Font
 * size, background and night mode are forwarded to NovelReaderConfig, which opens that same file.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.xdkk.ydq.app.view.novelreadview.NovelReaderConfig;

/**
 * 阅读设置：翻页方式、字号、背景、日夜间、亮度。在 MyApplication 中创建一次，之后用 getInstance 取得。
 * 字号、背景和日夜间与 NovelReaderConfig 共用同一份 SharedPreferences。
 */
public class Config {
    /**
     * 翻页方式：0 仿真、1 覆盖、2 滑动、3 无（PageWidget 的仿真和覆盖都按覆盖绘制）
     */
    public static final int PAGE_MODE_SIMULATION = 0;
    public static final int PAGE_MODE_SLIDE = 2;
    public static final int PAGE_MODE_NONE = 3;

    private static final String PAGE_MODE_KEY = "pagemode";
    private static final String LIGHT_KEY = "light";
    private static final String SYSTEM_LIGHT_KEY = "systemlight";

    private static Config config;
    private final Context mContext;
    private final SharedPreferences sp;

    private Config(Context context) {
        mContext = context.getApplicationContext();
        // Opens the same file name as NovelReaderConfig, so both classes share one store.
        sp = mContext.getSharedPreferences(NovelReaderConfig.SHARED_READ_CONFIG, Context.MODE_PRIVATE);
    }

    public static synchronized Config createConfig(Context context) {
        if (config == null) {
            config = new Config(context);
        }
        return config;
    }

    /**
     * Returns null until createConfig has run.
     */
    public static Config getInstance() {
        return config;
    }

    public int getPageMode() {
        // Simulation (0) when nothing has been saved.
        return sp.getInt(PAGE_MODE_KEY, PAGE_MODE_SIMULATION);
    }

    public void setPageMode(int pageMode) {
        sp.edit().putInt(PAGE_MODE_KEY, pageMode).apply();
    }

    public int getFontSize() {
        // Forwarded, so a change made in either reader applies to both.
        return NovelReaderConfig.getInstance(mContext).getFontSize();
    }

    public void setFontSize(int fontSize) {
        NovelReaderConfig.getInstance(mContext).setFontSize(fontSize);
    }

    public int getBookBg() {
        return NovelReaderConfig.getInstance(mContext).getBookBgType();
    }

    public void setBookBg(int type) {
        NovelReaderConfig.getInstance(mContext).setBookBg(type);
    }

    /**
     * @return true 夜间模式
     */
    public boolean getDayOrNight() {
        return NovelReaderConfig.getInstance(mContext).getDayOrNight();
    }

    public boolean isSystemLight() {
        // Defaults to true: the reader follows system brightness until this is saved.
        return sp.getBoolean(SYSTEM_LIGHT_KEY, true);
    }

    public void setSystemLight(Boolean isSystem) {
        // Unboxed on write, so a null argument throws NullPointerException.
        sp.edit().putBoolean(SYSTEM_LIGHT_KEY, isSystem).apply();
    }

    /**
     * @return 亮度 0-1
     */
    public float getLight() {
        // Defaults to 0.5 when nothing has been saved.
        return sp.getFloat(LIGHT_KEY, 0.5f);
    }

    public void setLight(float light) {
        sp.edit().putFloat(LIGHT_KEY, light).apply();
    }
}
