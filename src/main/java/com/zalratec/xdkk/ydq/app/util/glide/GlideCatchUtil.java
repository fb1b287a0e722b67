package com.zalratec.xdkk.ydq.app.util.glide;

import android.os.Looper;

import java.io.File;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

/**
 * Glide图片缓存的清理.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * 清除图片磁盘缓存: empties cacheDir/NovelReaderCache (the size the settings screen shows) and
     * Glide's disk cache. Glide only clears its disk cache off the main thread, so from the main
     * thread the clearing runs on a new thread. Returns false if it could not be started.
     */
    public boolean clearCacheDiskSelf() {
        try {
            deleteContents(new File(MyApplication.instance.getCacheDir(), "NovelReaderCache"));
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.instance).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(MyApplication.instance).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteContents(files[i]);
            files[i].delete();
        }
    }
}
