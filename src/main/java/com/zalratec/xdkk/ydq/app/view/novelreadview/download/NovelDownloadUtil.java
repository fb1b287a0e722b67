/*
 * Queues one text-file download per chapter of a novel with the FileDownloader library, saving
 * each file under external storage at SAVE_PATH/<novel>/<chapter>.txt. startDownload first sets up
 * the library and calls setListener, which installs a global monitor and builds the queue set. It
 * then turns each URL whose path passes the isInsideDir checks into a task and starts all tasks
 * together. The queue set is shared state that setListener replaces on each call, and every
 * callback only writes log lines.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.download;

import android.content.Context;
import android.os.Environment;

import com.base.ResLibConfig;
import com.base.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NovelDownloadUtil {

    public static final String TAG = "downs.";

    /**
     * Context handed to FileDownloader.setup; through getInstance it is the context of the first
     * call.
     */
    private Context mContext;

    /**
     * Null until setListener runs, which is why startDownload calls setListener before adding any
     * tasks to it.
     */
    FileDownloadQueueSet queueSet;

    /**
     * Hold the URLs, chapter names and title passed to the most recent startDownload call.
     */
    List<String> urls = new ArrayList<>();
    List<String> names = new ArrayList<>();
    private String novelName;

    public NovelDownloadUtil(Context context) {
        this.mContext = context;
    }

    private static NovelDownloadUtil novelDownloadUtil;

    /**
     * Lazily creates the shared instance under the class lock; contexts passed on later calls are
     * ignored.
     */
    public synchronized static NovelDownloadUtil getInstance(Context context) {
        if (novelDownloadUtil == null) {
            novelDownloadUtil = new NovelDownloadUtil(context);
        }
        return novelDownloadUtil;
    }

    /**
     * listurl and chaptername are paired by index, so chaptername needs at least as many entries
     * as listurl or get(i) throws; an empty listurl queues no tasks.
     */
    public void startDownload(List<String> listurl, List<String> chaptername, String novelName) {

        this.urls = listurl;
        this.names = chaptername;
        this.novelName = novelName;

        FileDownloader.setup(mContext);
        // 配置: 最大同时下载数
        FileDownloader.getImpl().setMaxNetworkThreadCount(12);

        //配置: 除了通过 FileDownloadListener 监听任务结果(成功/失败/等等...) 还可以通过这样的方式做结果的监听
        setListener();

        final List<BaseDownloadTask> tasks = new ArrayList<>();

        // The novel directory must resolve inside the save directory and each chapter file inside
        // the novel directory; a name with "../" that resolves elsewhere, or a path that cannot be
        // resolved, is logged and skipped.
        File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH);
        File novelDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/" + novelName);
        for (int i = 0; i < listurl.size(); i++) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/" + novelName + "/" + chaptername.get(i) + ".txt";
            if (!isInsideDir(saveDir, novelDir) || !isInsideDir(novelDir, new File(path))) {
                Logger.e(TAG, "#跳过无效路径#" + path);
                continue;
            }
            // The tag is the 1-based position in listurl, so the third URL gets tag 3 even when
            // earlier entries were skipped.
            BaseDownloadTask task = FileDownloader.getImpl().create(listurl.get(i))
                    .setPath(path)
                    .setTag(i + 1);
            tasks.add(task);
        }
        for (final BaseDownloadTask task : tasks) {
            task.addFinishListener(new BaseDownloadTask.FinishListener() {
                @Override
                public void over(BaseDownloadTask task) {
                    Logger.e(TAG, "#下载完毕#" + task);
                }
            });
        }

        // 不回调下载进度
        queueSet.disableCallbackProgressTimes();
        // 设置失败自动重试次数
        queueSet.setAutoRetryTimes(6);
        // 添加一批任务进行下载
        queueSet.downloadTogether(tasks);
        // 启动下载
        queueSet.start();
    }

    /**
     * Each call replaces the process-wide monitor and creates a new queue set bound to a listener
     * whose callbacks only log.
     */
    public void setListener() {

        // 配置: 除了通过 FileDownloadListener 监听任务结果(成功/失败/等等...)
        // 还可以通过这样的方式做结果的监听
        FileDownloadMonitor.IMonitor monitor = new FileDownloadMonitor.IMonitor() {
            @Override
            public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
                Logger.e(TAG, "onRequestStart" + count + "|" + serial + "|" + lis);
            }

            @Override
            public void onRequestStart(BaseDownloadTask task) {
                Logger.e(TAG, "onRequestStart" + task);
            }

            @Override
            public void onTaskBegin(BaseDownloadTask task) {
                Logger.e(TAG, "onTaskBegin" + task);
            }

            @Override
            public void onTaskStarted(BaseDownloadTask task) {
                Logger.e(TAG, "onTaskStarted" + task);
            }

            @Override
            public void onTaskOver(BaseDownloadTask task) {
                Logger.e(TAG, "下载完毕" + task);
            }
        };

        FileDownloadListener target = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e(TAG, "pending" + task);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Logger.e(TAG, "connected" + task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e(TAG, "progress" + task);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Logger.e(TAG, "blockComplete" + task);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                Logger.e(TAG, "retry" + task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.e(TAG, "completed" + task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e(TAG, "paused" + task);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.e(TAG, "error" + task);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.e(TAG, "warn" + task);
            }
        };

        FileDownloadMonitor.setGlobalMonitor(monitor);
        queueSet = new FileDownloadQueueSet(target);
    }

    /**
     * Canonical paths resolve ".." and links first; adding a separator before the prefix test lets
     * base /sdcard/books accept itself and /sdcard/books/a.txt but reject /sdcard/booksX/a.txt. If
     * resolution throws, the result is false.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
