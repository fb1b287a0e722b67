/*
 * Shows a local text file as flippable pages and keeps its chapter split in LitePal rows keyed by
 * the file path and the user id. On start a pool thread loads those rows; if there are none, it
 * splits the file by character count into pages and saves them. Either way the renderer gets the
 * list through notifyDatas. Opening the catalog drawer runs the smart-cut task, whose handler
 * messages close the tips dialog and rebuild the catalog. Touches pass through the GestureDetector
 * into PageFlipView, gated by EventBus edge and neighbour-chapter events. The static ChapterModel
 * fields MAX_CHARS_SIZE, PAGES and SKIPS are shared with the renderer.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.Keys;
import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.base.BaseActivityWrap;
import com.base.bean.LocalFiles;
import com.base.compat.StatusBarCompat;
import com.base.dialog.LoadingDialogs;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.base.util.Tools;
import com.base.widget.BaseBottomDialogII;
import com.base.widget.ISeekBar;
import com.base.widget.LoadingII;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.helper.LocalTxtHelper;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.readlogical.helper.Bmps;
import com.zalratec.xdkk.ydq.app.readlogical.smart.Smart;
import com.zalratec.xdkk.ydq.app.readlogical.smart.SmartChutChapter;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.view.CustomDrawerLayout;
import com.zalratec.xdkk.ydq.app.view.novelreadview.download.NovelDownloadUtil;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.InformChapterChangeEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.InitChapterFileEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.ReadEndOrStartEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp.PageFlipView;
import com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp.SinglePageRender;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.LuminanceDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.PageModeDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.SettingDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BrightnessUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import ss.com.reslib.progress.ITextView;

/**
 * 本地阅读页面
 */
public class NovelReadLocalTxtActivity extends BaseActivityWrap implements GestureDetector.OnGestureListener, SinglePageRender.ReadProgressUpdate {

    //开始下载免费小说
    public static final int DOWNLOAD_FREE_BOOK = 201;
    //获取目录
    public static final int GET_CATALOG_LIST = 7002;
    // 上传章节
    public static final int UPLOAD_USER_CHAPTER = 7009;
    //上传阅读时间
    public static final int UPLOAD_USER_READ_TIME = 7038;
    /**
     * Preference key for the stored novel id in the userInfo preferences; getNovelId replaces the
     * value with the file path whenever a local file was passed in.
     */
    private static final String NOVEL_ID = "novel_id";
    private static final String SOURCE = "source";
    /**
     * Request id that the callback built in initNetCallback matches to treat a reply as the
     * add-to-rack answer, which marks the stored rack row and closes the reader.
     */
    public final int ADD_BOOK_TO_RACK = 8001;//加入书架
    private final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 104;//整本书购买/下载
    //是否开启提示弹框
    public static boolean isOpenAlertDialog = false;
    /**
     * Static, so it is shared by every instance of this screen. The catalog reply sets it from the
     * server data, or to 1 on a non-200 code, a parse error or a request error. Only 0, together
     * with a chapter whose isfree is 1, lets a page turn open a buy dialog.
     */
    public static int free_type = 0;
    int now_page = 0;
    /**
     * True once the smart chapter cut has produced rows, either read from the first saved row's
     * flag or set by the cut task. While false, the seek bar and the previous and next buttons
     * refuse to work, and opening the drawer starts a cut.
     */
    public boolean smartCurChapterIsRun = false;
    boolean isInit = true;
    /**
     * Set when the tips dialog is dismissed, and cleared when a cut run starts or when the cut
     * task drops its result.
     */
    public boolean delTask = false;
    /**
     * pageFollowsFinger allows the page to follow the finger during a drag. It is cleared when a drag is
     * blocked or only closes the menu, and set back on finger release.
     */
    private boolean pageFollowsFinger = true;
    /**
     * Integer down point saved by onDown. onTouchEvent counts a release at exactly this point as a
     * tap, so even a one-pixel drift makes the gesture a drag.
     */
    int downX;
    int downY;
    /**
     * Time of the last edge toast in onScroll. A new toast is shown only when more than 1000 ms
     * have passed, so a long drag against the first or last chapter does not repeat it on every
     * scroll event.
     */
    private long time;
    private long readStartTime;//开始阅读时间
    private GestureDetector mGestureDetector;
    private PageFlipView pfv_page;
    private SinglePageRender singlePageRender;
    private SharedPreferences setting;
    /**
     * Chapter rows handed to the renderer. Worker threads replace this list in getIntentDataII and
     * in the cut task, so UI code reads whichever list was assigned last. A row's list index is
     * its chapter_num minus 1.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    private ArrayList<ChapterModel> chapterModelList = new ArrayList<>();
    /**
     * Bookmarks for this file and user, newest first. getBookMarksModels fills it only while it is
     * empty, and a bookmark toggle replaces it with a fresh query.
     */
    private ArrayList<BookMarksModel> bookMarksModels = new ArrayList<>();
    private String novelId;
    private long clickTime = 0;
    private ReadBookMarksAdapter readBookMarksAdapter;
    private ReadAllBookBuyDialog readAllBookBuyDialog;
    private BuySingelChapterDialog buySingelChapterDialog;
    private Dialog shareDialog;
    private ImageView img_batch_download;
    private ImageView img_book_detail;
    private ImageView img_book_mark;
    private RelativeLayout rl_bottom, rl_layout_title, rl_batch_download, rl_out, rl_catalog_sort, rl_bookmark;
    private CustomDrawerLayout drawer_layout;
    private ISeekBar sb_progress;
    private TextView tv_next;
    private TextView tv_pre;
    private TextView tv_directory;
    private TextView tv_setting;
    private TextView tv_pagemode;
    private TextView tv_luminance, tv_chapter_name, tv_progress, novel_datails, novel_share;
    private RecyclerView rv_catalog, rv_bookmark;
    /**
     * True while the top and bottom menu bars are shown; only showReadSetting and hideReadSetting
     * change it.
     */
    private boolean isShow;
    /**
     * Set when a single-chapter download reply has code 400. With automatic purchase on, a page
     * turn toward a chapter without a file then shows the single-chapter buy dialog under the
     * free_type and isfree rules, instead of moving on.
     */
    private boolean isNotMoney = false;
    /**
     * Edge flags set by ReadEndOrStartEvent and cleared by the matching InformChapterChangeEvent.
     * While one is set, taps and drags in that direction only show a toast.
     */
    private boolean isStart, isEnd;//开头,结尾
    /**
     * Latest neighbour-chapter events from the renderer, type 0 for the previous chapter and 1 for
     * the next. Touch handlers read the chapter from them and clear them once that chapter's file
     * is found to exist.
     */
    private InformChapterChangeEvent beforChapterChangeEvent, nextChapterChangeEvent;
    private RackBookModel rackBookModel;
    /**
     * Parameters for a single-chapter purchase, filled by downloadSingleChapterFile and cleared
     * after a single-chapter download reply, whatever its code.
     */
    private HashMap<String, String> buyChapterMap = new HashMap<>();
    private HashMap<String, String> getCatalogMap = new HashMap<>();
    BaseBottomDialogII mLoadingDialogs;
    private SettingDialog mSettingDialog;
    private LuminanceDialog luminanceDialog;
    private PageModeDialog mPageModeDialog;
    /**
     * isDrawer mirrors whether the catalog drawer is open, so the back key can close it first. The
     * drawer callback in initDatas clears it when the drawer closes itself.
     */
    private boolean isDrawer, isItemClick, isBookMark;
    /**
     * Display size in pixels, read in initFunction. It is used for the synthetic tap point in
     * chapter jumps and to split taps into left and right halves.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private String source;
    private LoadingII mLoadingII;
    /**
     * Page-flip animation time in ms. The page mode dialog sets 800 for mode 0 and 0 for mode 3.
     * Jumps set 0 for the synthetic flip and then restore this value.
     */
    private int animateDuration = 500;
    /**
     * Counts failed single-chapter download requests. onError raises it up to 3 and then resets it
     * to 0, and any single-chapter download reply also resets it.
     */
    private int retryCount, catalogRetryCount;

