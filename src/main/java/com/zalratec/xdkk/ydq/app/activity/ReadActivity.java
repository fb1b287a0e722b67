/*
 * Runs the reading screen for one novel on the shelf. It loads the novel's shelf row, fetches the
 * chapter catalog page by page, or uses the stored chapters when offline, and only then opens the
 * book in PageFactory and wires up the page widget, dialogs and drawer. Chapter jumps from the
 * buttons, seek bar, catalog, bookmarks and page flips all go through chapterChange or the
 * download methods. A missing chapter file is bought or downloaded through HTTP requests whose
 * replies come back in initNetCallback, keyed by the request id. The book moves to the new chapter
 * when a matching DownloadOverEvent arrives. On exit it updates the daily reading-time counters in
 * shared preferences and posts the last read chapter.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.event.PageTouchChangeEvent;
import com.zalratec.xdkk.ydq.app.event.ReadProgressChangeEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.Config;
import com.zalratec.xdkk.ydq.app.view.readpage.LuminanceDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.PageFactory;
import com.zalratec.xdkk.ydq.app.view.readpage.PageModeDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.PageWidget;
import com.zalratec.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.SettingDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BrightnessUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 阅读
 */

public class ReadActivity extends BaseActivity {

    /**
     * Each request id is passed as the last argument of startHttp and returns as the id in the
     * onResponse built by initNetCallback, where it picks the branch. The ids therefore have to
     * stay distinct from each other.
     */
    public static final int ADD_BOOK_TO_RACK = 8001;

    public static final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 1293;
    /**
     * These extra keys are written by the two openBook launchers and read in initData. The novel
     * id is read again from the intent whenever rackBookModel has to be reloaded from the
     * database.
     */
    private static final String NOVEL_ID = "novel_id";
    private static final String SOURCE = "source";
    public static final int GET_CATALOG_LIST = 7002;
    public static final int DOWNLOAD_FREE_BOOK = 201;
    public static final int UPLOAD_USER_CHAPTER = 7009;
    public static final int UPLOAD_USER_READ_TIME = 7038;
    /**
     * This is the only message code handled by mHandler; any other code falls through to the empty
     * default case.
     */
    private static final int MESSAGE_CHANGEPROGRESS = 1;
    PageWidget bookpage;
    private PageFactory pageFactory;
    private DrawerLayout drawer_layout;
    LinearLayout bookpop_bottom;
    RelativeLayout rl_bottom, rl_layout_title;

    LinearLayout rl_progress;
    TextView tv_progress, tv_pre, tv_chapter_name, tv_next, tv_directory, tv_dayornight, tv_pagemode, tv_setting, tv_luminance;
     SeekBar sb_progress;
    /**
     * This is the shelf row for this novel and the current user, found by novel_id and user_id. It
     * is loaded in initData and set to null when the reply to the reading-position upload arrives.
     * For that reason the chapter download reply reloads it when it is null.
     */
    private RackBookModel rackBookModel;
    /**
     * The chapter catalog in ascending chapter order. Many lookups use chapter_num - 1 as the list
     * index, so chapter numbers are expected to run 1, 2, 3 and so on, matching list positions.
     * The catalog adapter receives this list, or a reversed copy of it, through setData.
     */
    private List<ChapterModel> chapterModels = new ArrayList<>();
    private List<BookMarksModel> bookMarksModels = new ArrayList<>();
    private Dialog shareDialog;
    private ImageView img_book_detail;
    private RecyclerView rv_catalog;
    private boolean isBookMark;
    private RelativeLayout rl_catalog_sort, rl_bookmark;
    ImageView img_batch_download, img_book_mark, img_book_more;
    private Config config;
    /**
     * Stays false until PageTouchChangeEvent arrives. Until then every callback of the page
     * widget's touch listener does nothing, and the flip callbacks return false.
     */
    private boolean isPageTouch;
    private ReadCatalogAdapter catalogAdapter;
    private ReadBookMarksAdapter readBookMarksAdapter;
    /**
     * isShow is true while the top and bottom reading panels are visible. isDraw is true while the
     * catalog drawer is open. The back key and the touch callbacks check both flags before acting
     * on a page.
     */
    private Boolean isShow = false, isDraw = false;
    private int screenWidth, screenHeight;
    /**
     * now_page is the last catalog page requested. It starts at 0 and is pre-incremented before
     * each request, so the first request asks for page 1. total_page comes from each catalog
     * reply.
     */
    private int now_page, total_page;
    private LuminanceDialog luminanceDialog;
    private SettingDialog mSettingDialog;
    private PageModeDialog mPageModeDialog;
    private Boolean mDayOrNight;
    private ReadAllBookBuyDialog readAllBookBuyDialog;
    private BuySingelChapterDialog buySingelChapterDialog;
    private WindowManager.LayoutParams lp;
    /**
     * The chapter number of the latest buy or download request. A DownloadOverEvent is acted on
     * only when its chapter equals this value, so a newer request replaces the one being awaited.
     */
    private int downNum;
    /**
     * Passed to pageFactory.changeProgress when an awaited download finishes. It is true after a
     * backward flip and false after a forward flip or a direct chapter choice.
     */
    private boolean showOrder;
    /**
     * Filled from every catalog reply. When it is 1, chapterChange and downloadMoneyBook request
     * every chapter through the free download path, whatever the chapter's own isfree value.
     */
    public int free_type;
    private int count;
    /**
     * The time of the last accepted previous or next chapter tap. A new tap is taken only when
     * more than 700 ms have passed since then.
     */
    private long isPressTime;
    RelativeLayout rl_out, rl_batch_download;
    /**
     * When this is "1", initData logs the recommendation access event instead of the book-length
     * based events.
     */
    private String source;

    List<ChapterModel> clist = new ArrayList<>();
    /**
     * Remembered by downloadMoneyBook. If the download request is answered with code 400, the
     * reply handler opens the single-chapter purchase dialog for this chapter and then clears the
     * field.
     */
    private ChapterModel buyChapter;
    /**
     * Static, so it outlives this activity. It is set to true when the reader is left on a chapter
     * numbered below 10, and nothing in this class resets it.
     */
    public static boolean isOpenAlertDialog = false;

