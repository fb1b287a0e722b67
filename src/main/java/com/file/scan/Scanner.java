/*
 * Finds plain-text files on external storage on a pool thread and reports them to a Handler as a
 * stream of messages. doScan(Context) works as a toggle. The first call submits the IRunnable,
 * which sends SCAN_START, walks the storage tree with fileScanTypeII and then queries the media
 * store with scanII or scanI, sending one SCAN_ING per hit and a final SCAN_SUCCESS. A second call
 * on the same thread cancels the scan, purges queued messages and sends SCAN_CANCEL. The walk and
 * the query both fill mResult, and isStartScan and delays are shared between the calling thread
 * and the worker; getFilesList is a separate static helper that lists a single directory.
 */
package com.file.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.bean.LocalFiles;
import com.base.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 文件扫描器
 */
public class Scanner {

    public static final String TAG = "Scanner";

    public static final String SDCARD = "/sdcard";

    /**
     * Message what codes; obj carries a LocalFiles for SCAN_ING, and an Integer count of mResult
     * for SCAN_SUCCESS and SCAN_CANCEL.
     */
    public static final int SCAN_ING = 0;
    public static final int SCAN_SUCCESS = -1;
    public static final int SCAN_CANCEL = -2;//中断任务
    public static final int SCAN_START = -3;//开始任务

    /**
     * Per-thread flag: doScan reads and sets the value of the calling thread, while scanSuccess
     * clears it only on the thread that runs it. A SCAN_SUCCESS sent from the worker therefore
     * leaves the caller's value set, and the next doScan on that thread takes the cancel branch.
     */
    public ThreadLocal<Boolean> isRunnig = new ThreadLocal<>();
    public Context mContext;

    /**
     * Hits of the current run; run clears it at each start, both the walk and the media store
     * query append to it, and its size becomes the count sent with SCAN_SUCCESS or SCAN_CANCEL.
     */
    public List<LocalFiles> mResult;
    /** 跳过这个目录 */
    public static final String SKIP = ResLibConfig.SAVE_PATH;

    /**
     * Running delay that grows by DEALY per queued message, so progress messages are spaced apart;
     * reset to 0 on both start and cancel.
     */
    public long delays = 0;
    public Handler mHandler = null;

