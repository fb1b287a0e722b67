/*
 * Imports local e-book files into a bookshelf from one screen with two stacked panels: a folder
 * browser rooted at the SD card, and a results list that a background Scanner fills. initViews
 * wires the title bar, builds the results adapter and then lists the current folder, or asks for
 * storage permission first. Tapping the right title text hands the scan to Scanner.doScan, and the
 * scanner reports back through mHandler, whose message codes append found files, cancel, or finish
 * with a count. Each file row shows an add button whose state comes from LocalSaveServHelper.
 * Adding a file posts a sticky EventBus event and, for a logged-in user, uploads the file name.
 */
package com.file.scan;

import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.FileUtil;
import com.base.Keys;
import com.base.LocalSaveServHelper;
import com.base.PermissionCompat;
import com.base.Res;
import com.base.ToastUtil;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseActivityWrap;
import com.base.bean.CommonResp;
import com.base.bean.LocalFiles;
import com.base.brodcastreceive.BroadcastTaskImpl;
import com.base.brodcastreceive.RecvCallBack;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.ComponentParams;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalratec.xdkk.ydq.app.util.UserTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * =======全局搜索文件======
 */
public class ScanFilesActivityII extends BaseActivityWrap {

    public RelativeLayout mRlLayoutTitle;
    public RelativeLayout mBackFuncLayout;
    public TextView mCenterTitleFuncTv;
    public TextView mRightTitleFuncTv;

    /**
     * Scan panel: its tip line and the list that found files are appended to; it is brought to the
     * front when a scan is tapped.
     */
    public LinearLayout mScanFileFuncLayout;
    public TextView mScanTipsFuncTv;
    public RecyclerView mScanRecycleFuncView;

    /**
     * Folder browser panel; onBackPressed brings it back to the front over the scan panel.
     */
    public LinearLayout mFileListFuncLayout;
    public TextView mTipsFuncTv;
    public RecyclerView mRecycleFuncView;

    /**
     * Folder the browser currently lists; scan() reads it, and folder taps replace it with a child
     * folder or its parent.
     */
    public File mCurrentScanFile;
    /**
     * Adapter for the folder browser, replaced by a new one on every scan() call.
     */
    public MultiItemAdapterWrap mCommonAdapter;

    /**
     * Adapter for scan results, built once in scanConfig over mDatas and filled by handler
     * messages of code 0.
     */
    public MultiItemAdapterWrap mCommonAdapterII;
    public List<LocalFiles> mDatas = new ArrayList<>();
    /**
     * Created lazily with mHandler on the first permitted scan tap and set back to null by
     * onBackPressed; a null isRunnig value means no scan is marked running.
     */
    public Scanner mScanner;
    public boolean lock = true;
    /**
     * Set by a cancel message (-2) so that the next finish message (-1) is dropped once instead of
     * overwriting the tip; cleared by that -1 and by -3.
     */
    public boolean taskCancel = false;
    public BroadcastTaskImpl mBroadcastTaskImpl;