    private LinearLayout ll_progress, ll_style_fame, more, ll_friend, ll_wx, ll_qq, ll_wb, ll_copy;
    /**
     * isView is true while the more panel is hidden, so the next tap on v_fram shows it; isMore is
     * always set to its inverse.
     */
    private boolean isMore = true, isView = true;

    private View v_fram;
    /**
     * File taken from the intent extra bean. When it is set, its absolute path serves as both
     * novel id and book path.
     */
    private LocalFiles mLocalFiles;
    /**
     * Built by mulu. For a local file, the drawer starts a new cut only while this is null or the
     * cut has not run.
     */
    private ReadLocalCatalogAdapter catalogAdapter;

    @Override
    public void configInit() {
        super.configInit();
    }

    /**
     * Clears the static character count and skip map before the layout is set up, so offsets from
     * a file read earlier do not reach this file's renderer; onDestroy clears them again.
     */
    @Override
    public int getContentViewRsId() {
        ChapterModel.MAX_CHARS_SIZE = 0L;
        ChapterModel.SKIPS.clear();
        return R.layout.activity_local_novel_read;
    }

    /**
     * Finds the views, sizes the status-bar spacer, hides the download, detail and sort controls
     * and shows the loading dialog. The loading view's background bitmap is built on a pool thread
     * and set through mHandler.
     */
    @Override
    public void initViews() {
        StatusBarCompat.setStatusBarFullScreen(this);
        mGestureDetector = new GestureDetector(this, this);
        pfv_page = (PageFlipView) findViewById(R.id.pfv_page);
        mLoadingII = (LoadingII) findViewById(R.id.loading_func_view);
        try {
            // The try only covers handing the task to the pool. An exception thrown inside run
            // happens on the pool thread and is not caught here.
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    final Bitmap exe =
                            Bmps.exe(NovelReadLocalTxtActivity.this.getApplicationContext());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingII.mBgImg.setImageBitmap(exe);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        img_batch_download.setVisibility(View.INVISIBLE);
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        sb_progress = (ISeekBar) findViewById(R.id.sb_progress);
        View mStarbarHeight = findViewById(R.id.starbar_height);
        // The status bar is made full screen, so this spacer gets the bar's exact height to keep
        // the title bar below it.
        int statusBarHeight = PhoneUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        mStarbarHeight.setLayoutParams(params);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        tv_luminance = (TextView) findViewById(R.id.tv_luminance);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);
        rl_batch_download.setVisibility(View.GONE);
        View mSortFuncLeave = findViewById(R.id.lines_func_view);//分割线
        mSortFuncLeave.setVisibility(View.GONE);
        tv_next = (TextView) findViewById(R.id.tv_next);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);
        img_book_detail.setVisibility(View.INVISIBLE);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        drawer_layout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        tv_directory = (TextView) findViewById(R.id.tv_directory);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rv_bookmark = (RecyclerView) findViewById(R.id.rv_bookmark);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        View mSortIv = findViewById(R.id.sort_func1_arrow_iv);//章节顺序排序切换
        mSortIv.setVisibility(View.INVISIBLE);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);

        more = (LinearLayout) findViewById(R.id.more);
        v_fram = findViewById(R.id.v_fram);
        novel_datails = (TextView) findViewById(R.id.novel_datails);
        novel_share = (TextView) findViewById(R.id.novel_share);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_catalog.setLayoutManager(mLinearLayoutManager);
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_bookmark.setLayoutManager(linearLayoutManager);
        rv_bookmark.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        showLoadingDialog();
    }

    /**
     * Order matters. initFunction must run before getIntentDataII, because it creates the renderer
     * through setRenders, and the worker thread started by getIntentDataII calls notifyDatas on
     * it. The reading start time is taken first.
     */
    @Override
    public void initDatas() {
        readStartTime = System.currentTimeMillis();
        setting = getSharedPreferences("userInfo", 0);
        mLocalFiles = (LocalFiles) getIntent().getExtras().getSerializable("bean");
        initFunction();
        getIntentDataII();
        closeLoadingDialog();
        // The custom drawer calls this when it closes, so isDrawer stays in step even when the
        // close did not go through drawerLayoutOpen.
        drawer_layout.commonCallBackI = new CommonCallBackI() {
            @Override
            public void doCallback(Object... args) {
                isDrawer = false;
                Logger.log("time", "被关闭");
            }
        };
    }

    /**
     * Loads or builds the chapter rows for the local file on a pool thread, then pushes them to
     * the renderer; without a local file nothing happens. Only the branch that finds saved rows
     * sends message 1, which hides the tips dialog and builds the catalog.
     */
    private void getIntentDataII() {
        if (this.mLocalFiles != null) {
            final String path = mLocalFiles.absPath;
            showLoading();
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    final long start = System.currentTimeMillis();
                    // The eager flag of find loads associated models too, and the else branch
                    // reads each row's Smart. Rows are keyed by the file path as novel id and by
                    // the current user.
                    NovelReadLocalTxtActivity.this.chapterModels = (ArrayList<ChapterModel>)
                        DataSupport.where("novel_id = ? and user_id = ?",getNovelId(), UserTool.optUserId()).order("chapter_num asc")
                                .find(ChapterModel.class, true);
                    // No saved rows, so the file is split by character count. exeSubchapterII
                    // returns an array whose first entry is the page count, and that array is
                    // stored as PAGES. The cut flag is cleared because these rows carry no Smart.
                    if (NovelReadLocalTxtActivity.this.chapterModels == null || NovelReadLocalTxtActivity.this.chapterModels.isEmpty()) {
                        NovelReadLocalTxtActivity.this.smartCurChapterIsRun = false;
                        NovelReadLocalTxtActivity.this.chapterModels = new ArrayList<ChapterModel>();
                        int maxCharSize = LocalTxtHelper.count(path);
                        ChapterModel.MAX_CHARS_SIZE = maxCharSize;
                        int[] pages = LocalTxtHelper.exeSubchapterII(maxCharSize);
                        ChapterModel.PAGES = pages;
                        int i = pages[0];
                        NovelReadLocalTxtActivity.this.chapterModels.clear();
                        // One row per page, numbered from 1. For a page count of 3, rows 1, 2 and
                        // 3 are saved, all pointing at the same file path and named after the
                        // file.
                        for (int x = 1; x <= i; x++) {
                            ChapterModel mChapterModel = new ChapterModel();
                            mChapterModel.isLocalTxt = true;
                            mChapterModel.setMaxCount(maxCharSize);
                            mChapterModel.chapter_name = mLocalFiles.name;
                            mChapterModel.read_url = path;
                            mChapterModel.chapter_num = x;
                            mChapterModel.novel_id = path;
                            mChapterModel.saveThrows();
                            Logger.e(TAG, "=======本地文件分页=" + x + "|" + mChapterModel);
                            NovelReadLocalTxtActivity.this.chapterModels.add(mChapterModel);
                        }
                        // The seek bar max equals the row count, so progress n stands for chapter
                        // n.
                        NovelReadLocalTxtActivity.this.sb_progress.setMax(NovelReadLocalTxtActivity.this.chapterModels.size());
                        NovelReadLocalTxtActivity.this.notifyDataChange(maxCharSize, i);
                        long end = System.currentTimeMillis();
                        Logger.e("kk", "##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
                    } else {
                        // Saved rows: the first row's flag tells whether they came from a smart
                        // cut. Each row with a Smart adds its page and end offset to SKIPS for the
                        // renderer.
                        boolean smartCutRuned = NovelReadLocalTxtActivity.this.chapterModels.get(0).isSmartCutRuned();
                        if (smartCutRuned) {
                            NovelReadLocalTxtActivity.this.smartCurChapterIsRun = true;
                        } else {
                            NovelReadLocalTxtActivity.this.smartCurChapterIsRun = false;
                        }
                        for (ChapterModel model : NovelReadLocalTxtActivity.this.chapterModels) {
                            if(model.getSmart() != null){
                                ChapterModel.SKIPS.put(model.getSmart().page, model.getSmart().end);
                            }
                            Logger.e(TAG, "查找结果:" + model);
                        }
                        // 1个章节对应一页
                        NovelReadLocalTxtActivity.this.sb_progress.setMax(NovelReadLocalTxtActivity.this.chapterModels.size());
                        int charCount = LocalTxtHelper.count(path);
                        Logger.e(TAG, "最大字数:" + charCount);
                        if (NovelReadLocalTxtActivity.this.pfv_page != null) {
                            // PAGES is rebuilt as {row count, 0}, the same shape the cut task
                            // writes.
                            ChapterModel.PAGES = new int[]{NovelReadLocalTxtActivity.this.chapterModels.size(), 0};
                            ChapterModel chapterModel = NovelReadLocalTxtActivity.this.chapterModels.get(0);
                            ChapterModel.MAX_CHARS_SIZE = chapterModel.getMaxCount();
                            // Rows saved without a character count get one. The file is counted
                            // and the value is written to every row of this file and user, so the
                            // next open finds it on the first row. The query after the update only
                            // feeds the log.
                            if(ChapterModel.MAX_CHARS_SIZE == 0){
                                ChapterModel.MAX_CHARS_SIZE = LocalTxtHelper.count(path);
                                chapterModel.setMaxCount(ChapterModel.MAX_CHARS_SIZE);
                                ContentValues values = new ContentValues();
                                values.put("maxCount", ChapterModel.MAX_CHARS_SIZE);
                                DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and user_id = ?",
                                        chapterModel.getNovel_id(), UserTool.optUserId());
                                ArrayList<ChapterModel> historys = (ArrayList<ChapterModel>)
                                        DataSupport.where("novel_id = ? and user_id = ?",getNovelId(), UserTool.optUserId()).
                                                order("chapter_num asc").find(ChapterModel.class, true);
                                for (ChapterModel history : historys) {
                                    Logger.e(TAG, "|查询结果:|" + history);
                                }
                            }
                            NovelReadLocalTxtActivity.this.singlePageRender.notifyDatas(NovelReadLocalTxtActivity.this.chapterModels);
                            Logger.e("kkk", smartCutRuned + "分页:" + ChapterModel.PAGES[0] + "|本地文件分页|:" + NovelReadLocalTxtActivity.this.chapterModels.size() + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
                            NovelReadLocalTxtActivity.this.pfv_page.requestRender();
                            Logger.e("kkk", "#开始重绘#");
                            // Message 1 reaches handleMessage, which hides the tips dialog and
                            // builds the catalog from chapterModels.
                            mHandler.sendEmptyMessage(1);
                            long end = System.currentTimeMillis();
                            Logger.e("time", "##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
                        }
                    }
                }
            });

        }
    }

    /**
     * Stores the character count, hands the current list to the renderer and asks the page view to
     * draw again. It does nothing while the page view is null, and i is only logged.
     */
    private void notifyDataChange(int maxCharSize, int i) {
        if (this.pfv_page != null) {
            ChapterModel.MAX_CHARS_SIZE = maxCharSize;
            this.singlePageRender.notifyDatas(NovelReadLocalTxtActivity.this.chapterModels);
            Logger.e("kkk", "=======本地文件分页=" + i + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
            this.pfv_page.requestRender();
            Logger.e("k","#开始重绘#");
        }
    }


    /**
     * 检查当前手机是否有虚拟导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Registers this activity as click listener for the menu controls and creates the dialogs and
     * the renderer. It then reads the screen size, sets up the bookmark list and wires the seek
     * bar, settings, brightness and page mode listeners.
     */
    public void initFunction() {
        this.img_book_mark.setOnClickListener(this);
        this.tv_pagemode.setOnClickListener(this);
        this.img_book_detail.setOnClickListener(this);
        this.rl_out.setOnClickListener(this);
        this.img_batch_download.setOnClickListener(this);
        this.tv_luminance.setOnClickListener(this);
        this.tv_next.setOnClickListener(this);
        this.tv_setting.setOnClickListener(this);
        this.tv_pre.setOnClickListener(this);
        this.rl_batch_download.setOnClickListener(this);
        this.tv_directory.setOnClickListener(this);
        this.rl_catalog_sort.setOnClickListener(this);
        this.rl_bookmark.setOnClickListener(this);
        this.v_fram.setOnClickListener(this);
        this.novel_datails.setOnClickListener(this);
        this.novel_share.setOnClickListener(this);

        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);
        buySingelChapterDialog = new BuySingelChapterDialog(this);
        mSettingDialog = new SettingDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        mPageModeDialog = new PageModeDialog(this);
        setRenders();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        bookMarksModels = getBookMarksModels();
        readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
        rv_bookmark.setAdapter(readBookMarksAdapter);
        readBookMarksAdapter.setData(bookMarksModels);
        // Locked closed, the drawer cannot be swiped open by the user. It opens only through
        // drawerLayoutOpen, which is also what starts the smart cut.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        if (readBookMarksAdapter != null) {
            readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
                @Override
                public void onItemClickListner(View v, int position) {
                    // chapterNum is 1-based, so a bookmark in chapter 3 opens list index 2 at the
                    // saved start position. The position indexes the list from getBookMarksModels,
                    // which is the list the adapter was given until a toggle replaces it.
                    BookMarksModel bookMarksModel = getBookMarksModels().get(position);
                    ChapterModel chapterModel = NovelReadLocalTxtActivity.this.chapterModels.get(bookMarksModel.getChapterNum() - 1);
                    switchChapter(chapterModel, bookMarksModel.getStartPosition());
                }
            });
        }
        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                if (FunctionHelperUtil.isNetworkAvailable(NovelReadLocalTxtActivity.this)) {
                    showLoadingDialog();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", getNovelId());
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }

            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
            }
        });
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // isItemClick is raised before the purchase parameters are filled. Afterwards the
                // automatic-purchase flag is copied from the stored rack row into the in-memory
                // model.
                isItemClick = true;
                showLoadingDialog();
                downloadSingleChapterFile(rackBookModel, chapterModel);
                List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?",getNovelId(), UserTool.optUserId()).find(RackBookModel.class);
                NovelReadLocalTxtActivity.this.rackBookModel.setAutomaticPurchase(list.get(0).getAutomaticPurchase());
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
            }
        });
        sb_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the bar cannot be dragged until a smart
                // cut has run.
                if (!smartCurChapterIsRun) {
                    showToast("请先打开目录智能断章后使用");
                    return true;
                }
                return false;
            }
        });
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int mProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (chapterModels == null || chapterModels.size() == 0) {
                    return;
                }
                Logger.e("bug", "手动" + fromUser + "当前章节进度" + progress + "|" + sb_progress.getMax());
                try {
                    if (fromUser && mProgress != 0 && progress > mProgress) {

                    }
                    float pro = (float) progress / sb_progress.getMax();
                    if (ll_progress.getVisibility() != View.VISIBLE) {
                        ll_progress.setVisibility(View.VISIBLE);
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    String p = df.format(pro * 100.0);

                    float proII = (float) (progress + 1) / sb_progress.getMax();
                    String pI = df.format(proII * 100.0);

                    tv_progress.setText(p + "%");
                    // Progress counts chapters from 1, so one is taken off to get the list index:
                    // progress 5 gives index 4. A progress past the list size is lowered
                    // once more first, and anything below 0 falls back to the first chapter.
                    if (progress > chapterModels.size()) {
                        progress--;
                    }
                    progress--;
                    if (progress < 0) {
                        progress = 0;
                    }
                    Logger.e("kkk", progress + "=触发进度回调=" + p);
                    Logger.e("bug", fromUser + "|" + pI + "|" + progress + "=触发进度回调progress=" + p);
                    tv_chapter_name.setText(chapterModels.get(progress).getChapter_name());
                } catch (Exception e) {
                    Logger.e("bug", "异常:" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Jumps to the chapter under the released bar. Progress below 1 becomes 1, and
                // progress n opens index n minus 1 at start position 0. With one row or none there
                // is nothing to jump to.
                int progress = seekBar.getProgress();
                mProgress = progress;
                {
                    isItemClick = true;
                    Logger.e("bug", progress + "=停止拖动回调progress=" + progress);
                    if (progress < 1) {
                        progress = 1;//设置Progress基数为1,方便进度观察
                    }
                    if (chapterModels != null && !(chapterModels.size() <= 1)) {
                        ChapterModel chapterModel = chapterModels.get(progress - 1);
                        Logger.e("bug", progress + "=停止拖动回调progress=" + chapterModel);
                        switchChapter(chapterModel, 0);
                    }
                }

            }
        });

        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadLocalTxtActivity.this);
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                Logger.e("task", "==============字体更改回调==============");
                singlePageRender.changeFontSize(fontSize);
                switchChapter(singlePageRender.getNowChapter(), -1);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {

            }

            @Override
            public void changeBookBg(int type) {
                Logger.e("task", "==============背景切换==============");
                singlePageRender.changeBg(type);
                switchChapter(singlePageRender.getNowChapter(), -1);
            }
        });

        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadLocalTxtActivity.this);
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, bh);
                }
            }

            @Override
            public void changeDayOrNight() {
                Logger.e("task", "==============夜间模式切换==============");
                singlePageRender.changeDayOrNight();
                switchChapter(singlePageRender.getNowChapter(), -1);
            }


        });
        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            // Only modes 0 and 3 change the flip duration, to 800 and 0 ms; any other mode keeps
            // the current value.
            @Override
            public void changePageMode(int pageMode) {
                if (pageMode == 0) {
                    animateDuration = 800;
                    pfv_page.setAnimateDuration(animateDuration);
                } else if (pageMode == 3) {
                    animateDuration = 0;
                    pfv_page.setAnimateDuration(animateDuration);
                }
            }
        });
    }

    /**
     * Gives the page view this activity as context and progress listener, the rack model and the
     * current list. The list is still empty at this point, and later lists arrive through
     * notifyDatas.
     */
    private void setRenders() {
        pfv_page.setPageRender(this, getRackBookModel(), this.chapterModels, this);
        singlePageRender = pfv_page.getPageRender();
    }

    /**
     * Asks the renderer to move to the chapter. On success it closes the drawer and fakes a tap
     * with the animation set to 0, so the new page appears at once, then restores the duration.
     * Example: width 1080 and height 1920 give the point (721, 641), right of the screen middle.
     */
    private void switchChapter(ChapterModel chapterModel, int startPosition) {
        Logger.e("kkk", "#跳转位置#" + startPosition + "#-----------指定章节跳转#" + chapterModel);
        isItemClick = true;
        boolean isSucessI = singlePageRender.jumpChapterByNum(chapterModel.getChapter_num(), startPosition);
        if (isSucessI) {
            drawerLayoutOpen(false);
            pfv_page.setAnimateDuration(0);
            int x = mScreenWidth / 3 * 2 + 1;
            int y = mScreenHeight / 3 + 1;
            pfv_page.onFingerDown(x, y);
            pfv_page.onFingerUp(x, y);
            pfv_page.setAnimateDuration(animateDuration);
            Logger.e("kkk","执行翻页动画啊");
        }
        if (mLocalFiles != null) {
        }
    }

    /**
     * Reads the stored id from preferences on every call, then replaces it with the file path when
     * a local file is open. That path is the novel_id the chapter and bookmark rows are saved
     * under.
     */
    private String getNovelId() {
        setting = getSharedPreferences("userInfo", 0);
        novelId = setting.getString(NOVEL_ID, "");
        if (mLocalFiles != null) {
            novelId = mLocalFiles.absPath;
        }
        Logger.e("kkk", "获取小说id=" + novelId);
        return novelId;
    }

    /**
     * For a local file a new model is built on every call, so values written onto rackBookModel
     * elsewhere last only until the next call. Otherwise the stored rack row is loaded once. Any
     * exception, such as no stored row, gives null.
     */
    private RackBookModel getRackBookModel() {
        try {
            if (mLocalFiles != null) {
                this.rackBookModel = new RackBookModel();
                this.rackBookModel.length = mLocalFiles.getSize();
                this.rackBookModel.bookPath = mLocalFiles.absPath;
                this.rackBookModel.isLocalTxt = true;
                this.rackBookModel.novel_id = mLocalFiles.absPath;
                // The last chapter is stored per file path and user; -1 is read as nothing saved
                // and becomes chapter 1.
                int nowChapter = LocalSaveServ.getInt(getApplicationContext(), "key_read_chapter" + rackBookModel.bookPath + UserTool.optUserId());
                this.rackBookModel.nowChapter = nowChapter == -1 ? 1 : nowChapter;
                Logger.e("task", "本地阅读文章====================" + rackBookModel);
            } else if (rackBookModel == null) {
                this.rackBookModel = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).find(RackBookModel.class).get(0);
            }
        } catch (Exception e) {
            return null;
        }

        return rackBookModel;
    }

    /**
     * Queries only while the cached list is empty, ordered newest first by addDate. The rows are
     * appended to the same list object, so an adapter holding it sees them.
     */
    private ArrayList<BookMarksModel> getBookMarksModels() {
        if (bookMarksModels == null || bookMarksModels.size() == 0) {
            List<BookMarksModel> c = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
            bookMarksModels.addAll(c);
        }
        return bookMarksModels;
    }

    @Override
    public void onRefresh() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitChapterFileEvent event) {
        if (mLocalFiles != null) {
        }
    }

    /**
     * Type 0 carries the previous chapter and 1 the next, and a null chapter clears the stored
     * event. Either type clears the matching edge flag, even when its chapter is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InformChapterChangeEvent event) {
        if (event.getChangeType() == 0) {
            if (event.getChapterModel() == null) {
                beforChapterChangeEvent = null;
            } else {
                beforChapterChangeEvent = event;
            }
            isStart = false;
        } else if (event.getChangeType() == 1) {
            if (event.getChapterModel() == null) {
                nextChapterChangeEvent = null;
            } else {
                nextChapterChangeEvent = event;
            }
            isEnd = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEndOrStartEvent event) {
        if (event.getType() == 1) {
            isEnd = true;
        } else if (event.getType() == 0) {
            isStart = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_out:
                if (ResLibConfig.NEW_LOGICAL) {
                    finish();
                }
                break;
            case R.id.img_batch_download:
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络状态不佳");
                    return;
                }
                FreeChapterDialog f = new FreeChapterDialog(this,getRackBookModel());
                f.show();
                break;
            case R.id.img_book_detail:
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;
            case R.id.img_book_mark: {
                // The renderer describes the page on screen as a bookmark, which supplies the key
                // used in the query and the delete below.
                BookMarksModel bookMarksModel = singlePageRender.getMarksDetail();
                // A bookmark is identified by file, chapter, start position in the chapter and user.
                // Tapping the icon on a marked page deletes the bookmark, and tapping elsewhere adds one.
                List<BookMarksModel> list = DataSupport.where("novel_id = ? and chapterNum = ? and startPosition = ? and user_id = ?",
                        bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getChapterNum()), String.valueOf(bookMarksModel.getStartPosition()),UserTool.optUserId()).find(BookMarksModel.class);
                if (list.size() > 0) {
                    showToast("书签已删除");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                    DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and chapterNum = ? and startPosition = ? and user_id = ?",
                            bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getChapterNum()), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId());
                } else {
                    showToast("书签添加成功");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                    bookMarksModel.save();
                }
                // The list is reloaded by rackBookModel's novel id, which for a local file is its
                // path, the same key getNovelId gives.
                bookMarksModels = (ArrayList<BookMarksModel>)
                        DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                readBookMarksAdapter.setData(bookMarksModels);
            }
            break;
            case R.id.tv_pre:
                // Previous chapter: refused before a smart cut, on chapter 1, and when the
                // renderer cannot jump. On success, the same zero-duration synthetic tap as in
                // switchChapter shows the new page.
                ChapterModel chapterModel = singlePageRender.getNowChapter();
                int i = chapterModel.getChapter_num() - 2;
                if (ResLibConfig.NEW_LOGICAL) {
                    boolean isSuc;
                    if (!smartCurChapterIsRun) {
                        showToast("请先打开目录智能断章后使用");
                        return;
                    }
                    if (chapterModel.getChapter_num() == 1) {
                        showToast("当前已是第一章节");
                        return;
                    }
                    isSuc = singlePageRender.jumpPreviousChapter();
                    if (!isSuc) {
                        showToast("当前已是第一章节");
                        return;
                    }
                    pfv_page.setAnimateDuration(0);
                    int x = mScreenWidth / 3 * 2 + 1;
                    int y = mScreenHeight / 3 + 1;
                    pfv_page.onFingerDown(x, y);
                    pfv_page.onFingerUp(x, y);
                    pfv_page.setAnimateDuration(animateDuration);
                }
                break;
            case R.id.tv_next:
                try {
                    ChapterModel cc = singlePageRender.getNowChapter();
                    int n = cc.getChapter_num();
                    if (ResLibConfig.NEW_LOGICAL) {
                        boolean isSucess;
                        if (!smartCurChapterIsRun) {
                            showToast("请先打开目录智能断章后使用");
                            return;
                        }
                        // chapter_num is 1-based, so only a number beyond the row count is stopped
                        // here; refusing at the last chapter itself is left to jumpNextChapter.
                        if (n > chapterModels.size()) {
                            showToast("当前已是最后章节");
                            return;
                        }
                        isSucess = singlePageRender.jumpNextChapter();
                        if (!isSucess) {
                            showToast("当前已是最后章节");
                            return;
                        }

                        pfv_page.setAnimateDuration(0);
                        int x = mScreenWidth / 3 * 2 + 1;
                        int y = mScreenHeight / 3 + 1;
                        pfv_page.onFingerDown(x, y);
                        pfv_page.onFingerUp(x, y);
                        pfv_page.setAnimateDuration(animateDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            //目录
            case R.id.tv_directory:
                hideReadSetting();
                drawerLayoutOpen(true);
                break;
            case R.id.tv_pagemode:
                hideReadSetting();
                mPageModeDialog.show();
                break;
            case R.id.tv_setting:
                hideReadSetting();
                mSettingDialog.show();
                break;
            //亮度
            case R.id.tv_luminance:
                hideReadSetting();
                luminanceDialog.show();
                break;
            case R.id.v_fram:
                // Toggles the more panel and the v_fram overlay together. The detail and share
                // entries below hide both and reset the flags.
                if (isView) {
                    more.setVisibility(View.VISIBLE);
                    v_fram.setVisibility(View.VISIBLE);
                    isMore = false;
                    isView = false;
                } else {
                    more.setVisibility(View.GONE);
                    v_fram.setVisibility(View.GONE);
                    isMore = true;
                    isView = true;
                }
                break;
            case R.id.novel_datails:
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                more.setVisibility(View.GONE);
                v_fram.setVisibility(View.GONE);
                isMore = true;
                isView = true;
                break;
            case R.id.novel_share:
                more.setVisibility(View.GONE);
                v_fram.setVisibility(View.GONE);
                isMore = true;
                isView = true;
                // Builds a full-width dialog at the bottom of the screen. The QQ and Weibo entries
                // are hidden, and the other buttons send their taps back to this onClick.
                shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);
                ll_friend.setOnClickListener(this);
                ll_wx.setOnClickListener(this);
                ll_qq.setOnClickListener(this);
                ll_wb.setOnClickListener(this);
                ll_copy.setOnClickListener(this);
                Window shareWindow = shareDialog.getWindow();
                shareWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                shareWindow.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
                break;

            case R.id.ll_wx:
                // Types 1 and 2 are passed to the WeChat share helper for the two WeChat entries,
                // and the dialog is dismissed afterwards.
                ThirdPartyUtil.shareWeChat(this, 1, rackBookModel.getNovel_litpic(),
                        rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                if (shareDialog != null)
                    shareDialog.dismiss();
                break;
            case R.id.ll_friend:
                ThirdPartyUtil.shareWeChat(this, 2, rackBookModel.getNovel_litpic(),
                        rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                if (shareDialog != null)
                    shareDialog.dismiss();
                break;
            case R.id.rl_bookmark:
                // Switches the drawer from the catalog list to the bookmark list.
                rv_catalog.setVisibility(View.GONE);
                rv_bookmark.setVisibility(View.VISIBLE);
                isBookMark = true;
                break;
            case R.id.rl_batch_download:
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络状态不佳");
                    return;
                }
                FreeChapterDialog freeChapterDialog = new FreeChapterDialog(this,getRackBookModel());
                freeChapterDialog.show();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShow) {
                hideReadSetting();
                return true;
            }
            // An exception while checking the dialogs consumes the key, so the screen stays open.
            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return true;
                }
                if (mPageModeDialog.isShowing()) {
                    mPageModeDialog.hide();
                    return true;
                }
            }catch (Exception e){
                return true;
            }

            if (isDrawer) {
                drawerLayoutOpen(false);
                return true;
            }
            if (mLocalFiles != null) {
                return super.onKeyDown(keyCode, event);
            }
            if (getRackBookModel() != null && getRackBookModel().isAddRack()) {
                EventBus.getDefault().post(new BookRackEvent(200));
                ActivityTaskManager.getInstance().finisActivity(this);
            } else {
                if (rackBookModel == null) {
                    return super.onKeyDown(keyCode, event);
                }
                // The dialog's cancel button still posts a rack refresh and closes the reader; the
                // other button passes the book to addTOBookRack.
                final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTOBookRack(rackBookModel);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Tap test: the release point, cut to int, must equal the down point exactly.
            if ((int) event.getX() == downX && (int) event.getY() == downY) {
                if (!isShow) {
                    showReadSetting();
                    return true;
                } else {
                    hideReadSetting();
                }

                // The left half of the screen means previous chapter and the right half means
                // next. At an edge a toast is shown and no page turns.
                if (downX < mScreenWidth / 2) {
                    if (isStart) {
                        showToast("已经是第一章");
                        return true;
                    } else {
                        Logger.e("task", "=前一章=" + beforChapterChangeEvent);
                        if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                            ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                            // Chapter files are looked up as the chapter number plus .txt inside
                            // the book path. For a local text row the book path itself is the
                            // file, so this check passes whenever the file is still there.
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if(chapterModel.isLocalTxt){
                                file = new File(getRackBookModel().bookPath);
                            }
                            if (!file.exists()) {
                                // A missing file blocks the turn with the single-chapter buy
                                // dialog only when all of these hold: free_type is 0, the
                                // chapter's isfree is 1, and either automatic purchase is off or
                                // the last download reply reported code 400.
                                if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                    if (rackBookModel.getAutomaticPurchase() == 0) {
                                        buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                        return true;
                                    } else {
                                        if (isNotMoney) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        }
                                    }

                                }
                            } else {
                                // The file exists, so the stored event is cleared and the release
                                // goes on to the finger-up step.
                                beforChapterChangeEvent = null;
                            }
                        }
                    }
                } else {
                    if (isEnd) {
                        showToast("已经是最后一章");
                        return true;
                    } else {
                        Logger.e("task", "=下一章=" + nextChapterChangeEvent);
                        if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                            ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if(chapterModel.isLocalTxt){
                                file = new File(getRackBookModel().bookPath);
                            }
                            if (!file.exists()) {
                                if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                    if (rackBookModel.getAutomaticPurchase() == 0) {
                                        buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                        return true;
                                    } else {
                                        if (isNotMoney) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        }
                                    }

                                }
                            } else {
                                nextChapterChangeEvent = null;
                            }
                        }
                    }
                }
            }
            // Finishes a drag by releasing 1000 px beyond the real point in the drag direction.
            // Example: a drag from x 300 to 400 releases at 1400. A tap has no movement, so it
            // sends no finger-up here.
            if ((int) event.getX() - downX > 0) {
                pfv_page.onFingerUp(event.getX() + 1000, event.getY());
            } else if ((int) event.getX() - downX < 0) {
                pfv_page.onFingerUp(event.getX() - 1000, event.getY());
            }
            // Re-enables page following for the next gesture, after any block set during this one.
            pageFollowsFinger = true;
        } else {
            return mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downX = (int) e.getX();
        downY = (int) e.getY();
        pfv_page.onFingerDown(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (pfv_page == null) {
            Logger.e(TAG, "#pfv_page is Null#" + pfv_page);
        } else {
            // The first drag while the menu is open only closes the menu, and pageFollowsFinger stays false so
            // the page does not move until the finger is lifted.
            if (pageFollowsFinger && isShow) {
                hideReadSetting();
                pageFollowsFinger = false;
            } else {
                Logger.e(TAG, "=X移动翻页=" + distanceX);
                Logger.e(TAG, "=Y移动翻页=" + distanceY);
                float minMove = 1f;         //最小滑动距离
                float minVelocity = 0f;  //最小滑动速度
                float beginX = e1.getX();
                float endX = e2.getX();
                Logger.e(TAG, "=beginX=" + beginX);
                Logger.e(TAG, "=endX=" + endX);

                // A left drag means next chapter: the start x must exceed the current x by more
                // than minMove, and with minVelocity at 0 any nonzero scroll step passes. Example:
                // a start at 500 and a current x of 480 give 20, which counts as a left drag.
                if (beginX - endX > minMove && Math.abs(distanceX) > minVelocity) {//左滑
                    if (isEnd) {
                        if ((System.currentTimeMillis() - time) > 1000) {
                            showToast("已经是最后一章");
                            time = System.currentTimeMillis();
                        }
                        return true;
                    } else {
                        Logger.e(TAG, "=nextChapterChangeEvent=" + nextChapterChangeEvent);
                        if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                            ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if(chapterModel.isLocalTxt){
                                file = new File(getRackBookModel().bookPath);
                            }
                            // The file is there, so the event is cleared and following is allowed
                            // again, even if an earlier event in this gesture blocked it.
                            if (file.exists()) {
                                nextChapterChangeEvent = null;
                                pageFollowsFinger = true;
                            } else {
                                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                                    showToast("网络状态不佳无法加载书籍数据");
                                    pageFollowsFinger = false;
                                    return true;
                                }
                                // Once a blocked drag has cleared pageFollowsFinger, the remaining scroll
                                // events of that gesture are ignored until the finger is lifted.
                                if (!pageFollowsFinger) {
                                    return true;
                                }
                                if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                    // A rack length of the string 2 selects the whole-book buy
                                    // dialog. Other values use the single-chapter dialog under the
                                    // same rules as taps.
                                    if (getRackBookModel().getLength().equals("2")) {
                                        readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                        pageFollowsFinger = false;
                                        return true;
                                    } else {
                                        if (rackBookModel.getAutomaticPurchase() == 0) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            pageFollowsFinger = false;
                                            return true;
                                        } else {
                                            if (isNotMoney) {
                                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                                pageFollowsFinger = false;
                                                return true;
                                            }
                                        }

                                    }

                                }

                            }
                        }
                    }

                } else if (endX - beginX > minMove && Math.abs(distanceX) > minVelocity) {//右滑
                    Logger.e(TAG, "=第一章吗=" + isStart);
                    // The right drag mirrors the left drag, using the previous-chapter event and
                    // the first-chapter flag.
                    if (isStart) {
                        if ((System.currentTimeMillis() - time) > 1000) {
                            showToast("已经是第一章");
                            time = System.currentTimeMillis();
                        }
                        return true;
                    } else {
                        Logger.e(TAG, "=beforChapterChangeEvent=" + beforChapterChangeEvent);
                        if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                            ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if(chapterModel.isLocalTxt){
                                file = new File(getRackBookModel().bookPath);
                            }
                            if (!file.exists()) {
                                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                                    showToast("网络状态不佳无法加载书籍数据");
                                    pageFollowsFinger = false;
                                    return true;
                                }
                                if (!pageFollowsFinger) {
                                    return true;
                                }
                                if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                    if (getRackBookModel().getLength().equals("2")) {
                                        readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                        pageFollowsFinger = false;
                                        return true;
                                    } else {
                                        if (rackBookModel.getAutomaticPurchase() == 0) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            pageFollowsFinger = false;
                                            return true;
                                        } else {
                                            if (isNotMoney) {
                                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                                pageFollowsFinger = false;
                                                return true;
                                            }
                                        }

                                    }

                                }

                            } else {
                                beforChapterChangeEvent = null;
                                pageFollowsFinger = true;
                            }
                        }
                    }
                }
                // The page follows the finger only while pageFollowsFinger is true. A release in onTouchEvent
                // sets it back to true for the next gesture.
                if (pageFollowsFinger) {
                    pfv_page.onFingerMove(e2.getX(), e2.getY());
                }
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pfv_page != null) {
            pfv_page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pfv_page.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Destroys the renderer, taking it from the page view when the field was never set.
     */
    public void destoryReader(){
        if(singlePageRender != null){
            singlePageRender.destroy();
        }else{
            if(pfv_page != null){
                singlePageRender = pfv_page.getPageRender();
                singlePageRender.destroy();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocalFiles != null){
            destoryReader();
            mLocalFiles  = null;
            ChapterModel.MAX_CHARS_SIZE = 0L;
            ChapterModel.SKIPS.clear();
        }
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }

        super.onDestroy();
    }

    /**
     * Same local day: the instants must be less than a day apart and map to the same day number in
     * toDay. Example: 23:00 and 01:00 the next day are two hours apart but fall on different day
     * numbers, so the result is false.
     */
    private boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * Adds the default zone's offset at that instant before dividing by the milliseconds in a day,
     * so the day number counts local days rather than UTC days.
     */
    private long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    /**
     * Starts the smart chapter cut on a pool thread unless it already ran. For a local file the
     * cut runs again while the catalog has not been built, even if the flag is set. delTask is
     * cleared first, so a stale dismissal does not drop the new result.
     */
    public void samrtChurtChapterLogical() {
        if(mLocalFiles != null) {
            if(catalogAdapter != null && smartCurChapterIsRun) return;
        }else{
            if (smartCurChapterIsRun) {
                return;
            }
        }
        delTask = false;
        showTipsLoading();
        ThreadPoolProxy.POOL.executeTask(task);
    }

    /**
     * Dismissing also fires the listener set in showTipsLoading, so delTask becomes true after
     * every finished run; samrtChurtChapterLogical clears it before the next one.
     */
    private void hideTipsLoading() {
        if (mLoadingDialogs != null) {
            mLoadingDialogs.dialog.dismiss();
        }
    }

    /**
     * Cut task, run on a pool thread, reporting back only through mHandler. It sends -2 when there
     * is no file or the result was dropped, -1 when the cut found no chapters, and 0 after new
     * rows were saved and pushed to the renderer.
     */
    Runnable task = new Runnable() {
        @Override
        public void run() {
            if(mLocalFiles == null) {
                NovelReadLocalTxtActivity.this.mHandler.sendEmptyMessage(-2);
            }else{
                String path = mLocalFiles.absPath;
                // The character count is saved per file path before cutting and becomes maxCount
                // on each new row.
                long maxCharSize = SmartChutChapter.getFileCharSize(path);
                LocalSaveServ.saveLong(ResLibConfig.CONTEXT, "key_local_txt_max_size" + path, maxCharSize);
                HashMap<Integer, Smart> result = SmartChutChapter.smartCurtChapterII(path, maxCharSize);
                if (Thread.currentThread().isInterrupted()) {
                    Logger.e("kkk", "call： 你取消我干啥？");
                }
                // The tips dialog was dismissed during the cut, so the result is dropped and only
                // the dialog is closed.
                if (delTask) {
                    delTask = false;
                    NovelReadLocalTxtActivity.this.mHandler.sendEmptyMessage(-2);
                } else {
                    // No chapters were found, so the saved rows for this file and user are
                    // deleted. The in-memory rows are then marked as cut and saved. The query
                    // afterwards only feeds the log.
                    if (result.isEmpty()) {
                        DataSupport.deleteAll(ChapterModel.class, "novel_id = ? and user_id = ?", mLocalFiles.absPath, UserTool.optUserId());
                        for (ChapterModel m : chapterModels) {
                            m.setSmartCutRuned(true);
                            m.save();
                            Logger.e("kkk", m + "");
                        }
                        ArrayList<ChapterModel> list = (ArrayList<ChapterModel>)DataSupport.where("novel_id = ? and user_id = ?", mLocalFiles.absPath, UserTool.optUserId())
                                .order("chapter_num asc")
                                .find(ChapterModel.class);
                        Logger.e("kkk", chapterModels.size() + "|查找是结果|" + list.size());
                        for (ChapterModel n : list) {
                            Logger.e("kkk", "查找结果:" + n);
                        }
                        NovelReadLocalTxtActivity.this.mHandler.sendEmptyMessage(-1);
                    } else {
                        ArrayList<ChapterModel> cutModels = new ArrayList<>();
                        // PAGES becomes {chapter count, 0}, matching what getIntentDataII sets
                        // when it loads saved rows.
                        ChapterModel.PAGES = new int[]{result.size(), 0};
                        DataSupport.deleteAll(ChapterModel.class, "novel_id = ?  and user_id = ?", mLocalFiles.absPath, UserTool.optUserId());
                        // Result keys are read from 1 up to the map size. A missing key is
                        // skipped, so cutModels can be shorter than PAGES[0].
                        for (int i = 1; i <= result.size(); i++) {
                            if(Thread.currentThread().isInterrupted()){
                                Logger.e("kkk", "call： 你取消我干啥？");
                            }
                            Smart smart = result.get(i);
                            if (smart != null) {
                                ChapterModel mChapterModel = new ChapterModel();
                                boolean save = smart.save();
                                Logger.e("kkk", "保存状态" + save);
                                mChapterModel.chapter_num = smart.page;
                                mChapterModel.chapter_name = smart.chapterName;
                                mChapterModel.isLocalTxt = true;
                                mChapterModel.setSmart(smart);
                                mChapterModel.setMaxCount(maxCharSize);
                                mChapterModel.novel_id = path;
                                mChapterModel.read_url = path;
                                mChapterModel.setSmartCutRuned(true);
                                mChapterModel.shoNowChapterSize = smart.getLength();
                                // SKIPS is keyed by the loop index here, while getIntentDataII
                                // keys it by smart.page when it loads the same rows.
                                ChapterModel.SKIPS.put(i, smart.end);
                                boolean isSuccess = mChapterModel.save();
                                Logger.e("kkk", mChapterModel.getChapter_name()+"|保存结果|"+isSuccess);
                                cutModels.add(mChapterModel);
                            }
                        }
                        ArrayList<ChapterModel> list = (ArrayList<ChapterModel>)DataSupport.where("novel_id = ? and user_id = ?", mLocalFiles.absPath, UserTool.optUserId())
                                .order("chapter_num asc")
                                .find(ChapterModel.class, true);
                        Logger.e("kkk", "查找是结果|" + list.size());
                        for (ChapterModel n : list) {
                            Logger.e("kkk", "查找结果:" + n);
                        }
                        // The new list replaces the field from this pool thread. It goes to the
                        // renderer before message 0 tells the handler to rebuild the catalog.
                        chapterModels = cutModels;
                        smartCurChapterIsRun = true;
                        if (pfv_page != null) {
                            ChapterModel.MAX_CHARS_SIZE = maxCharSize;
                            singlePageRender.notifyDatas(chapterModels);
                            Logger.e("kkk", "分页:" + chapterModels.size() + "=======本地文件分页=" + result.size() + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
                            pfv_page.requestRender();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    };

    /**
     * Shows the tips dialog with its text cycling through three frames. Its dismiss listener sets
     * delTask and asks the pool to remove the task. A run already under way still reaches its
     * delTask check and drops its result.
     */
    private void showTipsLoading() {
        mLoadingDialogs = LoadingDialogs.of(this, new BaseBottomDialogII.DealListener() {
                        public RelativeLayout mCommonContainerLayout;
                        public LoadingII mCommonLoadingFuncView;
                        public ITextView mTipsFuncTv;
                        @Override
                        public void onDeal(View view,final Dialog dialog) {
                            mCommonContainerLayout = (RelativeLayout) view.findViewById(R.id.common_container_layout);
                            mCommonLoadingFuncView = (LoadingII) view.findViewById(R.id.common_loading_func_view);
                            mTipsFuncTv = (ITextView) view.findViewById(R.id.tips_func_tv);
                            mTipsFuncTv.attachColor(Res.getColor(ResLibConfig.CONTEXT, R.color.color_48C0A3))
                                    .attach(new String[]{"智能断章中.", "智能断章中..", "智能断章中..."}).performAnim();
                        }
                    });
            if (mLoadingDialogs.dialog != null){
                mLoadingDialogs.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger.e("kkk","删除任务===========");
                        NovelReadLocalTxtActivity.this.delTask = true;
                        ThreadPoolProxy.POOL.removeTask(task);
                    }
                });
            }
    }

    /**
     * Runs the handler side of the cut task and of the row load. -2 only closes the tips dialog.
     * -1 and 0 show a result toast, close the dialog and rebuild the catalog. 1 closes the dialog
     * and rebuilds the catalog.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.e("HandlerHelper", "===消息到来===>>>" + msg.what);
        switch (msg.what) {
            case -2:
                hideTipsLoading();
                break;
            case -1:
                Tools.showToast("智能断章失败");
                hideTipsLoading();
                mulu();
                break;
            case 0:
                Tools.showToast("智能断章成功");
                // After a successful cut, the saved reading position is set to -1 and the chapter
                // to 1 for this file and user, since chapter numbers saved under the old split now
                // refer to different rows.
                if (mLocalFiles != null) {
                    LocalSaveServ.saveInt(ResLibConfig.CONTEXT, "key_read_position" + mLocalFiles.absPath + UserTool.optUserId(), -1);
                    LocalSaveServ.saveInt(ResLibConfig.CONTEXT, "key_read_chapter" + mLocalFiles.absPath + UserTool.optUserId(), 1);
                }
                hideTipsLoading();
                mulu();
                break;
            case 1:
                hideTipsLoading();
                mulu();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Builds a fresh catalog adapter over the current list with the book name and resets the seek
     * bar max to the row count. A row tap jumps to that chapter at start position 0, reading
     * chapterModels at the moment of the tap.
     */
    private void mulu() {
        catalogAdapter = new ReadLocalCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, getRackBookModel().getNovel_name());
        sb_progress.setMax(chapterModels.size());
        rv_catalog.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                ChapterModel chapterModel = chapterModels.get(position);
                switchChapter(chapterModel, 0);
                drawerLayoutOpen(false);
            }
        });
    }

    /**
     * Opening the drawer also calls the smart cut, which returns at once under the conditions it
     * checks.
     */
    private void drawerLayoutOpen(boolean isOpen) {
        if (isOpen) {
            drawer_layout.openDrawer(Gravity.START);
            isDrawer = true;
            samrtChurtChapterLogical();
        } else {
            drawer_layout.closeDrawer(Gravity.START);
            isDrawer = false;
        }
    }

    /**
     * Plays the exit animation on both bars and hides them. On devices without a navigation bar,
     * immersive sticky flags then hide the status bar and any transient navigation until the user
     * swipes.
     */
    private void hideReadSetting() {
        isShow = false;
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(topAnim);
        rl_layout_title.startAnimation(topAnim);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        if(!checkDeviceHasNavigationBar(this)){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Hides the progress label and, on devices without a navigation bar, lets the status bar show
     * again. Both bars come in with the enter animation after 50 ms.
     */
    private void showReadSetting() {
        ll_progress.setVisibility(View.GONE);
        isShow = true;
        if(!checkDeviceHasNavigationBar(this)){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The Handler is built on the UI thread, so its delayed runnable already runs there, and
        // runOnUiThread then runs the animation directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation topAnim = AnimationUtils.loadAnimation(NovelReadLocalTxtActivity.this, R.anim.dialog_top_enter);
                        rl_bottom.startAnimation(topAnim);
                        rl_layout_title.startAnimation(topAnim);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_layout_title.setVisibility(View.VISIBLE);
                    }
                });

            }
        }, 50);

    }

    /**
     * Fills buyChapterMap with the novel nid, buy type 3, the company type and the chapter's
     * number and name.
     */
    private void downloadSingleChapterFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        buyChapterMap.put("novel_nid", rackBookModel.getNovel_nid());
        buyChapterMap.put("buy_type", "3");
        buyChapterMap.put("company_type", rackBookModel.getCompany_type());
        buyChapterMap.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
        buyChapterMap.put("chapter_name", chapterModel.getChapter_name());
    }

    private void addTOBookRack(RackBookModel rackBookModel) {
        HashMap<String, String> p = new HashMap<>();
        p.put("token", ((MyApplication) getApplication()).getToken());
        p.put("novel_id", rackBookModel.getNovel_id());
    }

    /**
     * Builds one HTTP callback that dispatches replies and errors by request id.
     */
    public void initNetCallback() {
        new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // A whole-book reply with code 200 starts a batch download from each entry's URL
                // and number, and a Timer posts RefreshReadCatalogEvent after 4000 ms. Any other
                // code closes the loading dialog and shows the server message. Parse errors are
                // ignored.
                if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            List<String> urls = new ArrayList<>();
                            List<String> names = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                urls.add(url);
                                names.add(name);
                            }
                            NovelDownloadUtil.getInstance(NovelReadLocalTxtActivity.this).startDownload(urls, names, getRackBookModel().getNovel_name());
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(task, 4000);
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {

                    }
                } else if (id == ADD_BOOK_TO_RACK) {
                    // Marks the stored rack row as added, posts a rack refresh and closes the
                    // reader.
                    showToast("添加成功");
                    ContentValues values = new ContentValues();
                    values.put("isAddRack", true);
                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", getRackBookModel().getNovel_id(), UserTool.optUserId());
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                } else if (id == GET_CATALOG_LIST) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // free_type comes from the data object only on code 200; any other
                            // code sets it to 1.
                            free_type = json.getInt("free_type");
                        } else {
                            free_type = 1;
                        }
                    } catch (Exception e) {
                        free_type = 1;
                    }
                } else if (id == DOWNLOAD_FREE_BOOK) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first entry is used. Its num is a 1-based chapter number,
                            // so num 5 selects chapterModels index 4 for the download.
                            JSONObject j = jsonArray.getJSONObject(0);
                            String url = j.getString("chapter_download_url");
                            int num = j.getInt("num");
                            if (getRackBookModel() != null || getRackBookModel().getNovel_name() != null) {
                                BookFileDownload.downloadSingleChapter(url, getRackBookModel(), chapterModels.get(num - 1));
                            }
                        } else if (jsonObject.getInt("code") == 400) {
                            // Code 400 sets isNotMoney, which later makes page turns show the buy
                            // dialog even with automatic purchase on.
                            isNotMoney = true;
                        }
                    } catch (Exception e) {

                    }
                    // Any reply, whatever its code, resets the retry count and clears the purchase
                    // parameters.
                    retryCount = 0;
                    buyChapterMap.clear();
                } else if (id == ADD_BOOK_TO_RACK) {
                    try {
                        showToast("添加成功");
                        ContentValues values = new ContentValues();
                        values.put("isAddRack", true);
                        values.put("reading_progress", tv_progress.getText().toString());
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", getRackBookModel().getNovel_id(), UserTool.optUserId());
                        EventBus.getDefault().post(new BookRackEvent(200));
                        ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                    } catch (Exception e) {
                        showToast("网络异常,请稍后再试");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (id == ADD_BOOK_TO_RACK) {
                    showToast("网络异常,请稍后再试");
                } else if (id == DOWNLOAD_FREE_BOOK) {
                    // Counts errors up to 3; the fourth error resets the count to 0.
                    if (retryCount < 3) {
                        retryCount++;

                    } else {
                        retryCount = 0;
                    }
                } else if (id == GET_CATALOG_LIST) {
                    free_type = 1;
                }
            }
        };
    }



    /**
     * Renderer callback on a page change, moved to the UI thread. The seek bar takes the chapter
     * number, and the label shows that number over the max: chapter 3 of 40 gives 7.50%. The
     * bookmark icon turns green when a saved bookmark matches this chapter and the page's start
     * position.
     */
    @Override
    public void changeProgress(final ChapterModel chapterModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("bug", "当前章节:" + String.valueOf(chapterModel));
                tv_chapter_name.setText(chapterModel.getChapter_name());
                Logger.e("bug", "当前章节进度" + chapterModel.chapter_num + "|" + sb_progress.getMax());
                // When the value changes, setProgress also fires onProgressChanged with fromUser
                // false, which rewrites the label and the chapter name.
                sb_progress.setProgress(chapterModel.chapter_num);
                try {
                    float pro = (float) chapterModel.chapter_num / sb_progress.getMax();
                    DecimalFormat df = new DecimalFormat("0.00");
                    String p = df.format(pro * 100.0);
                    tv_progress.setText(p + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ll_progress.getVisibility() != View.VISIBLE) {
                    ll_progress.setVisibility(View.VISIBLE);
                }

                // The novel id and start position come from the renderer's page description, while
                // the chapter number comes from the reported chapter.
                BookMarksModel bookMarksModel = singlePageRender.getMarksDetail();
                List<BookMarksModel> list = DataSupport.where("novel_id = ? and startPosition = ? and chapterNum = ? and user_id = ?",
                        bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getStartPosition()),
                        String.valueOf(chapterModel.getChapter_num()),UserTool.optUserId()).find(BookMarksModel.class);
                if (list != null && list.size() > 0) {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                } else {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                }
            }
        });

    }

    @Override
    public void showLoading() {
        if(this.mLoadingII != null) {
            this.mLoadingII.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if(this.mLoadingII != null) {
            this.mLoadingII.setVisibility(View.GONE);
        }
    }

    @Override
    public void doEvents(EventBusUtils.Events event) {
        super.doEvents(event);
        switch (event.cmd) {
            case Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING:
                showLoading();
                break;
            case Keys.KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING:
                hideLoading();
                break;
        }
    }
}
