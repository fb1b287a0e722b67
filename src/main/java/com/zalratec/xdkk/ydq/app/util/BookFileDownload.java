package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.os.Environment;

import com.base.ResLibConfig;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.StartCacheFileEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 章节文件下载: a chapter's text goes to READER_PATH/<novel name>/<chapter num>.txt (the book's
 * bookPath), where the readers and the catalog look for it. Downloads run on OkHttp's threads;
 * the file appears under its name only once it is complete.
 */
public class BookFileDownload {

    public static final String TAG = "BookFileDownload";

    /**
     * 阅读器的根目录, ends with "/".
     */
    public static String READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/";

    private static OkHttpClient client = new OkHttpClient();

    private interface DownloadListener {
        void over(boolean success);
    }

    /**
     * Posts DownloadOverEvent(chapterNum) when the file is saved, DownloadOverEvent(true, chapterNum)
     * when the download fails.
     */
    public static void downloadFile(String url, String novelName, String fileName, int chapterNum) {
        downloadFile(url, novelName, fileName, chapterNum, chapterNum);
    }

    /**
     * As above, but only the chapter the caller waits for (waitChapter) posts DownloadOverEvent;
     * the others of the same batch are saved silently.
     */
    public static void downloadFile(String url, String novelName, String fileName, final int chapterNum, final int waitChapter) {
        download(url, new File(READER_PATH + novelName, fileName + ".txt"), new DownloadListener() {
            @Override
            public void over(boolean success) {
                if (chapterNum == waitChapter) {
                    EventBus.getDefault().post(success ? new DownloadOverEvent(chapterNum) : new DownloadOverEvent(true, chapterNum));
                }
            }
        });
    }

    /**
     * Downloads one chapter of the open book into its bookPath, then posts StartCacheFileEvent so
     * that the reader's NovelFileHandle loads it.
     */
    public static void downloadSingleChapter(String url, RackBookModel rackBookModel, final ChapterModel chapterModel) {
        download(url, new File(rackBookModel.getBookPath(), chapterModel.getChapter_num() + ".txt"), new DownloadListener() {
            @Override
            public void over(boolean success) {
                if (success) {
                    EventBus.getDefault().post(new StartCacheFileEvent(chapterModel));
                }
            }
        });
    }

    /**
     * The share-helper app is not part of this build: nothing is downloaded or installed.
     */
    public static void downloadShareHelper(Context context) {
        Logger.e(TAG, "分享助手不可用");
    }

    private static void download(String url, final File file, final DownloadListener listener) {
        if (!isInsideReaderPath(file)) {
            // A name from the server that would leave the reader folder is not written.
            Logger.e(TAG, "#跳过无效路径#" + file);
            listener.over(false);
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "#下载失败#" + file + "|" + e);
                listener.over(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(file.getPath() + ".tmp");
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    BufferedSink sink = Okio.buffer(Okio.sink(tmp));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "#下载失败#" + file + "|" + e);
                    tmp.delete();
                    listener.over(false);
                    return;
                } finally {
                    response.close();
                }
                listener.over(true);
            }
        });
    }

    private static boolean isInsideReaderPath(File file) {
        try {
            String base = new File(READER_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
