/*
 * Caches chapter text for the reader and preloads the chapters around the current one on a
 * background thread. getInstance keeps one shared instance, whose constructor subscribes to
 * EventBus and starts the worker. The worker loads the chapters just before and after
 * nowChapterNum, then waits on the instance monitor. getFileCache moves the current chapter, loads
 * it at once if it is not cached, and wakes the worker. A downloaded chapter with no file on disk
 * makes the worker post InitChapterFileEvent, and a later StartCacheFileEvent reloads that chapter
 * and answers with CacheFileEndEvent.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.novelfilehandle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.helper.LocalTxtHelper;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.readlogical.smart.SmartChutChapter;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.CacheFileEndEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.InitChapterFileEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.StartCacheFileEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NovelFileHandle implements Runnable {

    /**
     * Shared instance; destory resets it to null so the next getInstance builds a fresh handle.
     */
    public static NovelFileHandle novelFileHandle;
    public RackBookModel rackBookModel;
    public ArrayList<ChapterModel> chapterModels;
    private String novelId;
    private Thread mThread;
    private Context mContext;
    private boolean isRun = true;
    /**
     * 1-based number of the chapter being read; the worker preloads around it, and 0 or less means
     * nothing is preloaded.
     */
    int nowChapterNum;
    private SharedPreferences setting;
    /**
     * Keyed by chapter number; a key may map to null after pruning, so callers test the value, not
     * the key.
     */
    protected final HashMap<Integer, NovelFileCache> cacheMap = new HashMap<>();
    public static final String TAG = "NovelFileHandle";
    /**
     * Used as the chars read per chunk from a downloaded file and as the byte divisor when
     * estimating local TXT chunk counts.
     */
    public static final int CACHED_SIZE = 30000;

    // 跳过集合
    public SparseArray<Integer> skips = new SparseArray<>();

    public HashMap<Integer, NovelFileCache> getCacheMap() {
        return cacheMap;
    }

    /**
     * Arguments are used only on the first call; later calls return the existing instance
     * unchanged until destory clears it.
     */
    public static synchronized NovelFileHandle getInstance(Context context, RackBookModel rModel, ArrayList<ChapterModel> models) {
        if (novelFileHandle == null) {
            novelFileHandle = new NovelFileHandle(context, rModel, models);
        }

        return novelFileHandle;
    }

    public NovelFileHandle(Context context, RackBookModel rModel, ArrayList<ChapterModel> models) {
        // Registration must precede startCacheTask so onMessageEvent can receive
        // StartCacheFileEvent from the start.
        EventBus.getDefault().register(this);
        this.rackBookModel = rModel;
        this.chapterModels = models;
        this.mContext = context;
        mThread = null;
        startCacheTask();
    }

    public void startCacheTask() {
        if (rackBookModel != null) {
            // Without a rack book, nowChapterNum stays 0 and the first worker pass preloads
            // nothing before waiting.
            nowChapterNum = rackBookModel.getNowChapter();
        }
        mThread = new Thread(this);
        mThread.start();
    }

    public NovelFileCache getFileCache(int chapterNumber) {
        Logger.e(TAG, "==================翻页==================" + nowChapterNum + "=章节=" + chapterNumber);
        NovelFileCache fileCache = null;
        // Fast path: same chapter already cached returns without waking the worker, since its
        // neighbours were already requested.
        if (nowChapterNum == chapterNumber) {
            fileCache = cacheMap.get(chapterNumber);
            Logger.e(TAG, "=获取缓存=" + fileCache);
            if (fileCache != null) return fileCache;
        }
        Logger.e(TAG, nowChapterNum + "=章节=" + chapterNumber);
        nowChapterNum = chapterNumber;

        fileCache = cacheMap.get(nowChapterNum);
        Logger.e(TAG, "=获取缓存=" + fileCache + "|" + chapterModels);

        if (fileCache != null) {
            synchronized (this) {
                // Cached chapter but a new position, so the worker is woken to preload the new
                // neighbours.
                this.notify();
            }
            Logger.e(TAG, "=获取缓存=" + fileCache);
        } else {
            try {
                synchronized (this) {
                    // Chapter numbers are 1-based and the list 0-based, so chapter 5 is index 4;
                    // loading under the monitor keeps it from overlapping a worker pass.
                    fileCache = getChapterFileCache(chapterModels.get(chapterNumber - 1));
                    this.notify();
                }
                Logger.e(TAG, "=获取缓存=" + fileCache);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "=获取缓存=" + e);
                // Any failure, including an index outside the list, yields null to the caller
                // instead of an exception.
                fileCache = null;
            }
        }
        return fileCache;
    }

    public static int exeLocalTxtSubchapterI(String filePath) {
        return LocalTxtHelper.getPage(filePath);
    }

    public static int exeLocalTxtSubchapterII(String filePath) {
        File file = new File(filePath);
        int chapterPage = -1;
        // 如果文件存在的话
        if (file != null && file.exists()) {
            long size = file.length();
            System.out.println("文件字节长度" + size + "分" + size / (CACHED_SIZE) + "章");
            // Ceiling division: 65000 bytes gives 2 full chunks plus a remainder, so 3; 60000
            // gives exactly 2; a missing file gives -1.
            chapterPage = (int) (size % (CACHED_SIZE) == 0 ? size / (CACHED_SIZE) : size / (CACHED_SIZE) + 1);
        }
        return chapterPage;
    }

    public NovelFileCache getChapterFileCache(ChapterModel chapterModel) throws IOException {
        if (chapterModel.isLocalTxt) {
            // With no rack book, a minimal local one is built from this chapter, using read_url as
            // both id and path.
            if (rackBookModel == null) {
                rackBookModel = new RackBookModel();
                rackBookModel.novel_id = chapterModel.read_url;
                rackBookModel.bookPath = chapterModel.read_url;
                rackBookModel.nowChapter = chapterModel.chapter_num;
                rackBookModel.length = chapterModel.getSize();
                rackBookModel.isLocalTxt = true;
                Logger.e(TAG,"#获取缓存#"+rackBookModel);
            }
        }
        Logger.e("bug", "#####章节信息#####" + chapterModel);
        // Path of a downloaded chapter file, such as bookPath/12.txt; only the downloaded branch
        // reads it.
        final File file = new File(rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
        String chartSet = "UTF-8";
        NovelFileCache cache;
        if (rackBookModel.isLocalTxt) {
            int chapterNum = chapterModel.getChapter_num();
            // Local files are decoded with their detected encoding; downloaded files keep the
            // UTF-8 default.
            chartSet = LocalTxtHelper.getEncodeType(rackBookModel.bookPath);
            Logger.e(TAG, "本地文件路径" + rackBookModel.bookPath + "|当前章节=" + chapterModel.chapter_num);
            Logger.e(TAG, "#文件编码#" + chartSet + "|跳过|");
            cache = new NovelFileCache();
            int[] cpages = ChapterModel.PAGES;
            char[] buffs;
            if (chapterModel.getSmart()!=null){
                // A chapter with smart-split data is cut by SmartChutChapter; otherwise
                // LocalTxtHelper slices it by chapter number using the shared PAGES table.
                buffs =SmartChutChapter.getBuffsII(rackBookModel.bookPath,chapterModel.getSmart());
            }else {
                buffs = LocalTxtHelper.getBuffs(rackBookModel.bookPath, chapterNum, cpages);
            }
            chapterModel.shoNowChapterSize = buffs.length;
            cache.setData(buffs);
            Logger.e(TAG, "#缓存文件大小#" + buffs.length + "|当前章节=" + chapterNum);
            cacheMap.put(chapterNum, cache);
            // 只需要保留相邻的章节缓存
            if (cacheMap.size() > 3) {
                //chapterNum为当前递增到的章节
                if (cacheMap.get(chapterNum + 2) != null) {
                    cacheMap.put(chapterNum + 2, null);
                }
                if (cacheMap.get(chapterNum - 2) != null) {
                    cacheMap.put(chapterNum - 2, null);
                }
            }
            Logger.e(TAG, "---------缓存成功：" + cacheMap.size());
        } else {
            // 已下载的章节文件
            if (!file.exists()) {
                // Null tells callers such as the worker that the chapter has not been downloaded
                // yet, so they post InitChapterFileEvent.
                return null;
            }
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), chartSet);
            cache = new NovelFileCache();
            int i = 0;
            StringBuilder sb = new StringBuilder();
            try {
                while (true) {
                    char temp[] = new char[CACHED_SIZE];
                    if ((reader.read(temp)) != -1) {
                        // The whole buffer is converted, so a short final read leaves trailing
                        // zero chars, which the later replace strips.
                        String s = new String(temp);
                        s = s.replaceAll("\r\n\r\n", "\n");
                        s = s.replaceAll("</p><p>", "\n");
                        // Line breaks get two spaces after them to indent the next paragraph;
                        // blank-line pairs and HTML paragraph tags are first collapsed to one
                        // newline.
                        s = s.replaceAll("\r", "\r  ");
                        s = s.replaceAll("\n", "\n  ");
                        s = s.replaceAll("\0", "");
                        // Chunks accumulate in sb, so after each read the cache holds all text
                        // read so far, not just the latest chunk.
                        temp = sb.append(s).toString().toCharArray();
                        i++;
                        Logger.e(TAG, "#执行次数#" + i);
                        cache.setData(temp);
                    } else {
                        reader.close();
                        // The chapter is stored only after the reader reaches end of file, so a
                        // partial read is never placed in the map.
                        cacheMap.put(chapterModel.getChapter_num(), cache);
                        Logger.e(TAG, "---------缓存成功：" + cacheMap.size());
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        }
        return cache;
    }

    /**
     * Runs on an EventBus background thread; the monitor makes the load and lookup exclusive with
     * the worker's pass and getFileCache.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(StartCacheFileEvent event) {
        Logger.e(TAG, "============下载完毕更新============");

        final ChapterModel chapterModel = event.getChapterModel();
        if (chapterModel != null) {
            try {
                NovelFileCache fileCache;
                synchronized (this) {
                    getChapterFileCache(chapterModel);
                    fileCache = cacheMap.get(chapterModel.getChapter_num());
                }
                // 加载成功
                if (fileCache != null) {
                    // Only a chapter that is now in the map triggers CacheFileEndEvent; a file
                    // still missing gives no reply.
                    EventBus.getDefault().post(new CacheFileEndEvent(chapterModel));
                }

            } catch (IOException e) {
                // Only IOException is handled here; other exceptions leave the method.
                e.printStackTrace();
            }
        }
    }


    // 执行缓存任务
    @Override
    public void run() {
        while (isRun) {
            // Each pass holds the monitor until wait() releases it, so getFileCache and
            // onMessageEvent cannot change the map mid-pass.
            synchronized (this) {
                try {
                    Logger.e(TAG, "=开始缓存=");
                    if (rackBookModel != null && rackBookModel.isLocalTxt) {
                        Logger.e(TAG, "不进行预加载啦==========");
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        Logger.e("bug", "内部线程： 你取消我干啥？");
                    }
                    if (nowChapterNum > 0) {
                        // Previous chapter: for nowChapterNum 5 this checks key 4 and loads list
                        // index 3.
                        if (nowChapterNum > 1 && cacheMap.get(nowChapterNum - 1) == null) {
                            NovelFileCache undoFileCache = getChapterFileCache(chapterModels.get(nowChapterNum - 2));
                            if (undoFileCache == null) {
                                EventBus.getDefault().post(new InitChapterFileEvent(chapterModels.get(nowChapterNum - 2)));
                            }
                        }
                        // Next chapter exists only while nowChapterNum is below the list size; for
                        // chapter 5 that is list index 5, chapter 6.
                        if (nowChapterNum < chapterModels.size()) {
                            if (rackBookModel != null && rackBookModel.isLocalTxt) {
                                ChapterModel chapterModel = chapterModels.get(nowChapterNum);
                                if (rackBookModel != null && rackBookModel.isLocalTxt) {
                                    // Local TXT books are not preloaded forward; the next chapter
                                    // is cut on demand through getFileCache.
                                    Logger.e(TAG, "#不进行预加载,应该跳过#" + ChapterModel.SKIPS.get(nowChapterNum));
                                } else {
                                    NovelFileCache cache = getChapterFileCache(chapterModel);
                                    if (cache == null) {
                                        LogUtil.e("缓存下一章失败");
                                        Logger.e(TAG, "=缓存下一章失败=");
                                        EventBus.getDefault().post(new InitChapterFileEvent(chapterModel));
                                    }
                                }

                            } else {
                                if (cacheMap.get(nowChapterNum + 1) == null) {
                                    NovelFileCache todoFileCache = getChapterFileCache(chapterModels.get(nowChapterNum));
                                    if (todoFileCache == null) {
                                        LogUtil.e("缓存下一章失败");
                                        Logger.e(TAG, "=缓存下一章失败=");
                                        EventBus.getDefault().post(new InitChapterFileEvent(chapterModels.get(nowChapterNum)));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "=线程中缓存出现异常=" + e);
                    LogUtil.e("线程中缓存出现异常");
                    e.printStackTrace();
                }
                try {
                    // Sleeps until getFileCache, cancel, or an interrupt from destory; after that,
                    // isRun decides whether another pass runs.
                    this.wait();
                } catch (InterruptedException e) {
                    LogUtil.e("wait出现异常");
                    Logger.e(TAG, "=wait出现异常=" + e);
                }
            }
        }
    }

    public void cancel() {
        // This notifies the worker, so it wakes, sees isRun false and stops.
        this.isRun = false;
        synchronized (this) {
            this.notify();
        }
        this.mThread = null;
        // Clearing after the notify means a woken pass may still fill entries before seeing isRun
        // false.
        cacheMap.clear();
    }

    public void destory() {
        // Unregistering first stops new StartCacheFileEvent deliveries before the fields they use
        // are set to null.
        EventBus.getDefault().unregister(this);
        this.isRun = false;
        if (mThread != null) {
            // Interrupting breaks the worker out of wait(); the InterruptedException is logged and
            // the loop ends because isRun is false.
            mThread.interrupt();
        }
        cacheMap.clear();
        rackBookModel = null;
        chapterModels = null;
        // Clearing the shared reference lets the next getInstance build a new handle with new
        // arguments.
        novelFileHandle = null;
        mThread = null;
    }
}
