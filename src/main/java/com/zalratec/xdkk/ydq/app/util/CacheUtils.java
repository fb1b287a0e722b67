/*
 * Keeps four text caches of page data on disk, one file per data id, in the cache folder under
 * BookFileDownload.READER_PATH. getInstance builds a shared object whose constructor creates any
 * missing files up front. Callers then use judgeCacheFileValidity to decide whether the stored
 * text is fresh, read it with getDataById, or replace it with saveCacheData. All three map the
 * same id constants to the same file names, so a new page needs a matching case in each switch.
 */
package com.zalratec.xdkk.ydq.app.util;

import java.io.File;
import java.io.IOException;

public class CacheUtils {

    /**
     * Age limit in milliseconds: 1000 means a cache file counts as fresh only if it was last
     * written less than one second ago.
     */
    public static final long VALIDITY = 1000L;//数据缓存有效期
    /**
     * 各个页面的数据，缓存起来
     */
    public static final int HOME_DATA_ID = 1;
    public static final int MAN_DATA_ID = 2;
    public static final int WOMAN_DATA_ID = 3;
    public static final int CLASSIFY_DATA_ID = 4;
    /**
     * 数据文件的名称
     */
    public static final String HOME_DATA_FILE_NAME = "HomeDataCache.txt";
    public static final String MAN_DATA_FILE_NAME = "ManDataCache.txt";
    public static final String WOMAN_DATA_FILE_NAME = "WomanDataCache.txt";
    public static final String CLASSIFY_DATA_FILE_NAME = "ClassifyDataCache.txt";
    /**数据文件保存的路径*/
    public final String DATA_FILE_PATH = BookFileDownload.READER_PATH + "cache/";

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static CacheUtils fileCacheUtils;

    /**
     * A failure to create the cache files is only printed, so the object is still built and later
     * reads or writes report their own IOException.
     */
    public CacheUtils() {
        try {
            initCacheFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls do not each build their own instance and repeat
     * the file setup.
     */
    public static synchronized CacheUtils getInstance() {
        if (fileCacheUtils == null) {
            fileCacheUtils = new CacheUtils();
        }
        return fileCacheUtils;
    }

    /**
     * 初始化缓存文件
     *
     * @throws IOException
     */
    private void initCacheFile() throws IOException {

        File homeDataCache = new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME);
        File manDataCache = new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME);
        File womanDataCache = new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME);
        File classifyDataCache = new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME);
        // Each missing file gets its parent folders made first, because createNewFile fails when
        // the cache folder does not exist yet.
        if (!homeDataCache.exists()) {
            homeDataCache.getParentFile().mkdirs();
            homeDataCache.createNewFile();
        }
        if (!manDataCache.exists()) {
            manDataCache.getParentFile().mkdirs();
            manDataCache.createNewFile();
        }
        if (!womanDataCache.exists()) {
            womanDataCache.getParentFile().mkdirs();
            womanDataCache.createNewFile();
        }
        if (!classifyDataCache.exists()) {
            classifyDataCache.getParentFile().mkdirs();
            classifyDataCache.createNewFile();
        }
    }

    /**
     * 判断缓存的文件是否过期{@link #VALIDITY}
     *
     * @param dataId
     * @return true 文件是新的，没有过期
     */
    public boolean judgeCacheFileValidity(int dataId) {
        boolean flag = false;
        File cacheFile = null;
        switch (dataId) {
            case HOME_DATA_ID:
                cacheFile = new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME);
                break;
            case MAN_DATA_ID:
                cacheFile = new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME);
                break;
            case WOMAN_DATA_ID:
                cacheFile = new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME);
                break;
            case CLASSIFY_DATA_ID:
                cacheFile = new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME);
                break;
        }

        // An id outside the four constants leaves cacheFile null and yields false, like a missing
        // file, so callers treat it as stale.
        if (cacheFile != null) {
            if (cacheFile.exists()) {
                //计算当前时间跟最后一次修改的时间的时间差，判断是否超过有效时间
                long distanceMills = System.currentTimeMillis() - cacheFile.lastModified();
                // Example: a file modified 400 ms ago gives 400 < 1000 and is fresh; one modified
                // 1500 ms ago is stale.
                if (distanceMills < VALIDITY) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 把缓存文件的数据返回
     *
     * @param dataId 数据标识号
     * @return txt字符串
     */
    public String getDataById(int dataId) throws IOException {
        // Starts empty, so an unknown id returns an empty string rather than null; any IOException
        // from FileUtils.readTextFile passes to the caller.
        String dataTxt = "";
        switch (dataId) {
            case HOME_DATA_ID:
                dataTxt = FileUtils.readTextFile(new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME));
                break;
            case MAN_DATA_ID:
                dataTxt = FileUtils.readTextFile(new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME));
                break;
            case WOMAN_DATA_ID:
                dataTxt = FileUtils.readTextFile(new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME));
                break;
            case CLASSIFY_DATA_ID:
                dataTxt = FileUtils.readTextFile(new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME));
                break;
        }
        return dataTxt;
    }

    /**
     * 重新写入缓存数据
     */
    public void saveCacheData(int dataId, String data) throws IOException {
        // An unknown id writes nothing, yet the log line below still runs with that id.
        switch (dataId) {
            case HOME_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME), data);
                break;
            case MAN_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME), data);
                break;
            case WOMAN_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME), data);
                break;
            case CLASSIFY_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME), data);

                break;
        }
        LogUtil.e("重新写入缓存文件："+dataId);
    }

}