    @Override
    public int getContentViewRsId() {
        // Registers a receiver for the system media scanner's start and finish broadcasts before
        // returning the layout; the callback only logs, and onDestroy unregisters it.
        mBroadcastTaskImpl = BroadcastTaskImpl.of(this, new RecvCallBack() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                    Logger.e("scan", "扫描----开始----文件");
                } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                    Logger.e("scan", "扫描结束-----------");
                }
            }
        }).scanRegister();
        return R.layout.activity_scan_local_file_layout;
    }

    @Override
    public void initViews() {
        mBackFuncLayout = (RelativeLayout) findViewById(R.id.back_funcs_layout);
        mRightTitleFuncTv = (TextView) findViewById(R.id.right_title_func_tv);
        mCenterTitleFuncTv = (TextView) findViewById(R.id.center_title_func_tv);

        mScanFileFuncLayout = (LinearLayout) findViewById(R.id.scan_file_func_layout);
        // Both tip views come from included layouts that reuse the id tips_func_tv, so the id is
        // looked up inside each include to get the right one.
        mScanTipsFuncTv = (TextView) findViewById(R.id.scan_tips_func_tv).findViewById(R.id.tips_func_tv);
        mScanRecycleFuncView = (RecyclerView) findViewById(R.id.scan_recycle_func_view);
        mScanRecycleFuncView.setLayoutManager(new LinearLayoutManager(this));
        // scanConfig binds the results adapter to mScanRecycleFuncView, so that view must be found
        // and given its layout manager first.
        scanConfig();

        mFileListFuncLayout = (LinearLayout) findViewById(R.id.file_list_func_layout);
        mTipsFuncTv = (TextView) findViewById(R.id.file_list_tips_func_layout).findViewById(R.id.tips_func_tv);
        mRecycleFuncView = (RecyclerView) findViewById(R.id.recycle_func_view);
        mRecycleFuncView.setLayoutManager(new LinearLayoutManager(this));
        // funcsLogical sets mCurrentScanFile, which scan() below needs; while it is null, scan()
        // changes nothing.
        funcsLogical();

        // Without storage permission, the folder is listed only after onRequestPermissionsResult
        // reports a grant.
        if (PermissionCompat.hasPermissions(this)) {
            scan();
        } else {
            PermissionCompat.check(this, null);
        }

        mBackFuncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void funcsLogical() {
        mCurrentScanFile = FileUtil.getSDCardFile(getApplicationContext());

        mRightTitleFuncTv.setText("扫描");
        mCenterTitleFuncTv.setText("导入本地书籍");
        mRightTitleFuncTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps without storage permission are ignored.
                if (PermissionCompat.hasPermissions(ScanFilesActivityII.this)) {
                    if (mScanner == null) {
                        mScanner = new Scanner(mHandler);
                    }
                    // Quick repeated taps are ignored by NoFastClickUtils.
                    boolean isFast = NoFastClickUtils.isFastClick();
                    if (!isFast) {
                        mScanFileFuncLayout.bringToFront();
                        // A null state means no scan is marked running, so this tap starts a fresh
                        // one: the label turns to 停止 and earlier results are cleared from the list
                        // before doScan runs.
                        Boolean isRunnig = mScanner.isRunnig.get();
                        if (isRunnig == null) {
                            mRightTitleFuncTv.setText("停止");
                            List data = mCommonAdapterII.getData();
                            if (data != null && !data.isEmpty()) {
                                data.clear();
                                mCommonAdapterII.notifyDataSetChanged();
                            }
                        }
                        Logger.e(TAG, "#任务状态#" + isRunnig);
                        mScanner.doScan(ScanFilesActivityII.this);
                    }
                }
            }
        });
    }

    /**
     * Walks /sdcard synchronously with fileScan and prints each result to standard output;
     * mScanner must already exist.
     */
    public void scanTypeII() {
        List<LocalFiles> files = mScanner.fileScan(new File("/sdcard"), null);
        for (int ii = 0; ii < files.size(); ii++) {
            System.out.println(files.get(ii));
        }
    }

    @Override
    public void initDatas() {
    }

    /**
     * Clearing the running marker makes the next scan tap count as a fresh start, which passes the
     * null check in funcsLogical.
     */
    private void cancel() {
        if (mScanner != null) {
            mScanner.isRunnig.set(null);
        }
    }


    public void scanConfig() {
        // Registers only view type 2, so every result uses the row with name, size and path.
        mCommonAdapterII = new MultiItemAdapterWrap<LocalFiles>(mDatas) {

            @Override
            public void inject(int cmd) {
                addItemType(2, R.layout.item_local_files_txt_type2_layout);

            }

            @Override
            protected void convert(BaseViewHolder helper, final LocalFiles item) {
                TextView mNameFuncTv = helper.getView(R.id.name_func_tv);
                TextView mSizeFuncTv = helper.getView(R.id.size_func_tv);
                TextView mPathFuncTv = helper.getView(R.id.path_func_tv);
                TextView mAddsFuncTv = helper.getView(R.id.adds_func_tv);
                View mLineFuncView = helper.getView(R.id.line_func_view);
                mNameFuncTv.setText("" + item.name);
                mSizeFuncTv.setText("" + item.getSize());
                mPathFuncTv.setText("" + item.absPath);

                addBookShelfLogical(mContext, item, mAddsFuncTv);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row tap opens the reader only for a file already on the shelf;
                        // otherwise only the add button acts.
                        boolean isAdded = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
                        if (isAdded) {
                            jumpReader(mContext, item);
                        }
                    }
                });
            }
        };
        mCommonAdapterII.bindToRecyclerView(mScanRecycleFuncView);
    }


    /**
     * Relists mCurrentScanFile: writes its path into the browser tip, loads its entries from
     * Scanner.getFilesList and binds a new adapter to mRecycleFuncView. A null folder leaves the
     * screen unchanged.
     */
    public void scan() {
        if (mCurrentScanFile != null) {

            mTipsFuncTv.setText("路径:" + mCurrentScanFile.getAbsolutePath());

            // This local list shadows the field mDatas, which stays with the results adapter.
            List<LocalFiles> mDatas = Scanner.getFilesList(mCurrentScanFile);
            mCommonAdapter = new MultiItemAdapterWrap<LocalFiles>(mDatas) {

                @Override
                public void inject(int cmd) {
                    // Type 0 is a folder row, types 1 and 3 share one file layout, and type 2 uses
                    // the results layout; convert below fills only types 0, 1 and 3.
                    addItemType(0, R.layout.item_local_files_floder_layout);
                    addItemType(1, R.layout.item_local_files_txt_type1_layout);
                    addItemType(3, R.layout.item_local_files_txt_type1_layout);
                    addItemType(2, R.layout.item_local_files_txt_type2_layout);
                }

                @Override
                protected void convert(BaseViewHolder helper, final LocalFiles item) {
                    int itemType = helper.getItemViewType();
                    switch (itemType) {
                        case 0:
                            TextView mFloderFuncTv = helper.getView(R.id.floder_func_tv);
                            View mLineFuncView = helper.getView(R.id.line_func_view);
                            // An isUpper entry stands for the parent folder and shows the "upper"
                            // string instead of a name.
                            if (item.isUpper) {
                                mFloderFuncTv.setText(Res.getString(mContext, R.string.upper));
                            } else {
                                mFloderFuncTv.setText("" + item.name);
                            }
                            helper.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // At the file system root getParentFile returns null, so
                                    // scan() then changes nothing and later upper taps are skipped
                                    // by this null check.
                                    if (item.isUpper) {
                                        if (mCurrentScanFile != null)
                                            mCurrentScanFile = mCurrentScanFile.getParentFile();
                                    } else {
                                        mCurrentScanFile = new File(item.absPath);
                                    }
                                    // Each folder change rebuilds the whole browser adapter rather
                                    // than updating the old one.
                                    scan();
                                }
                            });
                            break;
                        case 1:
                        case 3:
                            TextView mNameFuncTv = helper.getView(R.id.name_func_tv);
                            TextView mSizeFuncTv = helper.getView(R.id.size_func_tv);
                            TextView mPathFuncTv = helper.getView(R.id.path_func_tv);
                            TextView mAddsFuncTv = helper.getView(R.id.adds_func_tv);
                            View mLineFuncView2 = helper.getView(R.id.line_func_view);
                            mNameFuncTv.setText("" + item.name);
                            mSizeFuncTv.setText("" + item.getSize());
                            // Type 3 rows hide the add button and get no click listener, so they
                            // can be neither added nor opened here; type 1 rows behave like scan
                            // results.
                            if (itemType == 3) {
                                mAddsFuncTv.setVisibility(View.INVISIBLE);
                            } else {
                                mAddsFuncTv.setVisibility(View.VISIBLE);
                                addBookShelfLogical(mContext, item, mAddsFuncTv);
                                helper.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        boolean isAdded = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
                                        if (isAdded) {
                                            jumpReader(mContext, item);
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            mCommonAdapter.bindToRecyclerView(mRecycleFuncView);
        }
    }

    /**
     * Shows the add button's state and sets its click: a file not on the shelf gets an add action,
     * a file already added opens the reader.
     */
    public void addBookShelfLogical(final Context mContext, final LocalFiles item, final TextView mAddsFuncTv) {
        // Bookshelf membership is looked up by file name and user, the key the shelf saves on
        // adding, so two files with the same name share one state.
        boolean isAdded = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
        // This call must come before the listeners below, because the added state clears the
        // button's listener.
        addToBookShelfStatus(mAddsFuncTv, isAdded);
        if (!isAdded) {
            mAddsFuncTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding happens locally: the toast and the added look appear at once, and the
                    // shelf learns of the file through a sticky event, which a subscriber that
                    // registers later still receives.
                    Tools.showToast("导入本地书籍成功");
                    // The added state removes this listener, so a second tap does nothing until
                    // the row is bound again.
                    addToBookShelfStatus(mAddsFuncTv, true);
                    EventBus.getDefault().postSticky(new EventBusUtils.Events<>(item, Keys.KEY_CMD_LOCAL_BOOKSHELF));
                    // The server upload happens only for a logged-in user.
                    if (LocalSaveServHelper.isLogin(mContext)) {
                        upload(item);
                    }
                }
            });
        } else {
            mAddsFuncTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpReader(mContext, item);
                }
            });
        }
    }

    /**
     * Posts only the file name to the LocalUpload/upload endpoint; the response is just logged.
     */
    private void upload(final LocalFiles item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", item.name);
        Http.doPost(Ports.BASE_URL + "LocalUpload/upload", map, new ResponseCallback<CommonResp>() {

            @Override
            public void onResponse(CommonResp response, int id) {
                Logger.e("task", "上传接口=parseNetworkResponse====" + response);
            }
        });
    }

    /**
     * Opens the local text reader, passing the LocalFiles item as a Serializable under the key
     * "bean".
     */
    private void jumpReader(Context mContext, LocalFiles item) {
        Bundle bs = new Bundle();
        bs.putSerializable("bean", item);
        JumperHelper.launchActivity(mContext, bs, ComponentParams.LOCAL_TXT_READS_TYPE);
    }

    /**
     * Switches between the grey added look, which also removes any click listener, and the green
     * not-added look, which leaves the listener to the caller.
     */
    private void addToBookShelfStatus(TextView mAddsFuncTv, boolean isAdded) {
        if (isAdded) {
            mAddsFuncTv.setBackgroundResource(R.drawable.gray_frame_shape_r6);
            mAddsFuncTv.setOnClickListener(null);
            mAddsFuncTv.setTextColor(Res.getColor(ScanFilesActivityII.this, R.color.color_666666));
            mAddsFuncTv.setText(Res.getString(ScanFilesActivityII.this, R.string.bookshelf_added));
        } else {
            mAddsFuncTv.setBackgroundResource(R.drawable.green_frame_shape_r6);
            mAddsFuncTv.setTextColor(Res.getColor(ScanFilesActivityII.this, R.color.color_48C0A3));
            mAddsFuncTv.setText(Res.getString(ScanFilesActivityII.this, R.string.bookshelf_unadd));
        }
    }

    /**
     * Handles the scanner's progress codes on the UI thread: 0 carries one found LocalFiles to
     * append, -2 cancels, -1 finishes with a count in obj, and -3 unlocks. Messages that arrive
     * after the activity starts finishing are dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                // After a cancel, the first -1 is dropped so its count does not replace the count
                // shown by -2; this test must come before the plain -1 branch.
                if (taskCancel && msg.what == -1) {
                    taskCancel = false;

                    Logger.e(TAG, "任务取消了还她妈来");
                } else if (msg.what == -3) {
                    lock = false;
                    taskCancel = false;
                    Logger.e("task", "========解锁==");
                } else if (msg.what == 0) {
                    Logger.e("task", "=任务中=");
                    LocalFiles f = (LocalFiles) msg.obj;
                    mCommonAdapterII.addData(f);
                    mScanTipsFuncTv.setText("正在扫描:" + f.absPath);
                } else if (msg.what == -2) {
                    Logger.e("task", "=取消任务=");
                    // Pending code-0 messages are removed so no more rows are added after the
                    // cancel.
                    mHandler.removeMessages(0);
                    taskCancel = true;

                    List data = mCommonAdapterII.getData();
                    if (data != null && !data.isEmpty()) {
                        // The count is the number of rows in the results list; with 12 rows the
                        // tip reads 扫描完毕,共找到12本电子书.
                        mScanTipsFuncTv.setText("扫描完毕,共找到" + data.size() + "本电子书");
                    } else {
                        mScanTipsFuncTv.setText("扫描完毕,共找到0本电子书");
                    }
                    mRightTitleFuncTv.setText("扫描");
                    cancel();
                } else if (msg.what == -1) {
                    cancel();
                    taskCancel = false;
                    mRightTitleFuncTv.setText("扫描");
                    // Here the count comes from the scanner's message, not from the list size.
                    mScanTipsFuncTv.setText("扫描完毕,共找到" + msg.obj + "本电子书");
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                if (PermissionCompat.hasAllPermissionsGranted(grantResults)) {
                    scan();
                } else {
                    boolean isStatus = ActivityCompat.shouldShowRequestPermissionRationale(ScanFilesActivityII.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (!isStatus) {
                        Log.e("bug", "不在询问:" + isStatus);
                        ToastUtil.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                        PermissionCompat.tryOpenPermission(ScanFilesActivityII.this, new CommonCallBackI() {
                            @Override
                            public void doCallback(Object... objects) {
                                finish();
                            }
                        });
                    } else {
                        Log.e("bug", "一直询问:" + isStatus);
                    }
                }
                break;
            default:

        }
    }

    @Override
    public void onBackPressed() {
        if (mScanner == null) {
            super.onBackPressed();
            finish();
        } else {
            if (mFileListFuncLayout != null) {
                mFileListFuncLayout.bringToFront();
            }
            if (mScanner.isRunnig.get() != null) {
                // A running scan is stopped the same way as the "停止" tap; its cancel message
                // then sets the result text and the button.
                mScanner.doScan(this);
            } else {
                mScanTipsFuncTv.setText("扫描完毕,共找到0本电子书");
            }
            // With the scanner dropped, the next back press leaves and the next scan tap builds a
            // new Scanner.
            mScanner = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in getContentViewRsId; the null check covers a destroy before
        // that registration ran.
        if (mBroadcastTaskImpl != null) {
            mBroadcastTaskImpl.unregister();
        }
        super.onDestroy();
    }



}
