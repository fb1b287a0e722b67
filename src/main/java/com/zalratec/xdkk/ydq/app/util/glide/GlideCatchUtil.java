package com.zalratec.xdkk.ydq.app.util.glide;

import android.os.Looper;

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
     * 清除图片磁盘缓存: empties Glide's disk cache, which NovelReaderGlideModule keeps in
     * cacheDir/NovelReaderCache (the size the settings screen shows). Glide only clears its disk
     * cache off the main thread, so from the main thread the clearing runs on a new thread.
     * Returns false if it could not be started.
     */
    public boolean clearCacheDiskSelf() {
        try {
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
}
