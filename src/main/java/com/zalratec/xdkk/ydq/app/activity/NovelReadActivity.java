/*
 * Runs the reading screen for one book: it loads the book record and chapter rows from LitePal,
 * hands them to the page-flip renderer, and moves between chapters on swipes, taps, toolbar
 * buttons, catalog, bookmarks and the progress bar. A chapter opens directly when free_type is 1,
 * or when its isfree is 0 and its <chapter_num>.txt file exists under the book path; otherwise a
 * download request, a purchase dialog or a paid-chapter preview is chosen. Request results come
 * back through the callback built in initNetCallback, keyed by request id. EventBus events such as
 * CacheFileEndEvent then jump to the chapter and refresh the catalog, writing state that the touch
 * handlers read.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.bean.ChangePrams;
import com.base.bean.CommonObjResp;
import com.base.compat.StatusBarCompat;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.pop.PopWinShare;
import com.base.util.JumperHelper;
import com.base.util.PhoneUtils;
import com.base.util.Tools;
import com.base.widget.LoadingII;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.helper.ShareHelper;
import com.zalratec.xdkk.ydq.app.model.ChapterPreviousModel;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.readlogical.helper.Bmps;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.view.CustomDrawerLayout;
import com.zalratec.xdkk.ydq.app.view.novelreadview.download.NovelDownloadUtil;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.CacheFileEndEvent;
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
import com.zalratec.xdkk.ydq.app.widget.ChapterPreviousView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 阅读页
 */
public class NovelReadActivity extends BaseActivity implements GestureDetector.OnGestureListener, SinglePageRender.ReadProgressUpdate {

    /**
     * Request id for addUserBuyChapterInfo, which is used for free and paid chapters alike; its
     * reply carries one chapter's download URL, and onError resends it up to three times.
     */
    public static final int DOWNLOAD_FREE_BOOK = 201;
    /**
     * Request id for the chapter-list call sent from initData; in this class its reply does
     * nothing but set free_type.
     */
    public static final int GET_CATALOG_LIST = 7002;
    /**
     * Static, so other classes see it and it survives between instances until onDestroy resets it
     * to 0. A value of 1 makes the isfree checks in this class pass, so chapters open without any
     * purchase step. It is set from data.free_type in the catalog reply, and forced to 1 when that
     * reply fails, has a code other than 200, or cannot be parsed.
     */
    public static int free_type = 0;
    /**
     * Lifecycle marker other classes can read: -1 initially and after onDestroy, 0 after onStart
     * or onPause, 1 after onResume.
     */
    public static int IS_OPENED = -1;
    public static final int UPLOAD_USER_CHAPTER = 7009;
    /**
     * Request id for addBooksByNid; a success marks the rack row as added in the database,
     * notifies the rack screen and closes this screen.
     */
    public final int ADD_BOOK_TO_RACK = 8001;
    /**
     * Request id for buying the whole book; a code 200 reply lists chapter URLs that are handed to
     * NovelDownloadUtil in a single batch.
     */
    private final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 104;
    /**
     * Request id for the Welfare/addReadbooks report that onDestroy sends once the day's reading
     * passes READ_TIME.
     */
    public static final int UPLOAD_USER_READ_TIME = 7038;
    /**
     * Extra keys written by the openBook overloads and read back in getIntentData.
     */
    private static final String NOVEL_ID = "novel_id";
    private static final String SOURCE = "source";

    /**
     * Daily reading threshold in milliseconds: 1,800,000 ms is 30 minutes. onDestroy compares both
     * the session length and the day's accumulated readTime against it.
     */
    public static final long READ_TIME = 1800000;
    /**
     * Set in onDestroy from the last chapter shown: true when its number is below 10. It is static
     * so other screens can read it after this one has closed.
     */
    public static boolean isOpenAlertDialog = false;
    int now_page = 0;
    /**
     * 加载中的
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * 本地数据库查询
     */
    private ArrayList<ChapterModel> chapterModelList = new ArrayList<>();
    /**
     * Renderer taken from pfv_page after setPageRender. Chapter jumps, font, background and
     * day/night changes go through it, and its getNowChapter supplies the current chapter number
     * to the buttons and swipe handlers.
     */
    private SinglePageRender singlePageRender;
    /**
     * Bookmark rows for this book and user, newest first. getBookMarksModels fills it lazily, and
     * the bookmark toggle in onClick replaces it after each change.
     */
    private ArrayList<BookMarksModel> bookMarksModels = new ArrayList<>();
    private PageFlipView pfv_page;
    /**
     * Cached book record. getRackBookModel fills it on first use and returns the same object
     * afterwards, so later database changes are not seen unless a field is copied over, as
     * startBuyChapter does for automaticPurchase.
     */
    private RackBookModel rackBookModel;
    private RelativeLayout rl_out;
    private TextView tv_pagemode;
    private SeekBar sb_progress;
    private ImageView img_book_mark;
    private TextView tv_luminance;
    private RelativeLayout rl_layout_title;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_batch_download;
    /**
     * True while the top and bottom menu bars are shown. Taps toggle it; the back key and the
     * first scroll hide the bars before doing anything else.
     */
    private boolean isShow;
    private TextView tv_next;
    private TextView tv_setting;
    private TextView tv_pre;
    private CustomDrawerLayout drawer_layout;
    private RecyclerView rv_catalog;
    private ReadBookMarksAdapter readBookMarksAdapter;
    private LinearLayout ll_progress;
    private TextView tv_chapter_name;
    private TextView tv_progress;
    private ReadAllBookBuyDialog readAllBookBuyDialog;
    private BuySingelChapterDialog buySingelChapterDialog;
    private RecyclerView rv_bookmark;
    private ImageView img_book_detail;
    /**
     * True while the drawer shows the bookmark list instead of the catalog; it decides whether the
     * sort button switches views or reverses the order.
     */
    private boolean isBookMark;
    private SettingDialog mSettingDialog;
    private LuminanceDialog luminanceDialog;
    private PageModeDialog mPageModeDialog;
    private RelativeLayout rl_catalog_sort;
    private TextView tv_directory;
    private RelativeLayout rl_bookmark;
    private ReadCatalogAdapter catalogAdapter;
    private ImageView img_batch_download;
    private String novelId;
    /**
     * Guards firstTaskRuning so the opening chapter is chosen once; it is cleared at the end of
     * that block whichever branch ran.
     */
    boolean isInit = true;
    /**
     * Set by a ReadEndOrStartEvent of type 0 and cleared by an InformChapterChangeEvent of type 0.
     * While true, backward taps and swipes only show a toast.
     */
    private boolean isStart;
    /**
     * Set by a ReadEndOrStartEvent of type 1 and cleared by an InformChapterChangeEvent of type 1.
     * While true, forward taps and swipes only show a toast.
     */
    private boolean isEnd;
    /**
     * Mirrors the drawer state: drawerLayoutOpen sets it, the drawer's close callback clears it,
     * and the back key reads it.
     */
    private boolean isDrawer;
    /**
     * Last InformChapterChangeEvent describing the chapter before the current one, or null. The
     * touch handlers use it to decide whether a backward page turn needs a purchase or a download.
     * They drop it once the chapter's file is on disk.
     */
    private InformChapterChangeEvent beforChapterChangeEvent;
    /**
     * Last InformChapterChangeEvent describing the chapter after the current one, or null; used
     * the same way as beforChapterChangeEvent for forward page turns.
     */
    private InformChapterChangeEvent nextChapterChangeEvent;
    private ImageView mMoreImgFuncIv;
    /**
     * Built on the first press of the more button and reused afterwards; cancel() dismisses it on
     * every ACTION_DOWN.
     */
    PopWinShare mPopWinShare;
    /**
     * 收费章节预览界面
     */
    private ChapterPreviousView mChapterPreviousView;
    /**
     * Optional origin tag from openBook. A value of "1" selects its own analytics event, and any
     * non-empty value prefixes the reported source string.
     */
    private String source;
    /**
     * Screen size in pixels from the default display, read in initFunction. It sets the one-third
     * swipe threshold on the preview and the point used for synthetic taps.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set to true when a chapter request replies with code 400, and not cleared anywhere in this
     * class. From then on, auto-purchase paths show the purchase dialog or preview instead of
     * requesting the chapter directly.
     */
    private boolean isNotMoney = false;
    /**
     * Counts error retries of the single-chapter request. It returns to 0 when any reply arrives
     * or after the third retry also fails.
     */
    private int retryCount;
    private int catalogRetryCount;
    private int color;
    private LinearLayout ll_style_fame;
    /**
     * isMore and isView are toggled together with the more panel. isView true means the panel is
     * hidden and the next v_fram click shows it.
     */
    private boolean isMore = true;
    private boolean isView = true;
    /**
     * Holds a chapter index (a position in chapterModels) under key 125. The swipe handler on the
     * paid preview uses it to step from one locked chapter to the next; hidePreviousChapterContent
     * clears it.
     */
    public SparseArray<Integer> jumps = new SparseArray<>();
    /**
     * Running target index for a tv_pre click that runs while tv_pre's tag is jump_chapter_cmd; 0
     * means it has not been set.
     */
    public int mPreChapter = 0;

    /**
     * All four callbacks are empty; closing is tracked through drawer_layout.commonCallBackI
     * instead.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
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
    };
    /**
     * Timestamp of the last accepted next-chapter click. Both chapter buttons ignore presses
     * within 1500 ms of it.
     */
    private long clickTime = 0;
    /**
     * Kept as a field so a failed single-chapter request can be resent with the same parameters;
     * it is cleared once a reply arrives.
     */
    private HashMap<String, String> buyChapterMap = new HashMap<>();
    /**
     * The userInfo preferences. They hold the current novel_id and the daily reading counters
     * readDay, readTime and isUpload.
     */
    private SharedPreferences setting;