    public Scanner(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Milliseconds added to delays for each queued SCAN_ING or SCAN_SUCCESS.
     */
    public static final int DEALY = 50;

    /**
     * The postfixs argument is not read and the method always returns null, so results arrive only
     * through mHandler. IRunnable skips all work when the stored context is null.
     */
    public List<LocalFiles> execScan(Context context,String... postfixs) {
        mContext = context;
        Future<?> result = ThreadPoolProxy.POOL.commitTask(task);
        Logger.e(TAG,"#任务#"+result);
        return null;
    }


    /**
     * While isStartScan is true, queues a SCAN_ING at the growing delay. Starting from delays 0,
     * three hits go out at 50, 100 and 150 ms, each counted from its own send. After a cancel has
     * cleared isStartScan, it instead purges pending SCAN_ING and SCAN_SUCCESS. A null handler
     * makes it do nothing.
     */
    private void sendMsg(Handler handler,LocalFiles result){
        if(!isStartScan){
            Logger.e(TAG,"任务取消了");
            Logger.e("task","任务取消了");
            if(handler!=null) {
                handler.removeMessages(SCAN_ING);
                handler.removeMessages(SCAN_SUCCESS);
            }
        }else{
            if(handler!=null) {
                Message msg = handler.obtainMessage();
                msg.what = SCAN_ING;
                msg.obj = result;
                delays += DEALY;
                System.out.println("##发送消息----------------->>" + delays);
                handler.sendMessageDelayed(msg, delays);
            }
        }
    }

    /**
     * 列出目录下的文件，按 type 升序排序
     * @param file 文件夹
     */
    public static List<LocalFiles> getFilesList(File file) {
        // The LocalFiles(true) entry is added first, before any listed entry.
        List<LocalFiles> result = new ArrayList<>();
        result.add(new LocalFiles(true));
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File itemFile : files) {
                    LocalFiles f = new LocalFiles();
                    // Type codes: 0 for a directory, 1 for .txt in any case, 3 for another file
                    // with an extension. A file with no dot keeps the default type and gets no
                    // name or size, but still gets its paths.
                    if (itemFile.isDirectory()) {
                        f.type = 0;
                        f.name = itemFile.getName();
                    } else if (itemFile.isFile()) {
                        String name = itemFile.getName();
                        int indexPos = name.lastIndexOf(".");
                        if (indexPos != -1) {
                            String itemFormat = name.substring(indexPos);
                            if (".TXT".equalsIgnoreCase(itemFormat)) {
                                f.type = 1;
                            } else {
                                f.type = 3;
                            }
                            f.name = itemFile.getName();
                            f.size = itemFile.length();
                        }
                    }
                    f.absPath = itemFile.getAbsolutePath();
                    f.path = itemFile.getPath();
                    result.add(f);
                }
                // The type codes are small, so the subtraction cannot overflow. The sort covers
                // the whole list, including the leading entry, and Collections.sort is stable, so
                // entries of equal type keep their listFiles order.
                Collections.sort(result, new Comparator<LocalFiles>() {
                    @Override
                    public int compare(LocalFiles o1, LocalFiles o2) {
                        return o1.type - o2.type;
                    }
                });
            }
        }
        return result;
    }


    /**
     * Cleared by the cancel branch of doScan; sendMsg checks it on the worker thread to drop late
     * progress.
     */
    public boolean isStartScan = false;
    /**
     * One runnable is reused for every scan, so the cancel branch can pass that same instance to
     * removeTask.
     */
    IRunnable task = new IRunnable();
    /**
     * Returns this without reading the handler or changing any state.
     */
    public Scanner doScan(Handler handler){
        return this;
    }
    public Scanner doScan(Context context) {
        // A null flag on this thread means idle, so the call starts a scan; any other value makes
        // it a stop request.
        if(isRunnig.get()==null) {
            isStartScan = true;
            isRunnig.set(true);
            delays = 0;
            execScan(context,".txt");
            Logger.e("task","=任务就绪=");
        }else{
            Logger.e("task","=任务取消=");
            //中断任务
            delays=0;
            // Clearing isStartScan first makes any sendMsg still running on the worker purge
            // instead of queue.
            isStartScan = false;
            ThreadPoolProxy.POOL.removeTask(task);
            // Pending START, ING, SUCCESS and CANCEL messages are dropped, so SCAN_CANCEL is the
            // last message of this run.
            if(mHandler!=null) {
                mHandler.removeMessages(SCAN_START);
                if(mHandler.hasMessages(SCAN_ING)) {
                    mHandler.removeMessages(SCAN_ING);
                    Logger.e("task","=任务取消SCAN_ING=");
                }
                if(mHandler.hasMessages(SCAN_SUCCESS)) {
                    mHandler.removeMessages(SCAN_SUCCESS);
                    Logger.e("task","=任务取消SCAN_SUCCESS=");
                }

                if(mHandler.hasMessages(SCAN_CANCEL)) {
                    mHandler.removeMessages(SCAN_CANCEL);
                    Logger.e("task","=任务取消SCAN_CANCEL=");
                }


                // Sends SCAN_CANCEL at once with the hits gathered so far, or 0 when mResult is
                // null.
                scanSuccess(mHandler, mResult,false);
            }
        }

        return this;
    }


    /**
     * Sent with no delay, so SCAN_START reaches the handler ahead of every delayed SCAN_ING;
     * mHandler must be non-null here.
     */
    private void startTask(){
        Message msg = mHandler.obtainMessage();
        msg.what = SCAN_START;
        mHandler.sendMessage(msg);
    }
    /**
     *
     * isNoStop 没有【停止】请求
     */
    private void scanSuccess(Handler h,List<LocalFiles> result, boolean isNoStop) {
        // With isNoStop true, SCAN_SUCCESS is queued one DEALY after the last progress message:
        // after three hits delays is 150, so it goes at 200 and lands after every SCAN_ING. With
        // false, pending progress is purged and SCAN_CANCEL is sent at once. Both paths clear
        // isRunnig on the current thread.
        Message msg = h.obtainMessage();
        msg.what = SCAN_SUCCESS;
        if(result == null){
            result = new ArrayList<>();
        }
        msg.obj = result.size();
        isRunnig.set(null);
        if(isNoStop) {
            delays+=DEALY;
            System.out.println(msg.what+"##查询结果长度>>" + result.size());
            Logger.e(TAG,"##查询成功->>" + result.size());
            h.sendMessageDelayed(msg,delays);
        }else{
            System.out.println("##中断任务->>" + result.size());
            Logger.e(TAG,"##中断任务->>" + result.size());
            h.removeMessages(SCAN_ING);
            h.removeMessages(SCAN_SUCCESS);
            msg.what = SCAN_CANCEL;
            h.sendMessage(msg);
        }
    }

    /**
     * Success path used by scanI and scanII, queuing SCAN_SUCCESS behind the progress messages.
     */
    private void scanSuccess(Handler h,List<LocalFiles> result) {
        scanSuccess(h,result,true);
    }


    /**
     * Sends SCAN_SUCCESS at once, with no delay and without clearing isRunnig.
     */
    private void scanSuccess(Handler h) {
        Message msg = h.obtainMessage();
        msg.what = SCAN_SUCCESS;
        if(mResult == null){
            mResult = new ArrayList<>();
        }
        msg.obj = mResult.size();
        h.sendMessage(msg);
    }


    /**
     * scanTypeII picks the query that follows the walk: 1 selects scanII's MIME type query, and
     * any other value selects scanI's suffix query.
     */
    public class IRunnable implements Runnable {
        public int scanTypeII = 1;
        @Override
        public synchronized void run() {
            if (mContext != null) {
                // Hits from a previous run are dropped before the new run starts.
                if(mResult !=null){
                    mResult.clear();
                }else{
                    mResult = new ArrayList<>();
                }
                startTask();

                // An interrupt seen after any stage ends the run without sending SCAN_SUCCESS.
                if (Thread.currentThread().isInterrupted()) {
                    Logger.e(TAG,"内部线程： 你取消我干啥？");
                    return;
                }
                // The walk starts at the external storage root; a fixed "/sdcard" is not that root
                // on every device.
                fileScanTypeII(Environment.getExternalStorageDirectory());

                if (Thread.currentThread().isInterrupted()) {
                    Logger.e(TAG,"内部线程： 你取消我干啥？");
                    return;
                }
                System.out.println("====递归扫描完毕============");
                // The media store query runs after the directory walk and appends to the same
                // mResult the walk filled. Paths already found by the walk are not added again.
                if (scanTypeII == 1) {
                    scanII();
                }else{
                    scanI();
                }
            }

        }

    }

    /**递归 风格II
     * @param file 文件夹
     */
    public void fileScanTypeII(File file) {
        // Depth-first walk that appends each .txt file under SIZE_THRESH to mResult. listFiles
        // returns null for an unreadable or non-directory path, which ends that branch.
        System.out.println("文件路径:" + file.getAbsolutePath());
        if (Thread.currentThread().isInterrupted()) {
            Logger.e(TAG,"内部线程： 你取消我干啥？");
            return;
        }
        File[] files = file.listFiles();
        if (files == null)
            return;
        String path;
        String name;
        for (File itemFile : files) {
            if (itemFile.isDirectory()) {
                path = itemFile.getAbsolutePath();
                // Any directory or file whose absolute path contains SKIP as a substring is
                // pruned.
                if (path.contains(SKIP)) {
                    Logger.e("bug", "跳过:" + path);
                    continue;
                }
                fileScanTypeII(itemFile);
            } else {
                name = itemFile.getName();
                if (!TextUtils.isEmpty(name)) {

                    path = itemFile.getAbsolutePath();
                    if (path.contains(SKIP)) {
                        Logger.e("bug", "跳过:" + path);
                        continue;
                    }
                    int indexPos = name.lastIndexOf(".");
                    // A name with no dot, or whose last dot does not start ".txt" in any case, is
                    // ignored.
                    if (indexPos != -1) {

                        LocalFiles f = new LocalFiles();
                        String itemFormat = name.substring(indexPos);
                        if (".TXT".equalsIgnoreCase(itemFormat)) {
                            f.name = itemFile.getName();
                            f.absPath = f.path = itemFile.getAbsolutePath();
                            f.size = itemFile.length();
                            f.type = 2;
                            if(mResult == null) {
                                mResult = new ArrayList<>();
                            }
                            // Files of 52,428,800 bytes or more are not stored, but the SCAN_ING
                            // below is still sent for them.
                            if(f.size >= SIZE_THRESH){
                                System.out.println("50M的文件算了吧~");
                            }else {
                                mResult.add(f);
                            }

                            System.out.println("=递归扫描命中="+mResult.size());
                            if (Thread.currentThread().isInterrupted()) {
                                Logger.e(TAG,"内部线程： 你取消我干啥？");
                                return;
                            }
                            sendMsg(mHandler, f);
                        }
                       }
                   }
            }
        }
    }



    /**递归  风格I
     * 遍历文件夹(递归)
     * @param file 文件夹
     */
    public List<LocalFiles> fileScan(File file,Handler h) {
        // Returns the hits of this directory and everything below it as a new list. Because each
        // hit assigns mResult to its own level's list, mResult ends at the list of whichever level
        // added the last hit, not at the merged result. No SKIP check, size limit or interrupt
        // check is applied.
        List<LocalFiles> mResults = new ArrayList<>();
        System.out.println("文件路径:" + file.getAbsolutePath());
        File[] files = file.listFiles();
        if (files == null)
            return mResults;
        String name;
        for (File itemFile : files) {
            if (itemFile.isDirectory()) {
                // The recursive call's hits are merged into mResults.
                // It also reassigns mResult to that deeper list.
                mResults.addAll(fileScan(itemFile, h));
            } else {
                name = itemFile.getName();
                if (!TextUtils.isEmpty(name)) {

                    int indexPos = name.lastIndexOf(".");
                    if (indexPos != -1) {

                        LocalFiles f = new LocalFiles();
                        String itemFormat = name.substring(indexPos);
                        if (".TXT".equalsIgnoreCase(itemFormat)) {
                            f.name = itemFile.getName();
                            f.absPath = f.path = itemFile.getAbsolutePath();
                            f.size = itemFile.length();
                            f.type = 2;
                            mResults.add(f);
                            System.out.println("====递归扫描命中=============");
                            mResult = mResults;
                            sendMsg(h, f);
                        }
                    }
                }
            }

        }

        return mResults;
    }

    /**递归  风格I
     * 遍历文件夹(递归)
     * @param file 文件夹
     */
    public List<LocalFiles> fileScan(File file) {
        // A null handler makes sendMsg do nothing, so this variant only collects.
        return fileScan(file,null);
    }

    /** 未使用 */
    private void fileScanII(File startPath) {
        // The filter always returns false, so listFiles yields an empty array that is discarded.
        // The work happens as a side effect: each visible directory is passed to fileScan, and the
        // .txt branch does nothing.
        startPath.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                File pathFile2 = new File(dir, filename);
                if (pathFile2.isDirectory() && !pathFile2.isHidden()) {
                    fileScan(pathFile2);
                } else if (!pathFile2.isHidden()
                        && pathFile2.getName().endsWith(".txt")) {
                }

                return false;
            }

        });
    }



    /**
     * 通过媒体库按 MIME 类型查询文本文件
     */
    public void scanII() {

        // This local list shadows the field. Each hit goes into both, and only this.mResult is
        // reported.
        List<LocalFiles> mResult = new ArrayList<LocalFiles>();
        if (mContext == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        String external = "external";

        Uri uriFiles = MediaStore.Files.getContentUri(external);
        StringBuilder firstTag = new StringBuilder();
        // All columns are returned, and only rows the media store tags as text/plain match,
        // whatever the file suffix.
        Cursor cursor  = resolver.query(uriFiles,
                null,
                "mime_type=\""+"text/plain"+"\"",
                null,
                null);
        if(cursor!=null) {
                while (cursor.moveToNext()) {
                    // On interrupt the cursor is closed and no SCAN_SUCCESS is sent.
                    if (Thread.currentThread().isInterrupted()) {
                        Logger.e(TAG,"内部线程： 你取消我干啥？");
                        cursor.close();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex("_id");
                    int columnIndex2 = cursor.getColumnIndex("_data");
                    int columnIndex3 = cursor.getColumnIndex("_size");
                    cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);

                    String id = cursor.getString(columnIndex);
                    String path = cursor.getString(columnIndex2);
                    // path must be non-null here, because contains on a null _data value throws.
                    if (path.contains(SKIP)) {
                        Logger.e("bug", "小说内部的跳过" + path);
                        continue;
                    }
                    // Files the walk already stored are skipped by exact match on absPath; each
                    // row scans the whole list.
                    if (this.mResult != null && containsPath(this.mResult, path)) {
                        continue;
                    }
                    String size = cursor.getString(columnIndex3);
                    LocalFiles f = new LocalFiles();
                    String path2 = path;
                    // The name is the text after the last slash; "/storage/emulated/0/a/b.txt"
                    // gives "b.txt".
                    int indexPos = path2.lastIndexOf("/");
                    String name = path2.substring(indexPos + 1);
                    firstTag.setLength(0);
                    firstTag.append("\n======\nid=" + id).
                            append("\npath=" + path2).
                            append("\nsize=" + size).
                            append("\nname=" + name)
                            .append("\n=================");
                    f.absPath = path2;
                    f.path = path2;
                    // Long.valueOf throws NumberFormatException when _size is null or not numeric.
                    // No SIZE_THRESH check is applied on this path.
                    f.size = Long.valueOf(size);
                    f.name = name;
                    f.type = 2;
                    mResult.add(f);
                    if(this.mResult!=null){
                        this.mResult.add(f);
                    }
                    sendMsg(mHandler, f);
                }
                // When the cursor is null, none of this runs and no SCAN_SUCCESS is sent.
                if(this.mResult!=null){

                    Logger.e(TAG,"扫描结果=" + this.mResult.size());
                    if(mHandler!=null) {
                        scanSuccess(mHandler,this.mResult);
                    }
                }
                cursor.close();
        }
    }

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; fileScanTypeII leaves out .txt files at or above this
     * size.
     */
    public static final long SIZE_THRESH = 50L * 1024 * 1024;

    /**
     * 通过媒体库按后缀查询 .txt 文件
     */
    public void scanI() {

        // Matches by suffix through LIKE "%.txt", which SQLite compares case-insensitively for
        // ASCII by default. Unlike scanII, it neither skips SKIP paths nor skips files the walk
        // already found. It relies on run having made mContext and this.mResult non-null.
        List<LocalFiles> mResult = new ArrayList<>();
        System.out.println("=====扫描开始=====");
        String[] projection = { "_id", "_data", "_size" };
        Uri tableUri = Uri.parse("content://media/external/file");
        ContentResolver resolver = mContext.getContentResolver();
        // 文件格式
        String fileFormat = ".txt";
        String selClause = MediaStore.Files.FileColumns.DATA + " like ?";// 后缀名
        String[] selArgs = new String[] { "%" + fileFormat };
        StringBuilder firstTag = new StringBuilder();
        String fileId = "", filaData = "";

        Cursor cursor = resolver.query(tableUri, projection, selClause, selArgs, null);
        // An empty cursor fails moveToFirst and skips the loop; the column indexes are looked up
        // once because the projection fixes them.
        if (cursor != null &&  cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(projection[0]);
            int dataIndex = cursor.getColumnIndex(projection[1]);
            int sizeIndex = cursor.getColumnIndex(projection[2]);
            do {
                LocalFiles itemFile = new LocalFiles();
                fileId = cursor.getString(idIndex);
                filaData = cursor.getString(dataIndex);
                String size = cursor.getString(sizeIndex);
                int indexPos = filaData.lastIndexOf("/");
                String name =filaData.substring(indexPos+1);
                firstTag.setLength(0);
                firstTag.append("\n======\nid=" + fileId).append("\npath=" + filaData).append("\nsize=" + size)
                        .append("\nname=" + name).append("\n=================");

                itemFile.absPath = filaData;
                itemFile.path = filaData;
                itemFile.size = Long.valueOf(size);
                itemFile.name = name;
                itemFile.type = 2;
                mResult.add(itemFile);
                this.mResult.add(itemFile);
                sendMsg(mHandler, itemFile);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // SCAN_SUCCESS is sent even when the query returned null or no rows.
        if (mHandler != null) {
            scanSuccess(mHandler,this.mResult);
        }
    }

    /**
     * Linear scan comparing path with each entry's absPath; path must be non-null.
     */
    private static boolean containsPath(List<LocalFiles> list, String path) {
        for (LocalFiles item : list) {
            if (path.equals(item.absPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * URI equals the literal that scanI parses, EXTERNAL is the volume name scanII passes, and
     * MIME_TYPE is the same text/plain equality that scanII builds inline.
     */
    private static final String URI = "content://media/external/file";
    public static final String EXTERNAL = "external";
    public static final String MIME_TYPE = MediaStore.Files.FileColumns.MIME_TYPE+"=\"text/plain\"";

}