    /**
     * Registered in initReadPage, once the catalog is ready, for battery changes and the
     * per-minute time tick. It forwards both to pageFactory. onDestroy wraps the unregister call
     * in a try block because the receiver may never have been registered.
     */
    private BroadcastReceiver mybroadcastreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The battery level extra defaults to 0 when it is absent.
                int level = intent.getIntExtra("level", 0);
                //本广播在电池的level发生变化时执行
                pageFactory.updateBattery(level);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                pageFactory.updateTime();
            }
        }
    };

    /**
     * A Handler bound to the thread that creates the activity. It turns a MESSAGE_CHANGEPROGRESS
     * message, whose obj is a Float fraction, into a seek bar update.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHANGEPROGRESS:
                    // The cast requires msg.obj to be a Float. Any other object type throws
                    // ClassCastException inside handleMessage.
                    float progress = (Float) msg.obj;
                    setSeekBarProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set at the start of initData and subtracted from the current time in onDestroy to get this
     * session's reading time in milliseconds.
     */
    private long readStartTime;
    private String readTimeSize;
    /**
     * The "userInfo" preferences hold readDay, isUpload and readTime. These carry the daily
     * reading-time task from one reading session to the next.
     */
    private SharedPreferences setting;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_read);
        NovelInfoActivity.isRead = true;
        showLoadingDialog();

    }

    @Override
    public void initData() {
        readStartTime = System.currentTimeMillis();
        setting = getSharedPreferences("userInfo", MODE_PRIVATE);
        try {
            EventBus.getDefault().register(this);
            Intent intent = getIntent();
            String id = intent.getStringExtra(NOVEL_ID);
            try {
                source = intent.getStringExtra(SOURCE);
            } catch (Exception e) {
            }
            // get(0) throws when no shelf row matches novel and user. The outer catch then
            // finishes the activity, so later steps can rely on rackBookModel being set.
            rackBookModel = DataSupport.where("novel_id = ? and user_id = ?", id, UserTool.optUserId()).find(RackBookModel.class).get(0);
            HashMap<String, String> map = new HashMap<>();
            // Without user info the method returns here, so the chapter statistics upload below is
            // skipped.
            if (MainActivity.userInfoModel != null && rackBookModel != null) {
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                map.put("novel_id", rackBookModel.getNovel_id());
                if (!TextUtils.isEmpty(source) && source.equals("1")) {
                    MobclickAgent.onEvent(ReadActivity.this, "RecommendToBookReadAccess", map);
                } else {
                    if (rackBookModel.getLength().equals("2")) {
                        MobclickAgent.onEvent(ReadActivity.this, "ShortNovelToBookReadAccess", map);
                    } else {
                        MobclickAgent.onEvent(ReadActivity.this, "BookRead", map);
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        try {
            // The statistics upload runs in its own try block, so a failure there does not close
            // the reader.
            HashMap<String, String> m = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
            UserReadOrRechargeStatisticsUtil.uploadChapterEvent(this, rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), String.valueOf(rackBookModel.getNowChapter()), m.get("source"));
        } catch (Exception e) {
        }
    }


    /**
     * Posts one catalog page request. Both branches build the same parameters; the first one
     * reloads rackBookModel from the database when it has been cleared. The reply is handled in
     * the GET_CATALOG_LIST branch, which keeps calling this method until total_page is reached.
     * Exceptions are swallowed, so no request is sent and the reader does not open.
     */
    private void getBookCatalog(int page) {
        try {
            if (rackBookModel == null) {
                String id = getIntent().getStringExtra(NOVEL_ID);
                rackBookModel = DataSupport.where("novel_id = ? and user_id = ?", id, UserTool.optUserId()).find(RackBookModel.class).get(0);
                HashMap<String, String> p = new HashMap<>();
                p.put("novel_nid", rackBookModel.getNovel_nid());
                p.put("company_type", rackBookModel.getCompany_type());
                p.put("novel_id", rackBookModel.getNovel_id());
                p.put("page", String.valueOf(page));
                startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", p, GET_CATALOG_LIST);
            } else {
                HashMap<String, String> p = new HashMap<>();
                p.put("novel_nid", rackBookModel.getNovel_nid());
                p.put("company_type", rackBookModel.getCompany_type());
                p.put("novel_id", rackBookModel.getNovel_id());
                p.put("page", String.valueOf(page));
                startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", p, GET_CATALOG_LIST);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void initView() {
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);//下载小说
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bookpage = (PageWidget) findViewById(R.id.bookpage);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (LinearLayout) findViewById(R.id.rl_progress);
        tv_pre = (TextView) findViewById(R.id.tv_pre);//上一章
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        tv_next = (TextView) findViewById(R.id.tv_next);//下一章
        tv_directory = (TextView) findViewById(R.id.tv_directory);
        tv_dayornight = (TextView) findViewById(R.id.tv_dayornight);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        bookpop_bottom = (LinearLayout) findViewById(R.id.bookpop_bottom);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        tv_luminance = (TextView) findViewById(R.id.tv_luminance);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        img_book_more = (ImageView) findViewById(R.id.img_book_more);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);
        // One vertical list with divider lines serves both the catalog and the bookmarks.
        // rl_bookmark and rl_catalog_sort switch which adapter it shows.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_catalog.setLayoutManager(mLinearLayoutManager);
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
        try {
            // Locked closed, the drawer cannot be opened by a swipe. Only the explicit openDrawer
            // call for tv_directory opens it.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            config = Config.getInstance();
            pageFactory = PageFactory.getInstance();
            // The stored page mode is applied to the widget before the widget is handed to the
            // factory.
            bookpage.setPageMode(config.getPageMode());
            pageFactory.setPageWidget(bookpage);
            isPageTouch = false;//标记拦截
            pageFactory.initStartState();
            //底部tv点击事件
            rl_out.setOnClickListener(this);
            img_book_detail.setOnClickListener(this);
            tv_pagemode.setOnClickListener(this);
            rl_batch_download.setOnClickListener(this);
            tv_pre.setOnClickListener(this);
            tv_next.setOnClickListener(this);
            tv_directory.setOnClickListener(this);
            tv_setting.setOnClickListener(this);
            tv_luminance.setOnClickListener(this);
            rl_catalog_sort.setOnClickListener(this);
            rl_bookmark.setOnClickListener(this);
            img_book_more.setOnClickListener(this);
            img_book_mark.setOnClickListener(this);
            img_batch_download.setOnClickListener(this);
            readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
            // This reads rackBookModel, so initData must have loaded it first. If it is null, the
            // exception is caught below and the activity finishes.
            catalogAdapter = new ReadCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, rackBookModel.getNovel_name());
            rv_catalog.setAdapter(catalogAdapter);
            if (FunctionHelperUtil.isNetworkAvailable(this)) {
                // now_page goes from 0 to 1 here. The reader opens only when the reply for the
                // last page arrives.
                getBookCatalog(++now_page);
            } else {
                // Offline, the chapters saved by the last complete catalog fetch are used, in
                // ascending order. With none saved, the screen closes with a toast.
                chapterModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (chapterModels.size() > 0) {
                    catalogAdapter.setData(chapterModels);
                    initReadPage();
                    initListener();
                } else {
                    showToast("网络状况不佳，请稍后再试");
                    ActivityTaskManager.getInstance().finisActivity(this);
                }
            }
        } catch (Exception e) {
            finish();
            showToast("数据异常，请稍后再试");
        }

    }

    /**
     * Returns false, without starting anything, when the id is null or empty.
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities that sit above an existing ReadActivity in
     * the task.
     */
    public static boolean openBook(String id, Activity context) {
        boolean z = true;
        if (TextUtils.isEmpty(id)) {
            z = false;
        } else {
            Intent intent = new Intent(context, ReadActivity.class);
            intent.putExtra(NOVEL_ID, id);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        return z;
    }

    /**
     * Same as the two-argument overload, but it also passes source, which initData uses to choose
     * the analytics event.
     */
    public static boolean openBook(String source, String id, Activity context) {
        boolean z = true;
        if (TextUtils.isEmpty(id)) {
            z = false;
        } else {
            Intent intent = new Intent(context, ReadActivity.class);
            intent.putExtra(NOVEL_ID, id);
            intent.putExtra(SOURCE, source);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        return z;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShow) {
                hideReadSetting();
                return b;
            }
            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return b;
                }
            } catch (Exception e) {
                //阅读页尚未初始化时直接消费返回键
                return b;
            }
            // mPageModeDialog is created together with mSettingDialog in initReadPage, so once the
            // check above has run without an exception it is non-null here.
            if (mPageModeDialog.isShowing()) {
                mPageModeDialog.hide();
                return b;
            }
            if (isDraw) {
                drawer_layout.closeDrawer(Gravity.START);
                isDraw = false;
                return b;
            }
            // If the book is already on the shelf, the reader posts BookRackEvent(200) and closes.
            // The static flag is raised when the current chapter is numbered below 10.
            if (rackBookModel.isAddRack()) {
                EventBus.getDefault().post(new BookRackEvent(200));
                ChapterModel model = pageFactory.getNowChapter();
                if (model.getChapter_num() < 10) {
                    isOpenAlertDialog = true;
                }
                finish();
            } else {
                // If the book is not on the shelf, a bottom dialog with the cover, loaded through
                // Glide, offers to cancel and leave, or to add the book to the shelf.
                final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ChapterModel model = pageFactory.getNowChapter();
                        if (model.getChapter_num() < 10) {
                            isOpenAlertDialog = true;
                        }
                        finish();
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This choice does not finish the activity itself. The ADD_BOOK_TO_RACK
                        // reply does that after saving the shelf state. If no reply comes, the
                        // dialog is gone and the reader stays open.
                        addTOBookRack(rackBookModel);
                        dialog.dismiss();
                        ChapterModel model = pageFactory.getNowChapter();
                        if (model.getChapter_num() < 10) {
                            isOpenAlertDialog = true;
                        }
                    }
                });
                dialog.show();
                return b;
            }
        }
        b = super.onKeyDown(keyCode, event);
        return b;
    }

    /**
     * Posts the add-to-shelf request with the session token. The reply branch marks the row as
     * added, stores the progress text and finishes the activity.
     */
    private void addTOBookRack(RackBookModel rackBookModel) {
        HashMap<String, String> p = new HashMap<>();
        p.put("token", ((MyApplication) getApplication()).getToken());
        p.put("novel_id", rackBookModel.getNovel_id());
        startHttp("post", Ports.BASE_URL + "Novelinfo/addBooksByNid", p, ADD_BOOK_TO_RACK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }
        // The static flag is cleared even when pageFactory was never obtained.
        PageFactory.isClose = false;
        if (pageFactory != null) {
            PageFactory.isClose = false;
            pageFactory.clear();
        }
        bookpage = null;
        try {
            unregisterReceiver(mybroadcastreceiver);
        } catch (Exception e) {
        }
        try {
            // t is this session's length. d tells whether the stored readDay falls on today's
            // local date; the default of 0 makes the first session ever count as a new day.
            long t = System.currentTimeMillis() - readStartTime;
            boolean d = isSameDayOfMillis(System.currentTimeMillis(), setting.getLong("readDay", 0));
            // Thirty minutes is 1,800,000 ms. A session this long on a new day always uploads and
            // resets the counters. On the same day it uploads only if the task was not already
            // uploaded today.
            if (t >= 1000 * 60 * 30) {
                if (!d) {
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                        map.put("token", ((MyApplication) mApp).getToken());
                    }
                    map.put("platform", "2");
                    map.put("channel", FunctionHelperUtil.getChannel(this));
                    startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                    // isUpload is stored as true before any reply arrives. The
                    // UPLOAD_USER_READ_TIME reply sets it back to false when the code is not 200,
                    // which lets a later session retry.
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", true).commit();
                    setting.edit().putLong("readTime", t).commit();
                } else {
                    if (!setting.getBoolean("isUpload", false)) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", t).commit();
                    }
                }
            } else {
                // A shorter session on the same day is added to the stored time. For example,
                // 900,000 stored plus 1,200,000 now gives 2,100,000, which is over 1,800,000, so
                // it uploads if not yet uploaded. Otherwise the sum is stored. On a new day the
                // counters restart from this session.
                if (d) {
                    long s = setting.getLong("readTime", 0);
                    if (s + t > 1000 * 60 * 30 && !setting.getBoolean("isUpload", false)) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", Ports.BASE_URL + "Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", t).commit();
                    } else {
                        setting.edit().putLong("readTime", (s + t)).commit();
                    }
                } else {
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", false).commit();
                    setting.edit().putLong("readTime", t).commit();
                }
            }
            // The reading position is posted only while the shelf row still exists. The reply to
            // this request sets rackBookModel to null.
            List<RackBookModel> models = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
            if (models.size() > 0 && models.get(0) != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_id", rackBookModel.getNovel_id());
                map.put("chapter_num", String.valueOf(rackBookModel.getNowChapter()));
                map.put("token", ((MyApplication) mApp).getToken());
                startHttp("post", Ports.BASE_URL + "Novelinfo/SaveUserReadChapter", map, UPLOAD_USER_CHAPTER);
            }
        } catch (Exception e) {


        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * True only when the two instants are less than one day apart and fall on the same local date.
     * With a +8 h zone offset (28,800,000 ms), 57,600,000 maps to day 1 but 57,599,999 maps to day
     * 0. So two instants 1 ms apart can be on different days.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * Shifts UTC milliseconds by the default zone's offset at that instant, then divides by the
     * day length, giving a local day count since the epoch.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    /**
     * 1000L keeps the product in long arithmetic: 1000 × 86,400 = 86,400,000 ms.
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_out://点击退出
                // The exit button follows the same shelf check and dialog as the back key, with a
                // different order of dismiss and flag.
                if (rackBookModel.isAddRack()) {
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ChapterModel model = pageFactory.getNowChapter();
                    if (model.getChapter_num() < 10) {
                        isOpenAlertDialog = true;
                    }
                    finish();
                } else {
                    final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.layout_read_out_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                    ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                    Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            ChapterModel model = pageFactory.getNowChapter();
                            if (model.getChapter_num() < 10) {
                                isOpenAlertDialog = true;
                            }
                            finish();
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addTOBookRack(rackBookModel);
                            ChapterModel model = pageFactory.getNowChapter();
                            if (model.getChapter_num() < 10) {
                                isOpenAlertDialog = true;
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.img_batch_download://批量下载
                // Opens the batch download dialog for this book, the same as rl_batch_download.
                FreeChapterDialog freeChapterDialog = new FreeChapterDialog(this, rackBookModel);
                freeChapterDialog.show();
                break;
            case R.id.img_book_more:
                showPopupWindow(rl_layout_title);
                break;

            case R.id.img_book_detail://跳转到小说详情页面
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;
            case R.id.img_book_mark://添加删除书签
                // Toggles a bookmark for the page now shown. getMarksDetail describes the page; if
                // it fails or returns null, a toast is shown and nothing changes.
                BookMarksModel bookMarksModel = null;
                try {
                    bookMarksModel = pageFactory.getMarksDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bookMarksModel != null) {
                    // A bookmark matches on novel, chapter number, start position and user. A
                    // match is deleted; otherwise the new bookmark is saved. The icon and toast
                    // change before the database call.
                    List<BookMarksModel> list = DataSupport.where("novel_id = ? and chapterNum = ? and startPosition = ? and user_id = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getChapterNum()), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId()).find(BookMarksModel.class);
                    if (list.size() > 0) {
                        showToast("书签已删除");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                        DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and chapterNum = ? and startPosition = ? and user_id = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getChapterNum()), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId());
                    } else {
                        showToast("书签添加成功");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                        bookMarksModel.save();
                    }
                    // The bookmark list is reloaded newest first, so the drawer's bookmark list
                    // reflects the change.
                    bookMarksModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                    readBookMarksAdapter.setData(bookMarksModels);
                } else {
                    showToast("数据异常，轻稍后再试");
                }
                break;

            case R.id.tv_pre:
                //做防暴处理
                if ((System.currentTimeMillis() - isPressTime) > 700L) {
                    isPressTime = System.currentTimeMillis();
                    //上一章
                    int n = pageFactory.getNowChapter().getChapter_num() - 1;
                    if (n - 1 < 0) {
                        showToast("已是第一章");
                    } else {
                        isJump = true;
                        chapterChange(rackBookModel, chapterModels.get(n - 1));
                    }
                }
                break;
            case R.id.tv_next:
                //做防暴处理
                if ((System.currentTimeMillis() - isPressTime) > 700L) {
                    isPressTime = System.currentTimeMillis();
                    //下一章
                    int nu = pageFactory.getNowChapter().getChapter_num() + 1;
                    if (nu > chapterModels.size()) {
                        showToast("已是最后一章");
                        //跳转猜你喜欢
                        WebActivity.startWebActivity(this,
                                "http://webh5.reader.example/recommendation.html?id=" + rackBookModel.getNovel_id(),
                                getString(R.string.novel_recommend));
                        ActivityTaskManager.getInstance().finisActivity(this);
                    } else {
                        isJump = true;
                        chapterChange(rackBookModel, chapterModels.get(nu - 1));
                    }
                }
                break;
            case R.id.tv_directory:
                //目录
                drawer_layout.openDrawer(Gravity.START);
                // The drawer opens over the page with the system bars hidden and the reading
                // panels closed.
                hideSystemUI();
                hideReadSetting();
                isDraw = true;
                break;

            case R.id.tv_pagemode:
                hideReadSetting();
                mPageModeDialog.show();
                break;

            case R.id.tv_setting:
                hideReadSetting();
                mSettingDialog.show();
                break;
            case R.id.tv_luminance:
                //亮度、日夜间模式
                hideReadSetting();
                luminanceDialog.show();
                break;
            case R.id.rl_catalog_sort://目录排序
                // While bookmarks are shown, this switches back to the catalog and keeps the
                // current sort direction. Otherwise it flips the direction of the catalog shown.
                if (isBookMark) {
                    rv_catalog.setAdapter(catalogAdapter);
                    catalogAdapter.setData(catalogList());
                    isBookMark = false;
                } else {
                    // The catalog shows a reversed copy; the shared list stays in ascending
                    // order for the index-by-chapter-number lookups elsewhere in this class.
                    catalogReversed = !catalogReversed;
                    catalogAdapter.setData(catalogList());
                }
                break;
            case R.id.rl_bookmark:
                // Shows the bookmarks for this novel and user, newest first, in the same
                // RecyclerView. isBookMark then makes the sort button switch back to the catalog.
                isBookMark = true;
                bookMarksModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                rv_catalog.setAdapter(readBookMarksAdapter);
                readBookMarksAdapter.setData(bookMarksModels);
                break;
            case R.id.rl_batch_download://下载小说
                //批量下载
                FreeChapterDialog f = new FreeChapterDialog(this, rackBookModel);
                f.show();
                break;
            default:
                break;
        }
    }


    private void initReadPage() {
        // For API levels 14 to 18 the page widget is drawn in a software layer.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 19) {
            bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mfilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mybroadcastreceiver, mfilter);
        // All five dialogs are created here, and initListener attaches their listeners. This
        // method must therefore run before initListener, and before any click that shows these
        // dialogs.
        buySingelChapterDialog = new BuySingelChapterDialog(this);
        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);//批量购买
        mSettingDialog = new SettingDialog(this);
        mPageModeDialog = new PageModeDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        Point displaysize = new Point();
        display.getSize(displaysize);
        screenWidth = displaysize.x;
        screenHeight = displaysize.y;
        // Keeps the screen on while the reader is open. The stored brightness is applied only when
        // the config does not follow the system brightness.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUI();
        if (!config.isSystemLight()) {
            BrightnessUtil.setBrightness(this, config.getLight());
        }
        // Stamps isBeforRead with the current time on the shelf row and posts BookRackEvent(500).
        ContentValues values = new ContentValues();
        values.put("isBeforRead", System.currentTimeMillis());
        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
        EventBus.getDefault().post(new BookRackEvent(500));
        try {
            clist.addAll(chapterModels);
            // An IOException while opening the book only shows a toast. The reader stays on
            // screen.
            pageFactory.openBook(rackBookModel, chapterModels);
        } catch (IOException e) {
            e.printStackTrace();
            Tools.showToast("打开电子书失败");
        }
        initDayOrNight();
    }

    /**
     * Immersive sticky mode hides the status and navigation bars. Bars swiped into view hide again
     * by themselves.
     */
    private void hideSystemUI() {
        // 隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION    // lay out behind nav bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN         // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Keeps the stable, full-screen layout flags but drops the hiding flags, so the bars show
     * without the page layout moving.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Sets the label of the day/night button from the config's day-or-night flag.
     */
    public void initDayOrNight() {
        mDayOrNight = config.getDayOrNight();
        if (mDayOrNight) tv_dayornight.setText(getResources().getString(R.string.read_setting_day));
        else
            tv_dayornight.setText(getResources().getString(R.string.read_setting_night));
    }

    /**
     * Wires the bookmark and catalog list clicks, the purchase dialogs, the seek bar, the setting
     * dialogs and the page touch callbacks. It runs once, after initReadPage. A catalog refresh
     * skips both calls.
     */
    private void initListener() {
        readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // The position indexes bookMarksModels, which is always handed to the adapter in
                // the same step as it is replaced, so both hold the same list.
                BookMarksModel bookMarksModel = bookMarksModels.get(position);
                try {
                    pageFactory.changeProgress(bookMarksModel.getChapterNum(), bookMarksModel.getStartPosition());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                drawer_layout.closeDrawer(Gravity.START);
                // The seek bar runs from 0 to the chapter count, and its progress is set to the
                // chapter number minus one.
                sb_progress.setProgress(pageFactory.getNowChapter().getChapter_num() - 1);
            }
        });
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                isJump = true;
                downloadFreeBookFile(rackBookModel, chapterModel);
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
                ChapterModel chapterModel = pageFactory.getNowChapter();
                sb_progress.setProgress(chapterModel.getChapter_num() - 1);
            }
        });
        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                isJump = true;
                nowDownloadOverBookFile(rackBookModel, chapterModel);
            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
                ChapterModel chapterModel = pageFactory.getNowChapter();
                sb_progress.setProgress(chapterModel.getChapter_num() - 1);
            }
        });

        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                showOrder = false;
                isJump = true;
                // When the catalog is shown reversed, the position is mapped back to the ascending
                // list. With 100 chapters, position 0 is index 99, the last chapter.
                chapterChange(rackBookModel, chapterModels.get(catalogReversed ? chapterModels.size() - 1 - position : position));
            }
        });
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDraw = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The maximum equals the chapter count, so progress divided by the count gives a fraction
        // from 0 to 1.
        sb_progress.setMax(chapterModels.size());
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float pro;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // For 200 chapters, progress 50 gives 0.25. showProgress then shows "25.00%" and
                // the name of the chapter at index 50.
                pro = (float) progress / chapterModels.size();
                showProgress(pro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // n is the chosen list index. With 200 chapters and pro 1.0, n is 200, which is
                // past index 199, so the last chapter is used. In both branches the chapter found
                // is fetched again by its number minus one.
                int n = (int) (chapterModels.size() * pro);
                isJump = true;
                if (n > chapterModels.size() - 1) {
                    int cn = chapterModels.get(chapterModels.size() - 1).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(cn - 1);
                    chapterChange(rackBookModel, chapterModel);
                } else {
                    int cn = chapterModels.get(n).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(cn - 1);
                    chapterChange(rackBookModel, chapterModel);
                }
            }
        });

        // Closing the page mode or setting dialog hides the system bars again, since
        // showReadSetting showed them.
        mPageModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideSystemUI();
            }
        });
        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            @Override
            public void changePageMode(int pageMode) {
                bookpage.setPageMode(pageMode);
            }
        });

        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideSystemUI();
            }
        });
        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(ReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(ReadActivity.this);
                    BrightnessUtil.setBrightness(ReadActivity.this, bh);
                }
            }

            @Override
            public void changeDayOrNight() {
            }
        });
        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(ReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(ReadActivity.this);
                    BrightnessUtil.setBrightness(ReadActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                pageFactory.changeFontSize(fontSize);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {
            }

            @Override
            public void changeBookBg(int type) {
                pageFactory.changeBookBg(type);
            }
        });

        // The page widget asks these callbacks for each touch. They do nothing until isPageTouch
        // is set, and while the panels are shown a flip is refused.
        bookpage.setTouchListener(new PageWidget.TouchListener() {
            @Override
            public void center() {
                if (isPageTouch) {
                    if (isShow) {
                        hideReadSetting();
                    } else {
                        showReadSetting();
                    }
                }
            }

            @Override
            public Boolean prePage() {
                Boolean b = false;
                // Before a backward flip, showOrder is set so that a completed download opens the
                // chapter in backward order.
                if (isPageTouch) {
                    if (isShow) {
                        b = false;
                    } else {
                        showOrder = true;
                        boolean r;
                        try {
                            // If the factory throws while flipping, true is returned at once, and
                            // the bookmark and auto-purchase checks are skipped.
                            r = pageFactory.prePage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        checkBookMarks();
                        // The shelf row is read again on each flip, so a change to the automatic
                        // purchase setting made elsewhere takes effect on the next page turn.
                        RackBookModel mm = DataSupport.where("novel_id = ? and user_id = ?",
                                rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0);
                        int u = mm.getAutomaticPurchase();
                        if (u == 1) {
                            ChapterModel chapterModel = pageFactory.getNowChapter();
                            // For current chapter 5, this checks for 4.txt and, if it is missing,
                            // requests index 3, which is chapter 4. isJump stays false, so the
                            // download is cached without leaving the page.
                            if (chapterModel.getChapter_num() - 1 >= chapterModels.get(0).getChapter_num()) {
                                final File file = new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() - 1) + ".txt");
                                if (!file.exists()) {
                                    isJump = false;
                                    ChapterModel chapter = chapterModels.get(chapterModel.getChapter_num() - 2);
                                    downloadMoneyBook(rackBookModel, chapter);
                                }
                            }
                        }
                        // r true means the factory has already handled the flip, so false is
                        // returned. Otherwise the widget may go back unless this is the first
                        // page.
                        if (r) {
                            b = false;
                        } else {
                            b = !pageFactory.isfirstPage(); //判定是否可以上一页
                        }
                    }
                }
                return b;
            }

            @Override
            public Boolean nextPage() {
                Boolean b = false;
                if (isPageTouch) {
                    if (isShow) {
                        b = false;
                    } else {
                        showOrder = false;
                        boolean r;
                        try {
                            r = pageFactory.nextPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        checkBookMarks();
                        RackBookModel mm = DataSupport.where("novel_id = ? and user_id = ?",
                                rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0);
                        int u = mm.getAutomaticPurchase();
                        if (u == 1) {
                            ChapterModel chapterModel = pageFactory.getNowChapter();
                            // For current chapter 5 of 10, it checks for 6.txt and requests index
                            // 5, which is chapter 6. This prefetch runs only while the next number
                            // is at most the count minus one.
                            if (chapterModel.getChapter_num() + 1 <= chapterModels.size() - 1) {
                                final File file = new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() + 1) + ".txt");
                                if (!file.exists()) {
                                    isJump = false;
                                    ChapterModel chapter = chapterModels.get(chapterModel.getChapter_num());
                                    downloadMoneyBook(rackBookModel, chapter);
                                }
                            }
                        }
                        // The return value is the opposite of the factory's result: r true means
                        // this callback reports no flip.
                        b = r ? false : true;
                    }
                }
                return b;
            }

            @Override
            public void cancel() {
                pageFactory.cancelPage();
            }
        });
    }

    /**
     * 判定是否为书签，并做TAG标记
     */
    private void checkBookMarks() {
        // A bookmark is identified by novel_id, chapterNum, startPosition and user_id. If the page details
        // cannot be read, the icon is left unchanged.
        BookMarksModel bookMarksModel = null;
        try {
            bookMarksModel = pageFactory.getMarksDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookMarksModel != null) {
            List<BookMarksModel> list = DataSupport.where("novel_id = ? and chapterNum = ? and startPosition = ? and user_id = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getChapterNum()), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId()).find(BookMarksModel.class);
            if (list.size() > 0) {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
            } else {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
            }
        }
    }

    /**
     * Shows the progress box, if hidden, and fills it from a fraction between 0 and 1.
     */
    public void showProgress(float progress) {
        if (rl_progress.getVisibility() != View.VISIBLE) {
            rl_progress.setVisibility(View.VISIBLE);
        }
        setBookProgress(progress);
    }

    private void setBookProgress(float progress) {
        // The fraction is shown with two decimals: 0.4567 gives "45.67%". The chapter name comes
        // from index size × fraction. With 200 chapters, 1.0 gives index 200, which is clamped to
        // the last chapter, index 199.
        DecimalFormat df = new DecimalFormat("0.00");
        String p = df.format(progress * 100.0);
        tv_progress.setText(p + "%");
        int n = (int) (chapterModels.size() * progress);
        if (n > chapterModels.size() - 1) {
            tv_chapter_name.setText(chapterModels.get(chapterModels.size() - 1).getChapter_name());
        } else {
            tv_chapter_name.setText(chapterModels.get(n).getChapter_name());
        }
    }

    public void setSeekBarProgress(float progress) {
        // Scales a 0 to 1 fraction by 10000, so 0.25 becomes progress 2500. SeekBar clamps the
        // value to its maximum, which initListener sets to the chapter count.
        sb_progress.setProgress((int) (progress * 10000));
    }

    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    private void showReadSetting() {
        // Shows the top and bottom panels with the enter animation, and shows the system bars. The
        // progress box is hidden while they are shown.
        isShow = true;
        rl_progress.setVisibility(View.GONE);
        showSystemUI();
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
        rl_bottom.startAnimation(topAnim);
        rl_layout_title.startAnimation(topAnim);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_layout_title.setVisibility(View.VISIBLE);
    }

    private void hideReadSetting() {
        // Hides both panels with the exit animation and hides the system bars again.
        isShow = false;
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(topAnim);
        rl_layout_title.startAnimation(topAnim);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        hideSystemUI();

    }

    /**
     * 网络请求下载全本收费小说
     */
    private void nowDownloadOverBookFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("novel_id", rackBookModel.getNovel_id());
            downNum = chapterModel.getChapter_num();
            startHttp("post", Ports.BASE_URL + "Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }


    }

    /**
     * Requests a single chapter with buy_type "3", the session token and the chapter's number and
     * name. The reply branch downloads the file, and the finished download is matched against
     * downNum.
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", "3");
        map.put("company_type", rackBookModel.getCompany_type());
        map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
        map.put("chapter_name", chapterModel.getChapter_name());
        downNum = chapterModel.getChapter_num();
        startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    /**
     * Requests a paid chapter directly when the reader may get it without asking. Otherwise it
     * shows a purchase dialog, chosen by book length. get(0) throws when the shelf row for this
     * novel and user is missing.
     */
    private void downloadMoneyBook(RackBookModel rackBookModel, ChapterModel chapterModel) {
        buyChapter = chapterModel;
        RackBookModel m = DataSupport.where("novel_id = ? and user_id = ?",
                rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0);
        int u = m.getAutomaticPurchase();
        // A chapter is fetched directly in three cases: it is free (isfree 0), the catalog's
        // free_type is 1, or automatic purchase is 1 on the shelf row.
        if (chapterModel.getIsfree() == 0 || free_type == 1 || u == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
            map.put("chapter_name", chapterModel.getChapter_name());
            downNum = chapterModel.getChapter_num();
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
        } else {
            // A book with length "1" gets the single-chapter dialog. Any other length gets the
            // whole-book dialog.
            if (rackBookModel.getLength().equals("1")) {
                buySingelChapterDialog.showDialog(rackBookModel, chapterModel);
            } else {
                readAllBookBuyDialog.showDialog(rackBookModel, chapterModel);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadProgressChangeEvent event) {//修改阅读进度；
        ChapterModel m = pageFactory.getNowChapter();
        sb_progress.setProgress(m.getChapter_num() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        if (event.getChapter() == downNum) {
            drawer_layout.closeDrawer(Gravity.START);
            try {
                if (downNum != pageFactory.getNowChapter().getChapter_num() && !isJump) {
                    pageFactory.cacheSingleChapter(downNum);
                    hideSystemUI();
                } else {
                    pageFactory.changeProgress(downNum, showOrder);
                    buySingelChapterDialog.hide();
                    readAllBookBuyDialog.hide();
                    hideSystemUI();
                    EventBus.getDefault().post(new UserInfoModel());
                    sb_progress.setProgress(downNum - 1);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshReadCatalogEvent event) {
        // Paging restarts from page 1; the GET_CATALOG_LIST handler empties chapterModels when
        // page 1 arrives and appends each page, so the open book keeps its chapters meanwhile.
        now_page = 0;
        refreshCatalog = true;
        getBookCatalog(++now_page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterModel model) {
        String filePath = rackBookModel.getBookPath() + "/" + model.getChapter_num() + ".txt";
        File file = new File(filePath);
        if (!file.exists()) {
            if (model.getIsfree() == 0) {
                downloadFreeBookFile(rackBookModel, model);
            } else {
                downloadMoneyBook(rackBookModel, model);
            }
        } else {
            showOrder = false;
            isJump = true;
            chapterChange(rackBookModel, chapterModels.get(model.getChapter_num() - 1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageTouchChangeEvent event) {
        isPageTouch = true;
        closeLoadingDialog();
    }

    /**
     * isJump is true when a finished download should open the chapter, and false for prefetches
     * started by page flips. refreshCatalog stops a catalog refresh from opening the reader a
     * second time.
     */
    private boolean isJump;
    private boolean refreshCatalog = false;
    private boolean catalogReversed = false;

    /**
     * Returns the shared ascending list itself when not reversed, or a reversed copy, so the index
     * lookups on chapterModels stay valid.
     */
    private List<ChapterModel> catalogList() {
        if (!catalogReversed) {
            return chapterModels;
        }
        List<ChapterModel> list = new ArrayList<>(chapterModels);
        Collections.reverse(list);
        return list;
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (id == UPLOAD_USER_READ_TIME) {//上传用户阅读时间
                        // Code 200 confirms the daily reading task and shows a toast. Any other
                        // code clears isUpload, so a later session can send it again.
                        if (jsonObject.getInt("code") == 200) {
                            setting.edit().putBoolean("isUpload", true).commit();
                            showToast("您的今日读书任务完成，书币已赠送");
                        } else {
                            setting.edit().putBoolean("isUpload", false).commit();
                        }
                    } else if (id == DOWNLOAD_FREE_BOOK) {
                        if (jsonObject.getInt("code") == 200) {
                            // Only the first element of data is used. Its num field names the file
                            // and, parsed as an int, is the chapter number carried by the
                            // download. A non-numeric num is caught and shown as a data error.
                            JSONObject j = jsonObject.getJSONArray("data").getJSONObject(0);
                            String url = j.getString("chapter_download_url");
                            String name = j.getString("num");
                            try {
                                if (rackBookModel != null && rackBookModel.getNovel_name() != null) {
                                    BookFileDownload.downloadFile(url, rackBookModel.getNovel_name(), name, Integer.parseInt(name));
                                } else {
                                    // rackBookModel may have been set to null by the chapter
                                    // upload reply, so it is reloaded from the intent's novel id.
                                    // If no row exists, nothing is downloaded.
                                    Intent intent = getIntent();
                                    List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", intent.getStringExtra(NOVEL_ID), UserTool.optUserId()).find(RackBookModel.class);
                                    if (!list.isEmpty()) {
                                        rackBookModel = list.get(0);
                                        BookFileDownload.downloadFile(url, rackBookModel.getNovel_name(), name, Integer.parseInt(name));
                                    }
                                }

                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                            }
                        } else if (jsonObject.getInt("code") == 400) {
                            showToast(jsonObject.getString("msg"));
                            if (!isFinishing()) {
                                buySingelChapterDialog.showDialog(rackBookModel, buyChapter);
                            }
                            buyChapter = null;
                        }
                    } else if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each element of data starts one chapter download. The one whose num
                            // equals downNum later moves the reader.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                BookFileDownload.downloadFile(url, rackBookModel.getNovel_name(), name, Integer.parseInt(name));
                            }
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == ADD_BOOK_TO_RACK) {
                        // The reply's code is not checked here. The row is marked as added, the
                        // shown progress text is saved as reading_progress, and the activity
                        // closes.
                        showToast("添加成功");

                        ContentValues values = new ContentValues();
                        values.put("isAddRack", true);
                        values.put("reading_progress", tv_progress.getText().toString());
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                        EventBus.getDefault().post(new BookRackEvent(200));
                        finish();
                    } else if (id == GET_CATALOG_LIST) {//获取目录
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            total_page = json.getInt("total_page");
                            free_type = json.getInt("free_type");
                            // count is read from the getFileLineNumberII field.
                            count = json.getInt("getFileLineNumberII");
                            // The list is cleared only when the page just received is page 1.
                            // Later pages are appended.
                            if (now_page == 1) {
                                chapterModels.clear();
                            }
                            chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                            // now_page is the page just received. Another page is requested while
                            // now_page < total_page, so with total_page 3 the pages 1 to 3 are
                            // fetched. The reader opens once the reply for page 3 arrives.
                            if (now_page < total_page) {
                                getBookCatalog(++now_page);
                            } else {
                                // The background thread gets a snapshot copy, so later changes to
                                // chapterModels on the main thread do not alter what is saved. It
                                // deletes this novel's stored chapters for the user, then saves
                                // each chapter with novel_id set.
                                final List<ChapterModel> savedChapters = new ArrayList<>(chapterModels);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        String novel_id = rackBookModel.getNovel_id();
                                        DataSupport.deleteAll(ChapterModel.class, "novel_id = ? and user_id = ? ", novel_id, UserTool.optUserId());
                                        for (int l = 0; l < savedChapters.size(); l++) {
                                            ChapterModel chapterModel = savedChapters.get(l);
                                            chapterModel.setNovel_id(novel_id);
                                            chapterModel.save();
                                        }
                                    }
                                }.start();
                                // The adapter receives the free type and the catalog in the
                                // current sort direction. The reader and listeners are set up only
                                // on the first load, not on a refresh.
                                catalogAdapter.setFreeType(free_type);
                                catalogAdapter.setData(catalogList());
                                if (!refreshCatalog) {
                                    initReadPage();
                                    initListener();
                                }
                            }
                        } else {
                            showToast("目录数据获取异常！");
                        }
                    } else if (id == UPLOAD_USER_CHAPTER) {
                        // The reading-position reply clears rackBookModel. The download reply
                        // branch reloads it if it is still needed.
                        rackBookModel = null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    /**
     * 显示popupWindow
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_read_popwindow, null);
        RelativeLayout rl_book_detail = (RelativeLayout) contentView.findViewById(R.id.rl_book_detail);
        RelativeLayout rl_share_book = (RelativeLayout) contentView.findViewById(R.id.rl_share_book);
        rl_book_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelInfoActivity.launchNovelInfoActivity(ReadActivity.this, rackBookModel.getNovel_id());
            }
        });
        rl_share_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog = new Dialog(ReadActivity.this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                LinearLayout ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                LinearLayout ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                LinearLayout ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                LinearLayout ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                LinearLayout ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);
                // The QQ and weibo rows are hidden, though their listeners are still attached.
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);
                Window shareWindow = shareDialog.getWindow();
                shareWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                shareWindow.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();

                ll_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same share call is made with type 2 for ll_friend and type 1 for
                        // ll_wx, with the cover, share link, title and the factory's share text.
                        ThirdPartyUtil.shareWeChat(ReadActivity.this, 2, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), pageFactory.getShareContent());
                        shareDialog.dismiss();
                    }
                });
                ll_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyUtil.shareWeChat(ReadActivity.this, 1, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), pageFactory.getShareContent());
                        shareDialog.dismiss();
                    }
                });
                ll_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("分享到QQ");
                        ThirdPartyUtil.shareToQQ(ReadActivity.this, rackBookModel.getNovel_name(), " ", rackBookModel.getNovel_litpic(), rackBookModel.getShare_url());
                        shareDialog.dismiss();
                    }
                });
                ll_wb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyUtil.testShareImage(ReadActivity.this, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), 1);
                        shareDialog.dismiss();
                    }
                });
                ll_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取剪贴板管理器：
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cmb.setText(rackBookModel.getShare_url());
                        showToast("复制成功");
                        shareDialog.dismiss();
                    }
                });
            }
        });

        // The popup takes focus. Giving it a background drawable lets a touch outside dismiss it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Placed at the top right corner, 10 px from the right edge and 10 px below the title
        // bar's current height.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 10, rl_layout_title.getHeight() + 10);
    }

    /**
     * Logs a chapter statistics event with no source, then opens the chapter from disk if its file
     * exists. Otherwise it downloads the chapter when online: free chapters, or any chapter when
     * free_type is 1, go straight to download, and others go to the purchase check.
     */
    private void chapterChange(RackBookModel rackBookModel, ChapterModel chapterModel) {
        UserReadOrRechargeStatisticsUtil.uploadChapterEvent(this, rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), String.valueOf(chapterModel.getChapter_num()), null);
        try {
            String filePath = rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt";
            File file = new File(filePath);
            if (file.exists()) {
                // With the file present, the drawer is closed, the factory jumps to the start of
                // the chapter, and the seek bar follows the chapter actually shown.
                drawer_layout.closeDrawer(Gravity.START);
                pageFactory.changeProgress(chapterModel.getChapter_num(), false);
                ChapterModel m = pageFactory.getNowChapter();
                sb_progress.setProgress(m.getChapter_num() - 1);
            } else {
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不佳，请稍后再试");
                } else {
                    if (chapterModel.getIsfree() == 0 || free_type == 1) {//是否免费
                        downloadFreeBookFile(rackBookModel, chapterModel);
                    } else {
                        downloadMoneyBook(rackBookModel, chapterModel);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The system bars are hidden again on return unless the reading panels are open.
        // MobclickAgent's onResume and onPause are called in pairs here.
        super.onResume();
        if (!isShow) {
            hideSystemUI();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