    /**
     * Starts the reader for novelId and returns false without starting anything when the id is
     * empty. A Boolean as the first extra value is passed as key_boolean, which getIntentData
     * stores in reading; other types are ignored. FLAG_ACTIVITY_CLEAR_TOP clears activities above
     * an existing instance in the task.
     */
    public static boolean openBook(Context context, String novelId, Object... datas) {
        boolean result = false;
        if (!TextUtils.isEmpty(novelId)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, NovelReadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (datas != null && datas.length > 0) {
                if (datas[0] instanceof Boolean) {
                    bundle.putBoolean("key_boolean", (Boolean) datas[0]);
                }
            }

            bundle.putString(NOVEL_ID, novelId);
            intent.putExtras(bundle);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Same as the varargs form with no extras, so reading stays false.
     */
    public static boolean openBook(Activity context, String novelId) {
        boolean result = false;
        if (!TextUtils.isEmpty(novelId)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, NovelReadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle.putString(NOVEL_ID, novelId);
            intent.putExtras(bundle);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Stores the origin tag under SOURCE only when it is non-empty; otherwise getIntentData reads
     * null for source.
     */
    public static boolean openBook(Activity context, String source, String novelId) {
        boolean result = false;
        if (!TextUtils.isEmpty(novelId)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, NovelReadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle.putString(NOVEL_ID, novelId);

            if (!Tools.isEmpty(source)) {
                bundle.putString(SOURCE, source);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Registers with EventBus before data loads, so CacheFileEndEvent,
        // InformChapterChangeEvent and the sticky login event can reach this instance; onDestroy
        // unregisters. NovelInfoActivity.isRead is raised as a static flag for that screen.
        setContentView(R.layout.activity_novel_read);
        EventBus.getDefault().register(this);
        NovelInfoActivity.isRead = true;
        showLoadingDialog();
        StatusBarCompat.setStatusBarFullScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pfv_page != null) {
            // The page view is paused and resumed in step with the activity, paired with onPause.
            pfv_page.onResume();
        }
        IS_OPENED = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IS_OPENED = 0;
    }

    /**
     * 首次进入时执行的操作
     */
    private void firstTaskRuning() {
        // Opens the saved nowChapter once, after the local text reader sends HIDE_LOADING through
        // doEvents. chapterModels must already hold the rows loaded in initView, because
        // nowChapter - 1 is used as an index. An empty list or a nowChapter of 0 throws, and the
        // catch shows a toast and closes the screen.
        try {
            if (isInit) {
                final RackBookModel model = getRackBookModel();
                final int nowChapter = model.getNowChapter();
                File file = new File(model.getBookPath() + "/" + nowChapter + ".txt");
                // Chapter numbers are used as 1-based positions: nowChapter 12 reads
                // chapterModels.get(11).
                final ChapterModel chapterModel = chapterModels.get(nowChapter - 1);
                Logger.e("bugs", "|" + chapterModel + "|");
                // A local file means the chapter was fetched before. It is therefore marked free
                // (isfree 0) and its number aligned with nowChapter before saving, which lets
                // switchChapter open it without a purchase check.
                if (file.exists()) {
                    if (chapterModel != null) {
                        Logger.e("bugs", "免费吗?" + chapterModel.getIsfree());
                        final long start = System.currentTimeMillis();
                        chapterModel.setIsfree(0);
                        int chapter_num = chapterModel.chapter_num;
                        if (chapter_num != nowChapter) {
                            chapterModel.chapter_num = nowChapter;
                        }
                        chapterModel.save();
                        long end = System.currentTimeMillis();
                        Logger.e("bugs", chapterModel.getIsfree() + "##个解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
                        Logger.e("bugs", chapterModel + "#文件存在,切换章节吆西#" + file.getAbsolutePath());
                        switchChapter(chapterModel, -1);
                    }
                } else {
                    // No file yet: with isItemClick false, the CacheFileEndEvent for this download
                    // does not jump pages. It only marks the chapter readable and refreshes the
                    // catalog.
                    isItemClick = false;
                    Logger.e("bugs", "#下载文件吧,文件不存在#");
                    downloadSingleChapterFile(getRackBookModel(), chapterModel);
                }
                // Cleared even after the download branch, so later HIDE_LOADING events do not
                // repeat the opening step.
                isInit = false;
            }
        } catch (Exception e) {
            showToast("书籍信息加载异常请稍后再试" + e);
            Logger.e("bugs", "长度:" + chapterModels.size() + "书籍信息加载异常请稍后再试" + e);
            ActivityTaskManager.getInstance().finisActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pfv_page != null) {
            pfv_page.onPause();
        }
        IS_OPENED = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The static flags are reset first, so other screens see the reader as gone even if the
        // steps below fail.
        IS_OPENED = -1;
        free_type = 0;
        super.onDestroy();
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }
        // Everything from here to the catch shares one try with an empty catch. An exception at
        // any step skips the rest, including the reading-time bookkeeping and the chapter report.
        // The EventBus post and unregister after the block still run.
        try {
            ChapterModel model = singlePageRender.getNowChapter();
            if (model != null) {
                // Example: leaving on chapter 9 sets isOpenAlertDialog to true, leaving on chapter
                // 10 sets it to false.
                isOpenAlertDialog = model.getChapter_num() < 10 ? true : false;
            }
            buySingelChapterDialog.dismiss();
            if (singlePageRender != null) {
                singlePageRender.destroy();
            } else {
                singlePageRender = pfv_page.getPageRender();
                singlePageRender.destroy();
            }
            // Session length since initData. The branches keep three preferences: readDay (when
            // the counters were last reset), readTime (milliseconds read that day) and isUpload
            // (whether the day's report went out). A report goes out at most once per local day,
            // once the session or the day's total passes READ_TIME.
            long duration = System.currentTimeMillis() - readStartTime;
            // With no saved readDay the default 0 is compared, which is never the same day as now,
            // so the first session takes the new-day branches.
            final boolean sameDay = isSameDayOfMillis(System.currentTimeMillis(), setting.getLong("readDay", 0));
            // Example: a 40-minute session on the same day with isUpload false sends the report
            // and stores readTime as 40 minutes. If isUpload is already true, nothing is written.
            if (duration >= READ_TIME) {
                if (sameDay) {
                    boolean isUpload = setting.getBoolean("isUpload", false);
                    if (!isUpload) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }

                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", duration).commit();
                    }
                } else {
                    // A long session on a new day reports unconditionally and restarts the day's
                    // counters at this session.
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                        map.put("token", ((MyApplication) mApp).getToken());
                    }

                    map.put("platform", "2");
                    map.put("channel", FunctionHelperUtil.getChannel(this));
                    startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", true).commit();
                    setting.edit().putLong("readTime", duration).commit();
                }
            } else {
                // Example: 10 minutes now plus 25 stored makes 35, which is over 30, so the report
                // goes out if not yet sent. With 15 stored, the 25-minute total is saved instead.
                if (sameDay) {
                    long readTime = setting.getLong("readTime", 0);
                    if (readTime + duration > READ_TIME && !setting.getBoolean("isUpload", false)) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }

                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", duration).commit();
                    } else
                        setting.edit().putLong("readTime", readTime + duration).commit();
                } else {
                    // Short session on a new day: the counters restart at this session and the
                    // report flag is cleared.
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", false).commit();
                    setting.edit().putLong("readTime", duration).commit();
                }
            }

            // Reports the last chapter on a pool thread, and only when the book has a rack row for
            // this user, so books opened without one are not reported. The reply is only logged.
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    RackBookModel bookModel = getRackBookModel();
                    if (bookModel == null) {
                        Logger.e("task", "-阅读上报数据错误====");
                        return;
                    }
                    List<RackBookModel> models = DataSupport.where("novel_id = ? and user_id = ?", bookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                    if (models.size() > 0 && models.get(0) != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("novel_id", bookModel.getNovel_id());
                        map.put("chapter_num", String.valueOf(bookModel.getNowChapter()));
                        map.put("token", ((MyApplication) mApp).getToken());
                        map.put("novel_nid", bookModel.getNovel_nid());
                        map.put("companytype", bookModel.getCompany_type());
                        Http.doPost(Ports.BASE_URL + "Novelinfo/SaveUserReadChapter", map, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.e("task", "-阅读上报接口====" + response);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

        }

        // Asks the rack screen to reload before this instance stops receiving events.
        EventBus.getDefault().post(new RefreshBookRackDataEvent());
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登陆状态改变
     *
     * @param event
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtils.Events event) {
        // Runs on the main thread; being sticky, it also receives a login event posted before
        // registration. The catalog cache is reloaded because rows are queried per user id. A
        // first row numbered above 1 is read as the order the sort button reversed, and that order
        // is restored after the reload.
        if (event.cmd == Keys.KEY_CMD_LOGIN_SUCCESS) {
            boolean isReverse = false;
            try {
                if (!this.chapterModelList.isEmpty() && this.chapterModelList.get(0).getChapter_num() > 1) {
                    isReverse = true;
                }

                this.chapterModelList.clear();//清除数据
                ArrayList<ChapterModel> chapterModelList = getChapterModelList();
                if (isReverse) {
                    Collections.reverse(chapterModelList);
                }
                catalogAdapter.setData(chapterModelList);
                Logger.e(TAG, "#登录刷新#" + chapterModelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断两个时间戳是否在同一天
     *
     * @param date1
     * @param date2
     */
    private boolean isSameDayOfMillis(long date1, long date2) {
        // Only timestamps less than a day apart can share a calendar day, so wider gaps return
        // false without date maths; closer ones compare local day numbers from toDay. Example:
        // 23:00 and 01:00 the next morning are two hours apart but have different day numbers, so
        // the result is false.
        final long interval = 1000 * 60 * 60 * 24;
        long delta = date1 - date2;
        if (delta < interval && delta > -1 * interval) {
            return toDay(date1) == toDay(date2);
        }
        return false;
    }

    private long toDay(long dateTime) {
        final long interval = 1000 * 60 * 60 * 24;
        // Shifts UTC milliseconds by the default time zone's offset at that instant, then divides
        // by one day. Example: an instant of 72,000,000 ms with a +8 h offset (28,800,000 ms)
        // gives 100,800,000 / 86,400,000 = day 1, while the same instant at offset 0 is day 0.
        return (dateTime + TimeZone.getDefault().getOffset(dateTime)) / interval;
    }

    private void drawerLayoutOpen(boolean toOpen) {
        // Opens and closes the catalog drawer and keeps isDrawer in step. The drawer is locked
        // closed against edge swipes, and this method holds the only openDrawer call in the class.
        if (toOpen) {
            drawer_layout.openDrawer(Gravity.START);
            isDrawer = true;
        } else {
            drawer_layout.closeDrawer(Gravity.START);
            isDrawer = false;
        }
    }

    private void hideReadSetting() {
        // Hides both menu bars with the exit animation. On devices without a navigation bar it
        // also restores immersive fullscreen, hiding the status bar again.
        isShow = false;
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(topAnim);
        rl_layout_title.startAnimation(topAnim);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        if (!checkDeviceHasNavigationBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void showReadSetting() {
        // Hides the seek-progress overlay, then shows both bars with the enter animation after a
        // 50 ms delay. Without a navigation bar the fullscreen flag is left out of the system UI
        // flags, so the status bar returns while the bars are open.
        ll_progress.setVisibility(View.GONE);
        isShow = true;
        if (!checkDeviceHasNavigationBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Animation topAnim = AnimationUtils.loadAnimation(NovelReadActivity.this, R.anim.dialog_top_enter);
                        rl_bottom.startAnimation(topAnim);
                        rl_layout_title.startAnimation(topAnim);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_layout_title.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 50);

    }

    private void getIntentData() {
        // getExtras() returns null for an intent with no extras, so this expects a start through
        // openBook. The novel id is written to userInfo because getNovelId reads it back from
        // there rather than from the field.
        Bundle bundle = getIntent().getExtras();
        novelId = bundle.getString(NOVEL_ID);
        source = bundle.getString(SOURCE);
        reading = bundle.getBoolean("key_boolean", false);
        setting = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        setting.edit().putString("novel_id", novelId).commit();

    }

    public static boolean checkDeviceHasNavigationBar(Context activity) {
        //先读系统资源配置,再以 qemu.hw.mainkeys 属性覆盖
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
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
     * Stamped in initData; onDestroy measures the session length from it.
     */
    private long readStartTime = 0;

    @Override
    public void initData() {
        // Stamps the session start, then resolves the novel id, the book record and the bookmarks.
        // getIntentData must run before getRackBookModel, because the record lookup reads the
        // novel id from preferences.
        readStartTime = System.currentTimeMillis();
        setting = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        long start = System.currentTimeMillis();//耗时统计
        getIntentData();//获取小说id

        long end = System.currentTimeMillis();
        Logger.log("bugs", "解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");


        start = System.currentTimeMillis();
        rackBookModel = getRackBookModel();
        end = System.currentTimeMillis();

        Logger.log("tag", "开始阅读" + rackBookModel);
        Logger.log("bugs", "解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        start = System.currentTimeMillis();
        bookMarksModels = getBookMarksModels();
        end = System.currentTimeMillis();
        Logger.log("bugs", "解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");

        Logger.log("tag", "书签" + bookMarksModels);

        // The catalog request goes out before the record check below; its reply only updates
        // free_type.
        getBookCatalog(1);
        if (rackBookModel == null) {
            Logger.e("bugs", "书籍信息加载有误:" + rackBookModel);
            showToast("书籍信息加载有误");
            ActivityTaskManager.getInstance().finisActivity(this);
        } else {

            try {

            /*阅读量统计*/
                HashMap<String, String> map = new HashMap<>();
                // Analytics run only when a user profile is loaded. Event choice: a source of "1"
                // comes first, then a book length of "2", and otherwise the default reading event.
                if(MainActivity.userInfoModel != null && getRackBookModel() != null){
                    map.put("user_id", MainActivity.userInfoModel.getUser_id());
                    map.put("novel_id", getRackBookModel().getNovel_id());
                    if (!TextUtils.isEmpty(source) && source.equals("1")) {
                        MobclickAgent.onEvent(this, "RecommendToBookReadAccess", map);
                    } else if (getRackBookModel().getLength().equals("2")) {
                        MobclickAgent.onEvent(this, "ShortNovelToBookReadAccess", map);
                    } else {
                        MobclickAgent.onEvent(this, "BookRead", map);
                    }
                    HashMap<String, String> sourceMap = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
                    StringBuilder builder = new StringBuilder();

                    // Source string example: source "1" with a stored source "x" gives "1_x". With
                    // no source only the stored value is sent, and a missing key appends the text
                    // null.
                    if (!Tools.isEmpty(source)) {
                        builder.append(source + "_");
                    }
                    builder.append(sourceMap.get("source"));

                    UserReadOrRechargeStatisticsUtil.uploadChapterEvent(this, getRackBookModel().getNovel_id(), getRackBookModel().getNovel_nid(), getRackBookModel().getCompany_type(),
                            String.valueOf(getRackBookModel().getNowChapter()), builder.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void initView() {
        // The detector feeds onDown and onScroll below; ACTION_UP is handled directly in
        // onTouchEvent.
        mGestureDetector = new GestureDetector(this, this);//添加手势识别
        pfv_page = (PageFlipView) findViewById(R.id.pfv_page);
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        mChapterPreviousView = (ChapterPreviousView) findViewById(R.id.chapter_previous_func_view);
        mLoadingII = (LoadingII) findViewById(R.id.loading_func_view);
        try {
            // The loading screen's background comes from Bmps.exe; if that fails, the default
            // image stays.
            mLoadingII.mBgImg.setImageBitmap(Bmps.exe(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        tv_luminance = (TextView) findViewById(R.id.tv_luminance);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);
        tv_next = (TextView) findViewById(R.id.tv_next);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        drawer_layout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);

        try {
            View drawerItemLayout = findViewById(R.id.drawer_item_layout);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerItemLayout.getLayoutParams();
            if (params != null) {
                // Drawer width is four fifths of the phone width, with the integer division done
                // first: 1080 / 5 * 4 = 864 px, and 1081 also gives 864.
                params.width = PhoneUtils.getPhoneWidth(this) / 5 * 4;
                drawerItemLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_directory = (TextView) findViewById(R.id.tv_directory);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rv_bookmark = (RecyclerView) findViewById(R.id.rv_bookmark);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);
        more = (LinearLayout) findViewById(R.id.more);
        v_fram = findViewById(R.id.v_fram);
        novel_datails = (TextView) findViewById(R.id.novel_datails);
        novel_share = (TextView) findViewById(R.id.novel_share);

        // Under NEW_LOGICAL the detail icon is swapped for a more button, and a spacer is sized to
        // the status bar height above the title.
        if (ResLibConfig.NEW_LOGICAL) {
            mMoreImgFuncIv = (ImageView) findViewById(R.id.img_book_more);
            mMoreImgFuncIv.setVisibility(View.VISIBLE);
            mMoreImgFuncIv.setOnClickListener(this);
            img_book_detail.setVisibility(View.GONE);
            View mStarbarHeight = findViewById(R.id.starbar_height);
            try {
                int statusBarHeight = PhoneUtils.getStatusBarHeight(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                mStarbarHeight.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // chapterModels is still the empty initial list here; handleMessage sets the real maximum
        // once rows are loaded.
        sb_progress.setMax(chapterModels.size() - 1);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);//书籍目录
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_catalog.setLayoutManager(mLinearLayoutManager);

        rv_catalog.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//书签数据
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_bookmark.setLayoutManager(linearLayoutManager);
        rv_bookmark.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        showLoadingDialog();
        //初始化书籍信息
        pfv_page.setPageRender(NovelReadActivity.this, getRackBookModel(), chapterModels, this);
        //实例化加载类
        singlePageRender = pfv_page.getPageRender();
        showLoading();
        // Chapter rows are queried off the main thread in ascending chapter_num order and replace
        // chapterModels with a new list. Message 100 then updates the seek bar, the catalog and
        // the renderer, which were all given the earlier empty list. With no rows the book cannot
        // be read, so the screen closes.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                chapterModels = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                long end = System.currentTimeMillis();
                Logger.log("bg", "==========解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
                if (chapterModels == null || chapterModels.size() == 0) {
                    showToast("书籍信息加载有误");
                    Logger.log("tag", "本地未查到数据,书籍信息加载有误");
                    ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
                } else {
                    mHandler.sendEmptyMessage(100);
                }
            }
        });
        // The custom drawer reports closing through this callback, which keeps isDrawer false
        // after the user dismisses the drawer.
        drawer_layout.commonCallBackI = new CommonCallBackI() {
            @Override
            public void doCallback(Object... args) {
                isDrawer = false;
                Logger.log("time", "被关闭");
            }
        };
    }

    /**
     * Page-flip animation length in ms: 800 for page mode 0 and 0 for mode 3. Each synthetic tap
     * sets the view to 0 and then restores this value.
     */
    private int animateDuration = 800;

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 100, sent after the background chapter query, is handled here. The catalog
        // adapter gets the current free_type together with the rows.
        switch (msg.what) {

            case 100:
                Logger.log("tags", "开始阅读" + chapterModels);
                closeLoadingDialog();
                if (chapterModels != null && !chapterModels.isEmpty()) {
                    sb_progress.setMax(chapterModels.size() - 1);
                    if (catalogAdapter != null) {
                        catalogAdapter.setFreeType(free_type);
                        catalogAdapter.setData(chapterModels);
                    }
                }
                // The renderer gets the new list even when it is empty, then a redraw is
                // requested.
                singlePageRender.notifyDatas(chapterModels);
                pfv_page.requestRender();
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void initFunction() {
        // Wires clicks to onClick, creates each dialog once, measures the screen and builds both
        // drawer adapters. The catalog adapter reads getRackBookModel().getNovel_name(), so the
        // book record must already be resolved.
        img_book_mark.setOnClickListener(this);
        tv_pagemode.setOnClickListener(this);
        img_book_detail.setOnClickListener(this);
        rl_out.setOnClickListener(this);

        img_batch_download.setOnClickListener(this);
        tv_luminance.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_pre.setOnClickListener(this);
        rl_batch_download.setOnClickListener(this);
        tv_directory.setOnClickListener(this);
        rl_catalog_sort.setOnClickListener(this);
        rl_bookmark.setOnClickListener(this);
        v_fram.setOnClickListener(this);
        novel_datails.setOnClickListener(this);
        novel_share.setOnClickListener(this);
        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);
        buySingelChapterDialog = new BuySingelChapterDialog(this);
        mSettingDialog = new SettingDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        mPageModeDialog = new PageModeDialog(this);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;   // 屏幕高度（像素）

        readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
        // The catalog adapter starts with the empty chapterModels; rows arrive through setData in
        // handleMessage.
        catalogAdapter = new ReadCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, getRackBookModel().getNovel_name());
        rv_catalog.setAdapter(catalogAdapter);
        rv_bookmark.setAdapter(readBookMarksAdapter);
        readBookMarksAdapter.setData(bookMarksModels);

        // Locked closed so edge swipes during page turns do not open the drawer; drawerLayoutOpen
        // opens it programmatically.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawer_layout.setDrawerListener(drawerListener);//监听抽屉

        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // Positions index the cached catalog list, which the sort button may have
                // reversed, so the chapter is taken from getChapterModelList rather than
                // chapterModels. A null list means no rows exist for this novel and user.
                if (getChapterModelList() == null) {
                    Logger.e(TAG, "=========目录为空========>>");
                    return;
                }
                File file = new File(getRackBookModel().getBookPath() + "/" + getChapterModelList().get(position).getChapter_num() + ".txt");
                // Readable chapters (free_type 1, or isfree 0) open from the local file when it
                // exists. Otherwise, with a network, a download is requested with isItemClick
                // true, so CacheFileEndEvent jumps to the chapter once its file is ready.
                if (free_type == 1) {
                    if (file.exists()) {
                        ChapterModel chapterModel = getChapterModelList().get(position);
                        // Stores the catalog position, which the preview's swipe handler later
                        // uses as an index into chapterModels.
                        jumps.put(125, position);//记录跳转
                        switchChapter(chapterModel, 0);

                        drawerLayoutOpen(false);
                    } else {
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("当前网络状态不佳");
                            return;
                        }
                        isItemClick = true;
                        showLoadingDialog();
                        downloadSingleChapterFile(getRackBookModel(), getChapterModelList().get(position));
                    }
                } else {
                    if (getChapterModelList().get(position).getIsfree() == 0) {
                        if (file.exists()) {
                            ChapterModel chapterModel = getChapterModelList().get(position);
                            jumps.put(125, position);//记录跳转
                            switchChapter(chapterModel, 0);

                            drawerLayoutOpen(false);
                        } else {

                            if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                                showToast("当前网络状态不佳");
                                return;
                            }
                            isItemClick = true;
                            showLoadingDialog();
                            downloadSingleChapterFile(getRackBookModel(), getChapterModelList().get(position));
                        }
                    } else {
                        // Paid chapter, so a network is needed. A book length of "2" offers to buy
                        // the whole book. Otherwise NEW_LOGICAL shows the preview with its own buy
                        // button, and the older flow shows the single-chapter dialog.
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("当前网络状态不佳");
                            return;
                        }
                        if (ResLibConfig.NEW_LOGICAL) {
                            if (rackBookModel.getLength().equals("2")) {
                                readAllBookBuyDialog.showDialog(rackBookModel, getChapterModelList().get(position));
                            } else {
                                ChapterModel chapterModel = getChapterModelList().get(position);
                                jumps.put(125, position);//记录跳转
                                showPreviousChapterContent(chapterModel);
                                drawerLayoutOpen(false);
                            }
                        } else {
                            //短篇
                            if (rackBookModel.getLength().equals("2")) {
                                readAllBookBuyDialog.showDialog(rackBookModel, getChapterModelList().get(position));
                            } else {
                                ChapterModel chapterModel = getChapterModelList().get(position);
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                            }
                        }
                    }
                }
            }
        });

        readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // Bookmarks store a 1-based chapter number and a start position, which is passed
                // through to jumpChapterByNum. Example: a bookmark in chapter 5 opens
                // chapterModels.get(4).
                BookMarksModel bookMarksModel = getBookMarksModels().get(position);
                Logger.e("bgs", "书签跳转:" + bookMarksModel);
                switchChapter(chapterModels.get(bookMarksModel.getChapterNum() - 1), bookMarksModel.getStartPosition());
                drawerLayoutOpen(false);
            }
        });



        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // Buying the whole book posts the novel id; the reply, handled under
                // ADD_USER_BUY_ALL_BOOK_INFO_URL, starts downloads of the listed chapters.
                if (FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                    showLoadingDialog();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", getNovelId());
                    startHttp("post", Ports.BASE_URL + "Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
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
                // Buying one chapter uses the same request as fetching a free one, with
                // isItemClick set so the screen jumps once the file is cached. The dialog may have
                // changed the auto-purchase setting in the database, so that field is copied into
                // the cached record. list.get(0) expects a rack row for this book and user.
                isItemClick = true;
                showLoadingDialog();
                Logger.e(TAG, "#购买章节#" + rackBookModel);
                Logger.e(TAG, "#购买章节#" + chapterModel);
                downloadSingleChapterFile(rackBookModel, chapterModel);
                List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).find(RackBookModel.class);
                NovelReadActivity.this.rackBookModel.setAutomaticPurchase(list.get(0).getAutomaticPurchase());
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
            }
        });

        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the overlay updates while dragging; the chapter switch waits for the touch
                // to end. The percentage here is progress / size: progress 49 of 200 chapters
                // shows 24.50%. changeProgress computes chapter_num / size, 50 / 200 = 25.00%, for
                // the same chapter.
                if (chapterModels != null && chapterModels.size() != 0) {
                    float pro = (float) progress / (float) chapterModels.size();
                    if (ll_progress.getVisibility() != View.VISIBLE) {
                        ll_progress.setVisibility(View.VISIBLE);
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    String p = df.format(pro * 100.0);
                    tv_progress.setText(p + "%");
                    tv_chapter_name.setText(chapterModels.get(progress).getChapter_name());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a 0-based index into chapterModels, so releasing at 0 opens the
                // first row.
                ll_progress.setVisibility(View.GONE);
                int p = seekBar.getProgress();
                isItemClick = true;
                ChapterModel chapterModel = chapterModels.get(p);
                switchChapter(chapterModel, 0);
            }
        });

        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                // Either applies the slider value to this window or reads the system brightness
                // and applies that instead.
                if (!isSystem) {
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadActivity.this);
                    BrightnessUtil.setBrightness(NovelReadActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                // Font, background and day/night changes go to the renderer, and the current
                // chapter is then reopened through switchChapter with -1.
                singlePageRender.changeFontSize(fontSize);
                switchChapter(singlePageRender.getNowChapter(), -1);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {

            }

            @Override
            public void changeBookBg(int type) {
                singlePageRender.changeBg(type);
                switchChapter(singlePageRender.getNowChapter(), -1);
            }
        });

        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadActivity.this);
                    BrightnessUtil.setBrightness(NovelReadActivity.this, bh);
                }
            }

            @Override
            public void changeDayOrNight() {
                singlePageRender.changeDayOrNight();
                switchChapter(singlePageRender.getNowChapter(), -1);
            }
        });

        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            @Override
            public void changePageMode(int mode) {
                // Only modes 0 and 3 change anything: 800 ms or no animation. Other values leave
                // the duration unchanged.
                switch (mode) {
                    case 0:
                        animateDuration = 800;
                        pfv_page.setAnimateDuration(animateDuration);
                        break;
                    case 3:
                        animateDuration = 0;
                        pfv_page.setAnimateDuration(animateDuration);
                        break;
                }
            }
        });
    }

    /**
     * Shared chapter opener for the catalog, bookmarks, seek bar, settings and preview swipes.
     * startPosition goes unchanged to jumpChapterByNum; callers pass -1, 0 or a bookmark position.
     * Readable chapters open from their file or trigger a download. Paid ones lead to the preview,
     * the purchase dialog or a direct request, depending on NEW_LOGICAL, automaticPurchase and
     * isNotMoney.
     */
    private void switchChapter(ChapterModel chapterModel, int startPosition) {
        long start = System.currentTimeMillis();
        if (chapterModel != null) {
            Logger.e("bugs", "#免费吗#" + chapterModel.getIsfree() + "|开始位置|" + startPosition);
            if (free_type == 1 || chapterModel.getIsfree() == 0) {
                File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                // Opening a readable chapter dismisses the paid preview, which also clears jumps
                // if the preview was visible.
                hidePreviousChapterContent();
                Logger.e("bugs", "#文件存在吗#" + file);
                if (!file.exists()) {
                    // isItemClick true makes the CacheFileEndEvent handler jump to this chapter
                    // once the download is written.
                    isItemClick = true;
                    Logger.e("bugs", "章节免费,本地没有文件");
                    closeLoadingDialog();
                    downloadSingleChapterFile(getRackBookModel(), chapterModel);
                } else {
                    boolean isSucess = singlePageRender.jumpChapterByNum(chapterModel.getChapter_num(), startPosition);
                    if (isSucess) {
                        // A successful jump is followed by a zero-duration press and release at a
                        // point two thirds across and one third down: on a 1080x1920 screen that
                        // is (721, 641). The saved animateDuration is restored afterwards.
                        pfv_page.setAnimateDuration(0);
                        int x = mScreenWidth / 3 * 2 + 1;
                        int y = mScreenHeight / 3 + 1;
                        pfv_page.onFingerDown(x, y);
                        pfv_page.onFingerUp(x, y);
                        pfv_page.setAnimateDuration(animateDuration);
                    }
                    long end = System.currentTimeMillis();
                    Logger.e("bugs", "##个解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
                    closeLoadingDialog();
                }

            } else {

                if (ResLibConfig.NEW_LOGICAL) {
                    showPreviousChapterContent(chapterModel);
                } else {
                    // Old flow for paid chapters: with auto-purchase off, or once a code 400 reply
                    // has set isNotMoney, the user is asked; otherwise the chapter request is sent
                    // directly.
                    if (getRackBookModel().getAutomaticPurchase() == 0) {
                        buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                    } else {
                        if (isNotMoney) {
                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                        } else {
                            isItemClick = true;
                            showLoadingDialog();
                            Logger.e("bugs", "切换章节时下载");
                            downloadSingleChapterFile(rackBookModel, chapterModel);
                        }
                    }
                }
            }


        }
    }

    /**
     * 显示章节收费界面
     */
    public void showPreviousChapterContent(final ChapterModel chapterModel) {
        Logger.e("bug", "#章节#" + chapterModel.getChapter_num());
        // When not logged in, this opens the login screen and shows nothing else. Otherwise the
        // preview becomes visible 800 ms after the loading screen, and its content is filled in
        // from getSingleCharterMoney.
        if (!LocalSaveServHelper.isLogin(this)) {
            JumperHelper.launchActivity(this, LoginActivity.class);
        } else {
            showLoading();
            if (mChapterPreviousView != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChapterPreviousView.setVisibility(View.VISIBLE);
                    }
                }, 800);
                // Preview text uses the size last received through KEY_CMD_CHANGE_SIZE, which is 0
                // until one arrives.
                mChapterPreviousView.setSize(fontSize);
                // The touch listener is installed once and stored on the view, so repeated calls
                // do not stack listeners. It reads this activity's fields and never the
                // chapterModel argument, so a listener from an earlier call still works.
                if (mChapterPreviousView.mOnTouchListener == null) {
                    mChapterPreviousView.mbg.setOnTouchListener(mChapterPreviousView.mOnTouchListener = new View.OnTouchListener() {
                        private float downX, downY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            float x = event.getX(), y = event.getY();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = x;
                                    downY = y;
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    // A release at exactly the down coordinates counts as a tap
                                    // and toggles the menu bars. The page view is re-enabled on
                                    // each up or cancel.
                                    if (x == downX && y == downY) {
                                        if (isShow) {
                                            hideReadSetting();
                                        } else {
                                            showReadSetting();
                                        }
                                    }
                                    pfv_page.setEnabled(true);
                                    float dx = x - downX, deltaY = y - downY;
                                    //----------[[ 右滑前一章 ]]--------------------
                                    if (Math.abs(dx) > (mScreenWidth / 3)) {
                                        if (dx > 0) {
                                            tv_pre.setTag("jump_chapter_cmd");
                                            ChapterModel chapters = singlePageRender.getNowChapter();
                                            int num = chapters.getChapter_num();
                                            if (chapters.getChapter_num() == 1) {
                                                showToast("当前已是第一章节");
                                                return true;
                                            }


                                            // With no stored index, the current chapter number
                                            // minus one is used; otherwise the stored index is
                                            // decremented. Example: no entry and current chapter
                                            // 10 stores 9 and opens chapterModels.get(9); a second
                                            // right swipe stores 8.
                                            if (jumps.get(125) == null) {
                                                jumps.put(125, num - 1);
                                            } else {
                                                jumps.put(125, jumps.get(125) - 1);
                                            }
                                            int jumpIndex = jumps.get(125);
                                            if (chapterModels != null && !chapterModels.isEmpty()) {
                                                ChapterModel chapters1 = chapterModels.get(jumpIndex);
                                                Logger.e("fitbug", jumpIndex + "#右滑前一章#" + chapters1);
                                                switchChapter(chapters1, -1);
                                            } else {
                                                showToast("数据异常");
                                                return true;
                                            }
                                            tv_pre.setTag("");
                                            // The page view stays disabled after a chapter swipe
                                            // until the next up or cancel on the preview
                                            // re-enables it.
                                            pfv_page.setEnabled(false);
                                            return true;
                                        }
                                        //----------[[ 滑动下一章 ]]--------------------
                                        else if (dx < 0) {
                                            pfv_page.setEnabled(false);
                                            tv_next.setTag("jump_chapter_cmd");
                                            ChapterModel cc = singlePageRender.getNowChapter();
                                            int n = cc.getChapter_num();
                                            if (chapterModels != null && !chapterModels.isEmpty()) {
                                                // n is both the current chapter number and the
                                                // 0-based index of the row after it, so n equal to
                                                // the list size means the last chapter is showing.
                                                if (n >= chapterModels.size()) {
                                                    showToast("当前已是最后章节");
                                                    return true;
                                                }

                                                // Example: no entry and current chapter 10 stores 11
                                                // and opens chapterModels.get(11). If the
                                                // incremented index reaches the list size, it is
                                                // stepped back and the last-chapter toast is shown.
                                                if (jumps.get(125) == null) {
                                                    jumps.put(125, n + 1);
                                                } else {
                                                    jumps.put(125, jumps.get(125) + 1);
                                                }

                                                int jumpIndex = jumps.get(125);
                                                if (jumpIndex >= chapterModels.size()) {
                                                    jumps.put(125, jumpIndex - 1);
                                                    showToast("当前已是最后章节");
                                                    return true;
                                                }

                                                ChapterModel cc1 = chapterModels.get(jumpIndex);
                                                switchChapter(cc1, -1);
                                                tv_next.setTag("");
                                                Logger.e("fitbug", jumpIndex + "#左滑下一章#" + cc1.getChapter_num());
                                            } else {
                                                showToast("数据异常");
                                                return true;
                                            }
                                            return true;
                                        }
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }

            // Fetches the chapter's name, description, price and balance for the preview. Each
            // failure path hides the preview and the loading screen and shows a toast.
            if (getRackBookModel() != null && chapterModel != null) {
                rackBookModel = getRackBookModel();
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", rackBookModel.getNovel_nid());
                map.put("company_type", rackBookModel.getCompany_type());
                map.put("num", String.valueOf(chapterModel.getChapter_num()));

                Http.doPost(Ports.BASE_URL + "Buychapter/getSingleCharterMoney", map, new ResponseCallback<CommonObjResp<ChapterPreviousModel>>() {
                    @Override
                    public void onResponse(CommonObjResp<ChapterPreviousModel> response, int id) {
                        if (response.isSuccess()) {
                            ChapterPreviousModel data = response.data;
                            // The title slot first gets the chapter name, which is then replaced
                            // by the book name, or hidden when that name is empty or no book
                            // record is cached.
                            mChapterPreviousView.mChapterTitleFuncTv.setText(data.chapter_name);
                            if (rackBookModel != null) {
                                if (Tools.isEmpty(rackBookModel.novel_name)) {
                                    mChapterPreviousView.mChapterTitleFuncTv.setVisibility(View.INVISIBLE);
                                } else {
                                    mChapterPreviousView.mChapterTitleFuncTv.setText(rackBookModel.novel_name);
                                }
                            } else {
                                mChapterPreviousView.mChapterTitleFuncTv.setVisibility(View.INVISIBLE);
                            }
                            mChapterPreviousView.mChapterNameFuncTv.setText(data.chapter_name);
                            mChapterPreviousView.mChapterContentFuncTv.setText(data.chapter_desc);
                            mChapterPreviousView.mBuyChapterFuncTv.setText("购买本章 (" + data.chapter_money + ")书币");
                            // The balance shown is beans_coin plus give_coin parsed as integers:
                            // "120" and "30" show 150. A non-numeric value throws inside this
                            // callback.
                            mChapterPreviousView.mTvBalance.setText((Integer.parseInt(data.beans_coin) + Integer.parseInt(data.give_coin)) + "书币");//余额=书币+赠币

                            mChapterPreviousView.mBuyChapterFuncTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the preview's auto-purchase toggle into the dialog,
                                    // then asks the user, unless the stored setting and the toggle
                                    // are both on and no code 400 has been seen. In that case the
                                    // chapter is requested straight away.
                                    buySingelChapterDialog.isOpenUtomaticPurchase = mChapterPreviousView.isOpenUtomaticPurchase;
                                    Logger.e("BuySingelChapterDialog", "当前状态" + mChapterPreviousView.isOpenUtomaticPurchase + "#自动购买#" + buySingelChapterDialog.isOpenUtomaticPurchase);
                                    if (getRackBookModel().getAutomaticPurchase() == 0 || !buySingelChapterDialog.isOpenUtomaticPurchase) {
                                        buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                    } else {
                                        if (isNotMoney) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                        } else {
                                            isItemClick = true;
                                            showLoadingDialog();
                                            downloadSingleChapterFile(getRackBookModel(), chapterModel);
                                        }
                                    }
                                }
                            });
                            // The stored auto-purchase flag is read on a pool thread and applied
                            // on the handler. A flag of 1 ticks the toggle and requests the
                            // chapter at once, so auto-purchase books move past the preview. The
                            // loading screen is hidden on every branch.
                            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                                @Override
                                public void run() {

                                    final List<RackBookModel> mList = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                                    if (mList != null && !mList.isEmpty()) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RackBookModel rackBookModel = mList.get(0);
                                                Logger.e("BuySingelChapterDialog", "自动购买状态|" + rackBookModel.getAutomaticPurchase());
                                                if (rackBookModel.getAutomaticPurchase() == 1) {
                                                    mChapterPreviousView.mImgUtomaticPurchase.setImageResource(R.mipmap.ic_true);
                                                    mChapterPreviousView.isOpenUtomaticPurchase = true;

                                                    isItemClick = true;
                                                    showLoadingDialog();
                                                    downloadSingleChapterFile(getRackBookModel(), chapterModel);
                                                    hideLoading();
                                                } else {
                                                    mChapterPreviousView.mImgUtomaticPurchase.setImageResource(R.mipmap.ic_false_icon);
                                                    mChapterPreviousView.isOpenUtomaticPurchase = false;
                                                    hideLoading();
                                                }
                                            }
                                        });
                                    } else {
                                        hideLoading();
                                    }
                                }
                            });


                        } else {
                            hidePreviousChapterContent();
                            hideLoading();
                            Tools.showToast("数据异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Tools.showToast("数据异常，请稍后再试");
                        hidePreviousChapterContent();
                        hideLoading();
                    }
                });
            } else {
                hidePreviousChapterContent();
                hideLoading();
                Tools.showToast("数据异常，请稍后再试");
            }
        }
    }


    //隐藏收费章节界面并清除跳转记录
    public void hidePreviousChapterContent() {
        // jumps is cleared only when the preview was actually visible, so opening a chapter with
        // no preview up keeps the stored index.
        if (mChapterPreviousView != null && mChapterPreviousView.getVisibility() == View.VISIBLE) {
            mChapterPreviousView.setVisibility(View.GONE);
            if (jumps != null) {
                jumps.clear();
                Logger.e(TAG, "#清空数据#");
            }
        }
    }

    private String getNovelId() {
        // Reads the id from userInfo, not from the intent, and overwrites the novelId field. It
        // returns an empty string if getIntentData has not stored an id.
        setting = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        novelId = setting.getString("novel_id", "");
        Logger.e("task", "小说id=" + novelId);
        return novelId;
    }

    private RackBookModel getRackBookModel() {

        // Returns the cached record once set. Otherwise it queries the rack table for this novel
        // and the current user. With no row, or if the query throws, an unsaved RackBookModel
        // carrying only novel_id is cached and returned.
        try {

            if (rackBookModel == null) {
                List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).find(RackBookModel.class);
                if (list.isEmpty()) {
                    rackBookModel = new RackBookModel();
                    rackBookModel.novel_id = novelId;
                    return rackBookModel;
                } else {
                    rackBookModel = list.get(0);
                }
            }

        } catch (Exception e) {
            Logger.e("http", "获取信息=" + e);
            rackBookModel = new RackBookModel();
            rackBookModel.novel_id = novelId;
            return rackBookModel;
        }
        Logger.e("http", "获取信息=" + rackBookModel);
        return rackBookModel;
    }

    /**
     * 书签列表
     *
     * @return
     */
    private ArrayList<BookMarksModel> getBookMarksModels() {
        // Queries only while the cached list is empty, newest first by addDate, appending into the
        // existing list; a book with no bookmarks is queried again on every call.
        if (bookMarksModels == null || bookMarksModels.size() == 0) {
            List<BookMarksModel> marks = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
            bookMarksModels.addAll(marks);
        }


        return bookMarksModels;
    }

    private ArrayList<ChapterModel> getChapterModelList() {
        // Serves as the catalog's cache: it is filled on demand in ascending chapter order, and
        // the sort button reverses it in place. Clearing it forces the next call to query again.
        // It returns null rather than an empty list when no rows exist, so callers check for null.
        if (chapterModelList == null || chapterModelList.size() == 0) {
            List<ChapterModel> chapters = DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
            for (ChapterModel chapterModel : chapters) {
                Logger.log("bg", "#查询目录#" + chapterModel);
            }
            chapterModelList.addAll(chapters);
        }

        return chapterModelList != null && chapterModelList.size() > 0 ? chapterModelList : null;
    }

    /**
     * Reused map for the chapter-list request; each call overwrites the same four keys.
     */
    private HashMap<String, String> getCatalogMap = new HashMap<>();


    private LinearLayout more;
    private View v_fram;
    private TextView novel_datails;
    private TextView novel_share;

    private void getBookCatalog(int page) {

        // Posts the book identifiers and the page number. If reading the record throws, only a
        // stack trace is printed and nothing is sent.
        try {
            getCatalogMap.put("novel_nid", getRackBookModel().getNovel_nid());
            getCatalogMap.put("company_type", getRackBookModel().getCompany_type());
            getCatalogMap.put("novel_id", getRackBookModel().getNovel_id());
            getCatalogMap.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", getCatalogMap, GET_CATALOG_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only clears the pull-to-refresh state.
        srl_pull_frame.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitChapterFileEvent event) {
        // Requests a chapter's file. Readable chapters are requested at once; paid ones are
        // requested only when the cached record has auto-purchase on, and otherwise nothing
        // happens. isItemClick is left as it is, so the later CacheFileEndEvent jumps only if a
        // user action set it.
        ChapterModel chapterModel = event.getChapterModel();
        if (chapterModel != null) {
            if (free_type == 1) {
                Logger.e("bugs", "缓存失败,下载请求发起");
                downloadSingleChapterFile(getRackBookModel(), chapterModel);
            } else {
                if (chapterModel.getIsfree() == 0) {
                    Logger.e("bugs", "免费,下载请求发起===>>>" + chapterModel.chapter_name);
                    downloadSingleChapterFile(getRackBookModel(), chapterModel);
                } else {
                    if (rackBookModel.getAutomaticPurchase() == 0) {
                        return;
                    } else {
                        Logger.e("bugs", "用户设置了自动购买");
                        downloadSingleChapterFile(getRackBookModel(), chapterModel);
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CacheFileEndEvent event) {

        // Runs after a chapter file has been written. If a user action asked for the chapter
        // (isItemClick), the renderer jumps to it, the loading states, drawer, menu and purchase
        // dialog close, and the flag is reset. In both cases the chapter is then marked free in
        // memory and in the database, and the catalog reloads.
        Logger.e(TAG, "是点击item吗=" + isItemClick);
        ChapterModel chapterModel = event.getChapterModel();
        if (isItemClick) {
            if (chapterModel != null) {
                if (mLoadingII != null && mLoadingII.getVisibility() == View.VISIBLE) {
                    hideLoading();
                }
                boolean isSucess = singlePageRender.jumpChapterByNum(chapterModel.getChapter_num(), -1);
                Logger.log("fuc", "#切换章节=" + isSucess);

                if (isSucess) {
                    pfv_page.setAnimateDuration(0);
                    int x = mScreenWidth / 3 * 2 + 1;
                    int y = mScreenHeight / 3 + 1;
                    pfv_page.onFingerDown(x, y);
                    pfv_page.onFingerUp(x, y);
                    pfv_page.setAnimateDuration(animateDuration);
                }
            }
            closeLoadingDialog();
            drawerLayoutOpen(false);
            hideReadSetting();
            isItemClick = false;
            if (buySingelChapterDialog.isShowing()) {
                buySingelChapterDialog.hide();
            }
        }
        // The in-memory row is found at position chapter_num - 1, which relies on chapterModels
        // being complete and ordered from chapter 1.
        chapterModels.get(chapterModel.getChapter_num() - 1).setIsfree(0);
        ContentValues values = new ContentValues();
        values.put("isfree", 0);
        DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and chapter_num = ? and user_id = ?", getNovelId(),
                String.valueOf(chapterModel.getChapter_num()), UserTool.optUserId());

        //确保数据正常更新
        getChapterModelList().clear();
        catalogAdapter.setData(getChapterModelList());
        Logger.e("fitbug", "#保存章节#" + chapterModel.getChapter_num());
        // Stores the chapter number as the jump index; the preview swipe handler treats it as a
        // 0-based position.
        jumps.put(125, chapterModel.getChapter_num());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InformChapterChangeEvent event) {
        // Type 0 describes the chapter before the current one, type 1 the chapter after it. A null
        // chapter means there is none and, under NEW_LOGICAL, hides the preview. A non-null
        // neighbour stores its 0-based index in jumps. Either type clears the matching isStart or
        // isEnd flag.
        if (event.getChangeType() == 0) {
            if (event.getChapterModel() == null) {
                beforChapterChangeEvent = null;
                if (ResLibConfig.NEW_LOGICAL)
                    hidePreviousChapterContent();
            } else {
                beforChapterChangeEvent = event;
                Logger.e("fitbug", "#保存上一章节#" + beforChapterChangeEvent.chapterModel.chapter_num);
                jumps.put(125, beforChapterChangeEvent.chapterModel.chapter_num - 1);
            }

            Logger.e("bug", "上一章节:" + beforChapterChangeEvent);
            isStart = false;
        } else if (event.getChangeType() == 1) {
            if (event.getChapterModel() == null) {
                nextChapterChangeEvent = null;
                if (ResLibConfig.NEW_LOGICAL)
                    hidePreviousChapterContent();
            } else {
                nextChapterChangeEvent = event;
                Logger.e("fitbug", "#保存下一章节#" + nextChapterChangeEvent.chapterModel.chapter_num);
                jumps.put(125, nextChapterChangeEvent.chapterModel.chapter_num - 1);
            }
            Logger.e("bug", "下一章节:" + nextChapterChangeEvent);
            isEnd = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEndOrStartEvent event) {
        Logger.e("task", "==第一章|最后一章命中=");
        // Type 1 marks the end of the book and type 0 its start; each flag stays set until the
        // matching InformChapterChangeEvent arrives.
        if (event.getType() == 1) {
            isEnd = true;
        } else if (event.getType() == 0) {
            isStart = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshReadCatalogEvent event) {
        // Posted 4 s after a whole-book purchase starts downloading. Every chapter of the book for
        // this user is marked free asynchronously, and when the update finishes the catalog
        // adapter is handed the cached catalog list again.
        closeLoadingDialog();
        now_page = 0;
        ContentValues values = new ContentValues();
        values.put("isfree", 0);

        DataSupport.updateAllAsync(ChapterModel.class, values, "novel_id = ? and user_id = ?",
                getRackBookModel().getNovel_id(), UserTool.optUserId()).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                catalogAdapter.setData(getChapterModelList());
            }
        });

        if (readAllBookBuyDialog.isShowing()) {
            readAllBookBuyDialog.dismiss();
        }


    }

    /**
     * False blocks finger moves for the rest of the current gesture. It is cleared after a scroll
     * hides the menu or a purchase or download gate fires, and set back to true on ACTION_UP.
     */
    private boolean isCanMoved = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Leaving: a book already on the rack closes at once. Otherwise a dialog offers to
            // cancel, which closes the screen, or to add the book to the rack, whose reply closes
            // the screen.
            case R.id.rl_out://返回
                if (getRackBookModel().isAddRack()) {
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(this);
                } else {
                    final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);

                    dialog.setContentView(R.layout.layout_read_out_dialog);

                    ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                    ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                    Glide.with(this).load(getRackBookModel().getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
                        }
                    });

                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> p = new HashMap<>();
                            p.put("novel_id", getRackBookModel().getNovel_id());
                            // This request carries no token, unlike addTOBookRack, which the back
                            // key uses.
                            startHttp("post", Ports.BASE_URL + "Novelinfo/addBooksByNid", p, ADD_BOOK_TO_RACK);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // Batch download needs a login, a book whose free_type is not 1, and a network,
            // checked in that order.
            case R.id.img_batch_download: {//批量下载
                if (!LocalSaveServHelper.isLogin(this)) {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(this, LoginActivity.class);
                    break;
                }
                if (free_type == 1) {
                    showToast("免费书籍不支持下载");
                    break;
                }
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络状态不佳");
                    break;
                }

                FreeChapterDialog dialog = new FreeChapterDialog(this, getRackBookModel());
                dialog.show();
                break;
            }
            case R.id.img_book_more://更多
                // The popup is built on first use. Its first row opens the book's detail screen.
                // Its second row opens a share sheet whose two targets call
                // ThirdPartyUtil.shareWeChat with types 1 and 2.
                if (mPopWinShare == null) {
                    mPopWinShare = PopWinShare.of(this, new View.OnClickListener() {
                        ShareHelper mShareHelper;

                        @Override
                        public void onClick(View v) {
                            if (v == mPopWinShare.mFunc1Lyaout) {
                                Tools.show("详情");
                                NovelInfoActivity.launchNovelInfoActivity(NovelReadActivity.this, rackBookModel.getNovel_id());
                            } else if (v == mPopWinShare.mFunc2Layout) {
                                Tools.show("分享");
                                mShareHelper = ShareHelper.of(NovelReadActivity.this, new CommonCallBackI() {
                                    @Override
                                    public void doCallback(Object... args) {
                                        View view = (View) args[0];
                                        if (view == mShareHelper.ll_wx) {
                                            ThirdPartyUtil.shareWeChat(NovelReadActivity.this, 1, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                                        } else if (view == mShareHelper.ll_friend) {
                                            ThirdPartyUtil.shareWeChat(NovelReadActivity.this, 2, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                                        }
                                        mShareHelper.mShareDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }, R.layout.more_func_layout);
                }
                mPopWinShare.setFocusable(true);
                mPopWinShare.showAsDropDown(mMoreImgFuncIv, 0, 0);
                break;
            case R.id.img_book_detail://跳转书籍详情界面

                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;
            case R.id.img_book_mark: {//添加书签
                // Bookmarks cannot be added while the paid preview covers the page.
                if (mChapterPreviousView != null && mChapterPreviousView.getVisibility() == View.VISIBLE) {
                    Tools.showToast("请先购买该章节");
                    break;
                }
                // Toggle: a saved row with the same novel, start position, chapter and user is
                // deleted; otherwise the renderer's current position is saved. The list is then
                // queried again, newest first, for the drawer.
                BookMarksModel bookMarksModel = singlePageRender.getMarksDetail();
                List<BookMarksModel> list = DataSupport.where("novel_id = ? and startPosition = ? and chapterNum = ? and user_id = ?", bookMarksModel.getNovel_id(),
                        String.valueOf(bookMarksModel.getStartPosition()), String.valueOf(bookMarksModel.getChapterNum()), UserTool.optUserId()).find(BookMarksModel.class);
                if (list.size() > 0) {
                    showToast("书签已删除");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                    DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and startPosition = ? and chapterNum = ? and user_id = ?", bookMarksModel.getNovel_id(),
                            String.valueOf(bookMarksModel.getStartPosition()), String.valueOf(bookMarksModel.getChapterNum()), UserTool.optUserId());
                } else {
                    showToast("书签添加成功");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                    bookMarksModel.save();
                }

                bookMarksModels = (ArrayList<BookMarksModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                readBookMarksAdapter.setData(bookMarksModels);
                break;
            }
            case R.id.tv_pre: {//上一章
                // num is the 0-based index of the previous chapter: current chapter 10 gives 8,
                // which is chapter 9 in a list starting at chapter 1.
                ChapterModel chapterModel = singlePageRender.getNowChapter();
                int num = chapterModel.getChapter_num() - 2;
                // With the jump tag, mPreChapter acts as a running index. On first use it takes
                // mCurrentChapter - 1 if a forward jump was tracked, or num otherwise; later uses
                // decrement it. Example: mCurrentChapter 12 makes it 11, then 10.
                if ("jump_chapter_cmd".equals(tv_pre.getTag())) {
                    if (mPreChapter == 0 && mCurrentChapter != 0) {
                        mPreChapter = mCurrentChapter - 1;
                    } else if (mPreChapter == 0 && mCurrentChapter == 0) {
                        mPreChapter = num;
                    } else {
                        mPreChapter--;
                    }
                    num = mPreChapter;
                    Logger.e("bug","当前章节"+num);
                }
                // Chapter 1 gives num -1, but the method returns here before chapterModels is
                // read.
                if (chapterModel.getChapter_num() == 1) {
                    showToast("当前已是第一章节");
                    return;
                }
                if (free_type == 1 || chapterModels.get(num).getIsfree() == 0) {
                    hidePreviousChapterContent();
                    // A press within 1500 ms of the last accepted next-chapter click is ignored. A
                    // network is required here even when the previous chapter's file exists.
                    if (System.currentTimeMillis() - clickTime > 1500) {
                        File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("网络状态不佳无法加载书籍数据");
                            return;
                        }
                        // A false result from jumpPreviousChapter is reported as being on the
                        // first chapter.
                        boolean isSuc = singlePageRender.jumpPreviousChapter();
                        if (!isSuc) {
                            showToast("当前已是第一章节");
                        } else {
                            pfv_page.setAnimateDuration(0);
                            int x = mScreenWidth / 3 * 2 + 1;
                            int y = mScreenHeight / 3 + 1;
                            pfv_page.onFingerDown(x, y);
                            pfv_page.onFingerUp(x, y);
                            pfv_page.setAnimateDuration(animateDuration);
                        }
                    }
                } else {
                    if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                        showToast("网络状态不佳无法加载书籍数据");
                        return;
                    }
                    // Paid previous chapter: NEW_LOGICAL shows the preview and the old flow the
                    // purchase dialog. The exception is auto-purchase on with no code 400 seen,
                    // where the chapter is requested directly.
                    if (ResLibConfig.NEW_LOGICAL) {
                        if (getRackBookModel().getAutomaticPurchase() == 0) {
                            showPreviousChapterContent(chapterModels.get(num));
                        } else {
                            if (isNotMoney) {
                                showPreviousChapterContent(chapterModels.get(num));
                            } else {
                                isItemClick = true;
                                showLoadingDialog();
                                downloadSingleChapterFile(rackBookModel, chapterModels.get(num));
                            }
                        }
                    } else {
                        if (getRackBookModel().getAutomaticPurchase() == 0) {
                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModels.get(num));
                        } else {
                            if (isNotMoney) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModels.get(num));
                            } else {
                                isItemClick = true;
                                showLoadingDialog();
                                downloadSingleChapterFile(rackBookModel, chapterModels.get(num));
                            }
                        }
                    }
                }
                break;
            }
            //下一页
            case R.id.tv_next:
                // Wrapped in a try, so an index or null error only prints a trace. n is the
                // current chapter number and also the 0-based index of the next row: on chapter
                // 10, chapterModels.get(10) is chapter 11.
                try {
                    ChapterModel cc = singlePageRender.getNowChapter();
                    int n = cc.getChapter_num();
                    // With the jump tag, mCurrentChapter acts as a running target: it is set to n
                    // on first use and incremented afterwards.
                    if ("jump_chapter_cmd".equals(tv_next.getTag())) {
                        if (mCurrentChapter == 0) {
                            mCurrentChapter = n;
                        } else {
                            mCurrentChapter++;
                        }
                        n = mCurrentChapter;
                        Logger.e("bug","当前章节"+n);
                    }
                    if (n >= chapterModels.size()) {
                        showToast("当前已是最后章节");
                        return;
                    }
                    if (free_type == 1 || chapterModels.get(n).getIsfree() == 0) {
                        // Accepted clicks stamp clickTime, so repeat presses within 1500 ms are
                        // dropped. The network is checked only when the file named n.txt is
                        // absent.
                        if (System.currentTimeMillis() - clickTime > 1500) {
                            File file = new File(getRackBookModel().getBookPath() + "/" + n + ".txt");
                            if (!file.exists()) {
                                if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                                    showToast("网络状态不佳无法加载书籍数据");
                                    return;
                                }
                            }

                            boolean isSucess = singlePageRender.jumpNextChapter();
                            Logger.e("bug", "跳转章节" + isSucess);
                            if (!isSucess) {
                                showToast("当前已是最后章节");
                            } else {
                                pfv_page.setAnimateDuration(0);
                                int x = mScreenWidth / 3 * 2 + 1;
                                int y = mScreenHeight / 3 + 1;
                                pfv_page.onFingerDown(x, y);
                                pfv_page.onFingerUp(x, y);
                                pfv_page.setAnimateDuration(animateDuration);
                            }
                            clickTime = System.currentTimeMillis();
                        }
                    } else {
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("网络状态不佳无法加载书籍数据");
                            return;
                        }
                        if (ResLibConfig.NEW_LOGICAL) {
                            if (getRackBookModel().getAutomaticPurchase() == 0) {
                                showPreviousChapterContent(chapterModels.get(n));
                            } else {
                                if (isNotMoney) {
                                    showPreviousChapterContent(chapterModels.get(n));
                                } else {
                                    isItemClick = true;
                                    showLoadingDialog();
                                    downloadSingleChapterFile(rackBookModel, chapterModels.get(n));
                                }

                            }
                        } else {
                            if (getRackBookModel().getAutomaticPurchase() == 0) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModels.get(n));
                            } else {
                                if (isNotMoney) {
                                    buySingelChapterDialog.showDialog(getRackBookModel(), chapterModels.get(n));
                                } else {
                                    isItemClick = true;
                                    showLoadingDialog();
                                    downloadSingleChapterFile(rackBookModel, chapterModels.get(n));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_directory://目录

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
            case R.id.tv_luminance://亮度
                hideReadSetting();
                luminanceDialog.show();
                break;
            case R.id.v_fram:
                // Shows or hides the more panel and its backdrop together; isView decides which.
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

            // Builds a new bottom sheet on each press and hides the ll_qq and ll_wb rows. Row
            // clicks come back to this onClick, where ll_wx shares with type 1 and ll_friend with
            // type 2; ll_copy has no case here.
            case R.id.novel_share: {
                more.setVisibility(View.GONE);
                v_fram.setVisibility(View.GONE);
                isMore = true;
                isView = true;
                shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                //填充对话框的布局
                shareDialog.setContentView(R.layout.dialog_share);
                //初始化控件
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

                //获取对话框所在的窗体
                Window dialogWindow = shareDialog.getWindow();
                //设置Dialog从窗体底部弹出
                dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);
                //设置点击外围消失
                shareDialog.setCanceledOnTouchOutside(true);
                //显示对话框
                shareDialog.show();
                break;
            }

            case R.id.ll_wx:
                ThirdPartyUtil.shareWeChat(this, 1, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                shareDialog.dismiss();
                break;

            case R.id.ll_friend:

                ThirdPartyUtil.shareWeChat(this, 2, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                shareDialog.dismiss();
                break;
            case R.id.rl_catalog_sort://排序
                // In bookmark view this switches back to the catalog. In the catalog it reverses
                // the cached list in place, a state the login handler later detects from the first
                // chapter number.
                if (isBookMark) {
                    rv_catalog.setVisibility(View.VISIBLE);
                    rv_bookmark.setVisibility(View.GONE);
                    isBookMark = false;
                } else {
                    Collections.reverse(getChapterModelList());
                    catalogAdapter.setData(getChapterModelList());
                }
                break;
            case R.id.rl_bookmark://书签
                rv_catalog.setVisibility(View.GONE);
                rv_bookmark.setVisibility(View.VISIBLE);
                isBookMark = true;
                break;
            case R.id.rl_batch_download: {//下载权限
                // Same steps as the batch-download icon, but without the free_type check.
                if (!LocalSaveServHelper.isLogin(this)) {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(this, LoginActivity.class);
                    break;
                }
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络状态不佳");
                    break;
                }
                FreeChapterDialog freeChapterDialog = new FreeChapterDialog(this, getRackBookModel());
                freeChapterDialog.show();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost layer first: menu bars, then the settings dialog, then the
        // page-mode dialog, then the drawer. An exception while checking the dialogs still
        // consumes the key. After that the leave-or-add-to-rack flow runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isShow) {
                hideReadSetting();
                return true;
            }
            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return true;
                } else if (mPageModeDialog.isShowing()) {
                    mPageModeDialog.hide();
                    return true;
                }
            } catch (Exception e) {
                return true;
            }


            if (isDrawer) {
                drawerLayoutOpen(false);
                return true;
            }
            if (getRackBookModel().isAddRack()) {
                EventBus.getDefault().post(new BookRackEvent(200));
                ActivityTaskManager.getInstance().finisActivity(this);
            } else {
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
                        ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
                    }
                });

                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the dialog from rl_out, this path sends the token with the rack
                        // request.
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

    /**
     * Coordinates of the last press, truncated to int. onDown sets them, and ACTION_UP compares
     * against them to detect a tap.
     */
    int downX;
    private Dialog shareDialog;
    private LinearLayout ll_friend;
    private LinearLayout ll_wx;
    private LinearLayout ll_qq;
    private LinearLayout ll_wb;
    private LinearLayout ll_copy;


    int downY;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP is handled here rather than by the gesture detector. A release at exactly the
        // press point is a tap: it shows the menu, or hides it and then checks the neighbour
        // chapter on the tapped half, the left half for back and the right half for forward.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((int) event.getX() == this.downX && (int) event.getY() == this.downY) {


                if (!isShow) {
                    showReadSetting();
                    return true;
                } else {
                    hideReadSetting();
                    if (downX < mScreenWidth / 2) {
                        if (isStart) {
                            showToast("已经是第一章");
                            return true;
                        }
                        Logger.e("bug", "前一章节:" + beforChapterChangeEvent);

                        // Backward tap: when the previous chapter has no file, the book is not
                        // free and the chapter is paid, the purchase dialog opens if auto-purchase
                        // is off or isNotMoney is set, and the tap ends there. A file on disk
                        // clears the stored event.
                        if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                            ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");

                            if (!file.exists()) {
                                if (free_type == 0) {
                                    if (chapterModel.getIsfree() == 1) {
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
                                }
                            } else {
                                beforChapterChangeEvent = null;
                            }
                        }

                    } else {

                        if (isEnd) {
                            showToast("已经是最后一章");
                            return true;
                        }

                        Logger.e("bug", "下一章节:" + nextChapterChangeEvent);

                        // Forward tap: same check as the backward case, against
                        // nextChapterChangeEvent.
                        if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                            ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if (!file.exists()) {
                                if (free_type == 0) {
                                    if (chapterModel.getIsfree() == 1) {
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
                                }
                            } else {
                                nextChapterChangeEvent = null;
                            }
                        }
                    }
                }
            }
            // A horizontal offset is extended by 1000 px in its own direction before the release
            // goes to the page view. A release with no horizontal offset sends nothing.
            if ((int) event.getX() - this.downX > 0) {
                pfv_page.onFingerUp(event.getX() + 1000, event.getY());
            } else if ((int) event.getX() - this.downX < 0) {
                pfv_page.onFingerUp(event.getX() - 1000, event.getY());
            }
            // A new gesture may move pages again.
            isCanMoved = true;
            return true;
        }
        // Presses, moves and other events go to the detector, which calls onDown and onScroll.
        return mGestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Records the press point for tap detection and starts the page view's finger tracking at
        // the same point.
        downX = (int) e.getX();
        downY = (int) e.getY();
        pfv_page.onFingerDown(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Closes the more popup before handling the move.
        cancel();
        // The first scroll while the menu is open only hides the menu and blocks movement until
        // the finger lifts.
        if (isCanMoved && isShow) {
            hideReadSetting();
            isCanMoved = false;
        } else {
            // With a 1 px minimum and zero minimum speed, a drag more than 1 px left of the press
            // counts as forward and one more than 1 px right as backward, as long as distanceX is
            // nonzero.
            float minMove = 1; //最小滑动距离
            float minVelocity = 0; //最小滑动速度

            float result = e1.getX();
            float end = e2.getX();

            if (result - end > minMove && Math.abs(distanceX) > minVelocity) {
                if (isEnd) {
                    // The end-of-book toast is limited to one per second through time, while the
                    // scroll is still consumed.
                    if (System.currentTimeMillis() - time > 1000) {
                        showToast("已经是最后一章");
                        time = System.currentTimeMillis();
                    }
                    return true;
                }

                Logger.e("bug", "下一章节:" + nextChapterChangeEvent);

                // Forward gate, used while the next chapter's file is missing. A network is
                // required first. A paid chapter in a non-free book then shows the whole-book
                // dialog, the preview or the single-chapter dialog and stops movement. In a free
                // book under NEW_LOGICAL the file is requested with isItemClick set, so the page
                // jumps once it is cached.
                if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                    ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                    File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                    if (!file.exists()) {
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("网络状态不佳无法加载书籍数据");
                            isCanMoved = false;
                            return true;
                        }
                        if (!isCanMoved) {
                            return true;
                        }
                        if (free_type == 0) {
                            if (chapterModel.getIsfree() == 1) {
                                if (getRackBookModel().getLength().equals("2")) {
                                    readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                    isCanMoved = false;
                                    return true;
                                } else {
                                    if (rackBookModel.getAutomaticPurchase() == 0) {
                                        if (ResLibConfig.NEW_LOGICAL) {
                                            showPreviousChapterContent(chapterModel);
                                            isCanMoved = false;
                                        } else {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            isCanMoved = false;
                                        }
                                        return true;
                                    } else {
                                        // Auto-purchase on with no code 400 seen: NEW_LOGICAL
                                        // still shows the preview, while the old flow returns
                                        // without a dialog or a page move.
                                        if (!isNotMoney) {
                                            if (ResLibConfig.NEW_LOGICAL) {
                                                showPreviousChapterContent(chapterModel);
                                                isCanMoved = false;
                                            }
                                            return true;
                                        } else {
                                            if (ResLibConfig.NEW_LOGICAL) {
                                                showPreviousChapterContent(chapterModel);
                                                isCanMoved = false;
                                            } else {
                                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                                isCanMoved = false;
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (ResLibConfig.NEW_LOGICAL) {
                                isCanMoved = false;
                                isItemClick = true;
                                Tools.show("需要下载了");
                                showLoadingDialog();
                                downloadSingleChapterFile(getRackBookModel(), nextChapterChangeEvent.chapterModel);

                                return true;
                            }
                        }
                    } else {
                        // File present: the stored event is dropped, so later scrolls skip this
                        // gate until a new InformChapterChangeEvent arrives. A logged-out user
                        // turning onto a paid chapter of a non-free book is sent to login instead.
                        nextChapterChangeEvent = null;
                        isCanMoved = true;
                        if (ResLibConfig.NEW_LOGICAL) {
                        }
                        if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                            Logger.log("bg", "免费状态=0收费:" + free_type);
                            Logger.log("bg", "免费状态=1收费:" + chapterModel.getIsfree());
                            if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                isCanMoved = false;
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return true;
                            }
                        }
                    }
                }
            } else if (end - result > minMove && Math.abs(distanceX) > minVelocity) {
                Logger.e("bug", "======命中前翻页======");
                if (isStart) {
                    if (System.currentTimeMillis() - time > 1000) {
                        showToast("已经是第一章");
                        time = System.currentTimeMillis();
                    }
                    return true;
                }
                Logger.e("bug", "前一章节" + beforChapterChangeEvent);

                // Backward gate, using beforChapterChangeEvent. Unlike the forward gate, the
                // branch with auto-purchase on, no code 400 and the old flow does not return, so
                // the finger move below can still run.
                if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                    ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                    File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                    if (!file.exists()) {
                        if (!FunctionHelperUtil.isNetworkAvailable(NovelReadActivity.this)) {
                            showToast("网络状态不佳无法加载书籍数据");
                            isCanMoved = false;
                            return true;
                        }
                        if (!isCanMoved) {
                            return true;
                        }
                        if (free_type == 0) {
                            if (chapterModel.getIsfree() == 1) {
                                if (getRackBookModel().getLength().equals("2")) {
                                    readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                    isCanMoved = false;
                                    return true;
                                } else {
                                    if (rackBookModel.getAutomaticPurchase() == 0) {
                                        if (ResLibConfig.NEW_LOGICAL) {
                                            showPreviousChapterContent(chapterModel);
                                            isCanMoved = false;
                                        } else {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            isCanMoved = false;
                                        }
                                        return true;
                                    } else {
                                        if (!isNotMoney) {
                                            if (ResLibConfig.NEW_LOGICAL) {
                                                showPreviousChapterContent(chapterModel);
                                                isCanMoved = false;
                                                return true;
                                            }
                                        } else {
                                            if (ResLibConfig.NEW_LOGICAL) {
                                                showPreviousChapterContent(chapterModel);
                                                isCanMoved = false;
                                            } else {
                                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                                isCanMoved = false;
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (ResLibConfig.NEW_LOGICAL) {
                                isCanMoved = false;
                                isItemClick = true;
                                Tools.show("需要下载了");
                                showLoadingDialog();
                                downloadSingleChapterFile(getRackBookModel(), beforChapterChangeEvent.chapterModel);
                                return true;
                            }
                        }
                    } else {
                        beforChapterChangeEvent = null;
                        isCanMoved = true;
                        if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                            Logger.log("bg", "免费状态=0收费:" + free_type);
                            Logger.log("bg", "免费状态=1收费:" + chapterModel.getIsfree());
                            if (free_type == 0 && chapterModel.getIsfree() == 1) {
                                isCanMoved = false;
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return true;
                            }
                        }
                    }
                }
            }

            // Page movement reaches the view only while isCanMoved holds.
            if (isCanMoved)
                pfv_page.onFingerMove(e2.getX(), e2.getY());
        }

        return true;
    }


    /**
     * True when a user action started a chapter download, so CacheFileEndEvent should jump to the
     * chapter; that handler clears it after the jump.
     */
    private boolean isItemClick;

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Flings are ignored; releases are handled in onTouchEvent.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    /**
     * 当前章节
     */
    public int mCurrentChapter = 0;


    /**
     * Time of the last start- or end-of-book toast shown while scrolling.
     */
    private long time;
    private void downloadSingleChapterFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // Sends one request for free and paid chapters alike (buy_type 3), with the token, book
        // ids, chapter number and name. The parameters go into buyChapterMap so onError can resend
        // them. A null chapter sends nothing.
        if (chapterModel != null) {
            try {
                Logger.e("bugs", "#下载章节请求开始#" + chapterModel.chapter_name + "|" + chapterModel.getChapter_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            buyChapterMap.put("token", ((MyApplication) mApp).getToken());
            buyChapterMap.put("novel_nid", rackBookModel.getNovel_nid());
            buyChapterMap.put("buy_type", "3");
            buyChapterMap.put("company_type", rackBookModel.getCompany_type());
            buyChapterMap.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
            buyChapterMap.put("chapter_name", chapterModel.getChapter_name());
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", buyChapterMap, DOWNLOAD_FREE_BOOK);
        }

    }

    //加入书架
    private void addTOBookRack(RackBookModel rackBookModel) {
        // Add-to-rack request with the session token; the reply is handled under ADD_BOOK_TO_RACK,
        // which closes the screen.
        HashMap<String, String> p = new HashMap<>();
        p.put("token", ((MyApplication) getApplication()).getToken());
        p.put("novel_id", rackBookModel.getNovel_id());
        startHttp("post", Ports.BASE_URL + "Novelinfo/addBooksByNid", p, ADD_BOOK_TO_RACK);

    }

    @Override
    public void initNetCallback() {
        // One callback serves each startHttp call on this screen and branches on the request id
        // passed to startHttp.
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // On code 200, data is an array of objects with chapter_download_url and
                        // num, and the names passed on are the chapter numbers as strings. The
                        // catalog refresh is posted from a Timer thread 4 s later; its subscriber
                        // runs on the main thread.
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
                            NovelDownloadUtil.getInstance(NovelReadActivity.this).startDownload(urls, names, getRackBookModel().getNovel_name());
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
                    // Marks the rack row as added, notifies the rack screen and closes the reader.
                    showToast("添加成功");
                    ContentValues values = new ContentValues();
                    values.put("isAddRack", true);

                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?",
                            getRackBookModel().getNovel_id(), UserTool.optUserId());

                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
                } else if (id == GET_CATALOG_LIST) {
                    if (ResLibConfig.NEW_LOGICAL) {
                        if (reading) {

                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // free_type comes from data.free_type on code 200. Any other code, or a
                        // parse failure, sets 1, which makes the isfree checks in this class pass.
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            free_type = json.getInt("free_type");
                        } else {
                            free_type = 1;
                        }
                    } catch (Exception e) {
                        free_type = 1;
                    }
                } else if (id == DOWNLOAD_FREE_BOOK) {
                    Logger.e("bug", "#下载章节#");
                    try {
                        // Under NEW_LOGICAL the loading dialog closes as soon as any reply
                        // arrives.
                        if (ResLibConfig.NEW_LOGICAL) {
                            closeLoadingDialog();
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first array entry is used. num is 1-based and selects
                            // chapterModels.get(num - 1) for the file download.
                            JSONObject j = jsonArray.getJSONObject(0);
                            String url = j.getString("chapter_download_url");
                            int num = j.getInt("num");

                            Logger.e(TAG, "#章节下载#" + num + "##");
                            Logger.e("bug", "#章节下载#" + num + "##");
                            if (getRackBookModel() != null || getRackBookModel().getNovel_name() != null) {
                                BookFileDownload.downloadSingleChapter(url, getRackBookModel(), chapterModels.get(num - 1));
                                Logger.e("bug", "#下载命中#");
                            }

                            if (ResLibConfig.NEW_LOGICAL) {
                                hidePreviousChapterContent();
                            }
                        } else if (jsonObject.getInt("code") == 400) {
                            // Code 400 sets isNotMoney, which switches later auto-purchase paths
                            // to ask the user.
                            isNotMoney = true;
                        }
                    } catch (Exception e) {
                    }
                    // Any reply, success or not, resets the retry counter and empties the shared
                    // parameter map.
                    retryCount = 0;
                    buyChapterMap.clear();//清除数据，重新添加参数
                } else if (id == ADD_BOOK_TO_RACK) {
                    try {
                        showToast("添加成功");
                        ContentValues values = new ContentValues();
                        values.put("isAddRack", true);
                        values.put("reading_progress", tv_progress.getText().toString());
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?",
                                getRackBookModel().getNovel_id(), UserTool.optUserId());

                        EventBus.getDefault().post(new BookRackEvent(200));
                        ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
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
                    closeLoadingDialog();
                } else if (id == DOWNLOAD_FREE_BOOK) {
                    // Error retries: up to three resends with the same map, so one chapter gets at
                    // most four attempts. After that the counter resets and the loading dialog
                    // closes.
                    if (retryCount < 3) {
                        retryCount += 1;
                        startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", buyChapterMap, DOWNLOAD_FREE_BOOK);
                    } else {
                        retryCount = 0;
                        closeLoadingDialog();
                    }

                } else if (id == GET_CATALOG_LIST) {
                    // A failed catalog request makes the book count as free.
                    free_type = 1;
                    closeLoadingDialog();
                }
            }
        };
    }


    @Override
    public void changeProgress(final ChapterModel chapterModel) {
        // The view updates are posted to the UI thread. The percentage is chapter_num / size:
        // chapter 1 of 200 shows 0.50% and chapter 200 shows 100.00%. The seek bar gets
        // chapter_num - 1 to match its 0-based range. The bookmark icon turns green when a
        // bookmark exists at the renderer's current start position in this chapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float pro = (float) chapterModel.getChapter_num() / (float) chapterModels.size();
                DecimalFormat df = new DecimalFormat("0.00");
                String p = df.format(pro * 100.0);
                tv_progress.setText(p + "%");
                tv_chapter_name.setText(chapterModel.getChapter_name());
                sb_progress.setProgress(chapterModel.getChapter_num() - 1);
                BookMarksModel bookMarksModel = singlePageRender.getMarksDetail();
                List<BookMarksModel> list = DataSupport.where("novel_id = ? and startPosition = ? and chapterNum = ? and user_id = ?", bookMarksModel.getNovel_id(),
                        String.valueOf(bookMarksModel.getStartPosition()), String.valueOf(chapterModel.getChapter_num()), UserTool.optUserId()).find(BookMarksModel.class);
                if (list != null && list.size() > 0) {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                } else {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                }
            }
        });
    }

    @Override
    public void doEvents(EventBusUtils.Events event) {
        super.doEvents(event);
        switch (event.cmd) {
            // Loading events come from the local text reader; HIDE_LOADING also triggers the
            // one-time opening step in firstTaskRuning.
            case Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING:
                showLoading();
                break;
            case Keys.KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING:
                hideLoading();
                firstTaskRuning();
                break;
            case Keys.KEY_CMD_CHANGE_BG:
                // Background changes are applied to the preview and the loading screen; a font
                // size received earlier overrides the one in the parameters.
                mChangePrams = ((ChangePrams) event.data);
                if (mChapterPreviousView != null) {//切换背景
                    if (fontSize != 0) {
                        mChangePrams.txtSize = fontSize;
                    }
                    mChapterPreviousView.setBg(mChangePrams);
                }
                if (mLoadingII != null) {
                    mLoadingII.mBgImg.setImageBitmap(mChangePrams.bg);
                }
                Logger.e(TAG, "=切换背景命中=");
                break;
            case Keys.KEY_CMD_CHANGE_SIZE:
                // Only stored; it reaches the preview on the next background change or when a
                // preview opens.
                fontSize = (Float) event.data;
                Logger.e(TAG, "=字体改变命中=");
                break;
            case Keys.KEY_CMD_DOWN_FINISHED:
                Tools.show("下载完成了兄弟~");
                break;
            default:
                break;
        }
    }

    private ChangePrams mChangePrams;
    /**
     * 0 means no font size has arrived yet.
     */
    float fontSize = 0;
    /**
     * Set from the key_boolean extra in getIntentData.
     */
    public boolean reading = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.e("time", "=dispatchTouchEvent=" + ev.getAction());
        // Each ACTION_DOWN anywhere on the screen dismisses the more popup before normal dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.cancel();
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancel() {
        // Does nothing when the popup was never built or is not showing.
        if (mPopWinShare != null && mPopWinShare.isShowing()) {
            mPopWinShare.dismiss();
        }
    }

}
