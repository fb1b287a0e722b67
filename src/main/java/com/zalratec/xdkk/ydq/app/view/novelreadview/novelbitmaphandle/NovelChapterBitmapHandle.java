/*
 * Lays out chapter text into screen-sized pages of lines and renders each page as a full-screen
 * bitmap with background, text, a progress percentage, clock, battery gauge and chapter title.
 * Page positions are character windows into the current chapter's char array. getFirstPage,
 * getNextPage, getBeforPage and getChapterByNum fill a candidate window and record the operation.
 * swopFirstAndSecond must then be called to commit that window, post flip events and save
 * progress. createPages stores each chapter's page boundaries, which optCurrentPage and
 * getBeforPageLines look up, and one shared instance is handed out by getInstance and released by
 * destory.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.novelbitmaphandle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.base.Keys;
import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.bean.ChangePrams;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.helper.History;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.readlogical.smart.Smart;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.novelreadview.NovelReaderConfig;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.InformChapterChangeEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.event.ReadEndOrStartEvent;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileCache;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileHandle;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BitmapUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Keeps one chapter loaded at a time, numbered from 1 in showNowChapterNum, with its character
 * count in shoNowChapterSize. All state lives in plain fields shared by every call; only the
 * getInstance methods are synchronized.
 */
public class NovelChapterBitmapHandle {
    public static final String TAG = "NovelChapterBitmapHandle";
    /**
     * Page boundaries of the chapter currently being paginated, keyed by page number starting at
     * 1. createPages adds one entry per page, doCreatePageTask clears it first, and destory sets
     * it to null.
     */
    public SparseArray<History> historys = new SparseArray<>();              //历史记录=当前章节分页
    /**
     * Finished paginations keyed by chapter number. A chapter is stored only once createPages
     * reaches its last character, and its presence stops both doCreatePageTask and createPages
     * from paginating that chapter again.
     */
    public SparseArray<SparseArray<History>> novelPageInfos = new SparseArray<>();   //历史数据=所有章节

    /**
     * Page number, from 1, of the present page among the stored pages. optCurrentPage sets it only
     * on an exact start and end match, getBeforPageLines moves it back by one, and -1 means it is
     * not known yet.
     */
    public int mCurrentPage = -1;
    private Thread mThread;

    public ArrayList<ChapterModel> chapterModels = new ArrayList<>();

    //当前阅读位置
    private int presentPageBegin;
    /**
     * Start and end character indexes of the page on screen. The end is the last index consumed,
     * or the array length when the chapter ends inside a line, so end + 1 >= length means the page
     * reaches the chapter's end.
     */
    private int presentPageEnd;
    //下一页阅读位置
    private int secondPageBegin;
    /**
     * Window of the candidate next page, filled by getAfterPageLines; swopFirstAndSecond copies it
     * into the present window when a forward flip is committed.
     */
    private int secondPageEnd;
    //上一页阅读位置
    private int priorPageBegin;
    /**
     * Window of the candidate previous page, filled by getBeforPageLines; a committed backward
     * flip copies it into the present window and pushes the old present page into the second
     * window.
     */
    private int priorPageEnd;

    //上一次操作的逻辑
    private int priorOperate;
    /**
     * Values of priorOperate, which records the last page fetch so swopFirstAndSecond knows which
     * window to commit. swopFirstAndSecond resets it to 0, equal to DOWNWARD_DEFAULT, so a commit
     * with no fetch since the last commit takes the DOWNWARD_DEFAULT branch, as does a commit
     * right after getFirstPage.
     */
    private final int UPWARD = 1;
    private final int DOWNWARD = 2;
    private final int DOWNWARD_DEFAULT = 0;
    private final int CHAPTER_JUMP = 3;
    //是否章节跳转标记位
    private boolean isJumpChapter = false;
    /**
     * Character count of the chapter data loaded last, refreshed by every page fetch and compared
     * with page end indexes. The isJumpChapter flag above is set when a fetch moves to another
     * chapter or by getChapterByNum, and is cleared at the start of getNextPage and getBeforPage.
     */
    private int shoNowChapterSize;
    private Paint batterryPaint;
    private Paint textPaint;
    private Typeface typeface;

    /**
     * Layout measures in pixels, read from dimension resources and the reader config each time
     * initTool and initConfig run.
     */
    private float marginHeight;
    private float marginWidth;
    private float measureMarginWidth;
    private float statusMarginBottom;
    private float batterryFontSize;
    private float fontSize;

    /**
     * Border thickness of the battery gauge, also added to the measured clock width when placing
     * the gauge after the clock.
     */
    private float mBorderWidth;

    private float lineSpace;

    /**
     * Text area: screen width minus both side margins, and screen height minus both vertical
     * margins and the status bar height. Every line is wrapped at mVisibleWidth.
     */
    private float mVisibleWidth;
    private float mVisibleHeight;

    /**
     * Lines per page, the floor of mVisibleHeight / (fontSize + lineSpace). Example: an 1800 px
     * area with 48 px text and 12 px spacing gives 30 lines; every layout loop stops once it holds
     * this many.
     */
    private int mLineCount;

    private int textColor = Color.rgb(50, 65, 78);

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Current chapter number starting at 1; chapterModels is indexed with showNowChapterNum - 1,
     * and the jump methods change it before getChapterByNum renders.
     */
    private int showNowChapterNum;     //当前显示的章节

    /**
     * Written only by myReceiver; the gauge in pageCreate reads its level from batteryInfoIntent.
     */
    private int batteryLevel;
    /**
     * Battery status intent captured in initTool; pageCreate and pageErrorCreate take level and
     * scale from it.
     */
    private Intent batteryInfoIntent;

    /**
     * Full-screen background, built by initBg or setBookBg, recycled by destory and rebuilt by
     * getBgBitmap when missing or recycled.
     */
    private Bitmap mBackground;

    //内容加载器
    public NovelFileHandle novelFileHandle;

    //单例
    public static NovelChapterBitmapHandle novelChapterBitmapHandle;

    private NovelReaderConfig novelReaderConfig;

    public boolean isNextPage = false;         //是否取下一页
    /**
     * isPreviousPage is raised inside getBeforPageLines when the previous page has to come from
     * the end of the chapter data, and the same call lowers it again.
     */
    public boolean isPreviousPage = false;     //是否取上一页

    private SharedPreferences setting;

    private Context mContext;
    private int statusBarHeight;
    private String novelId;

    /**
     * Shelf record of the open book; its nowChapter and readBegin give the starting position and
     * are written back by swopFirstAndSecond and the jump methods.
     */
    public volatile RackBookModel rackBookModel;

    /**
     * Host callbacks; ends() checks this for null, while the other methods here call it directly.
     */
    private FlipStateChange flipStateChange;

    LocalFiles mLocalFiles;

    /**
     * Refreshed from the record on every call of the four-argument getInstance. For local text,
     * pagination runs only for chapters with a Smart object, and a start position past the chapter
     * data resets to 0.
     */
    public boolean isLocalTxt = false;

    public boolean isRun = false;

    /**
     * True until getChapterByNum first renders; only that first call checks the saved reading
     * position against the recorded chapter, later calls start at rackBookModel.readBegin.
     */
    private boolean isFirstInit = true;

    /**
     * Set by getChapterByNum and not cleared anywhere in this class.
     */
    public boolean isJumpSingleChapter = false;

    /**
     * Callbacks to the host view: whether flipping forward or backward is allowed, and the chapter
     * to show as progress after each commit.
     */
    public interface FlipStateChange {
        void setFlipForward(boolean is);

        void setFlipBackward(boolean is);

        void changeProgress(ChapterModel now);
    }

    /**
     * Keeps batteryLevel current from ACTION_BATTERY_CHANGED broadcasts; time ticks are ignored.
     * destory unregisters it and only logs the exception Android throws when it was never
     * registered.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra("level", 0);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
            }
        }
    };

    /**
     * Starts from an empty shelf record and an empty chapter list, so showNowChapterNum takes the
     * record's default nowChapter; the same list object is passed to NovelFileHandle.getInstance.
     */
    public NovelChapterBitmapHandle(Context mContext, LocalFiles mLocalFiles, FlipStateChange flipStateChange) {
        this.mContext = mContext;
        rackBookModel = new RackBookModel();
        chapterModels = new ArrayList<>();
        novelFileHandle = NovelFileHandle.getInstance(mContext, rackBookModel, chapterModels);
        this.flipStateChange = flipStateChange;
        this.mLocalFiles = mLocalFiles;
        showNowChapterNum = rackBookModel.getNowChapter();
        mThread = null;
        // initTool must run before initConfig: initConfig measures a character with textPaint and
        // divides by the fontSize that initTool loads.
        initTool();
        initConfig();
    }

    /**
     * Uses the caller's record and chapter list directly and hands both to
     * NovelFileHandle.getInstance; a null record starts at chapter 0.
     */
    public NovelChapterBitmapHandle(Context mContext, RackBookModel rackbookModels, ArrayList<ChapterModel> chapterModelList, FlipStateChange flipStateChange) {
        this.mContext = mContext;
        this.rackBookModel = rackbookModels;
        this.chapterModels = chapterModelList;
        novelFileHandle = NovelFileHandle.getInstance(mContext, rackbookModels, chapterModelList);
        this.flipStateChange = flipStateChange;
        if (rackbookModels != null) {
            showNowChapterNum = rackbookModels.getNowChapter();
        } else {
            showNowChapterNum = 0;
        }
        mThread = null;
        initTool();
        initConfig();
    }

    /**
     * Paginates the current chapter unless novelPageInfos already holds it, posting loading show
     * and hide events around the synchronous createPages call; otherwise it only logs the stored
     * chapters. startIndex is the first page number, 1 from every caller here.
     */
    public void doCreatePageTask(NovelFileCache fileCache, int startIndex) {
        //本章还没有分页数据时才分页
        if (novelPageInfos.get(showNowChapterNum) == null) {
            Logger.e("xxbug","跨章命中===================>>>>");

            EventBus.getDefault().post(new EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING));
            // historys must be empty first: createPages continues from the page before startIndex
            // when that page exists, so pages left from another chapter would give the wrong
            // start.
            historys.clear();
            //分页
            createPages(fileCache, startIndex);
            EventBus.getDefault().post(new EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING));
            Logger.e("xxbug","#当前历史数据#>" + historys);
        } else {
            Logger.e("xxbug","=当前章节=>>>>" + showNowChapterNum);
            for (int i = 0; i < novelPageInfos.size(); i++) {
                int key = novelPageInfos.keyAt(i);
                SparseArray<History> curretnPage = novelPageInfos.get(key);
                Logger.e("xxbug",key + "==========历史数据=========>>>>" + curretnPage);
            }
        }

    }

    //单章分页
    public void createPages(final NovelFileCache fileCache, int startIndex) {

        //分页
        if (fileCache != null && novelPageInfos.get(getNowChapter().chapter_num) == null) {
            //当前页
            int currentPage = startIndex;
            // Computes one page numbered startIndex, stores it in historys and calls itself for
            // the next page until the chapter's last character is reached, so the recursion depth
            // equals the page count. Page 1 starts at character 0 and each later page one past the
            // previous page's end. Nothing happens when fileCache is null or the chapter is
            // already in novelPageInfos.
            float lineWidth = 0;
            String tempStr = "";

            // currentPage keeps the requested page number, while startIndex is turned into the
            // previous page's number for the lookup below.
            History history;
            // The loop below wraps lines with the same rules as getFirstPageLines, so a page laid
            // out directly from a stored start matches its stored boundaries.
            char[] contentBytes = fileCache.getData();
            //上一页已经被分过页
            if (historys.get(startIndex - 1) != null) {
                startIndex = startIndex - 1;
                //上一个历史数据
                History priorhstory = historys.get(startIndex);
                //要写的历史记录
                history = new History();
                // The new page starts right after the previous page's last consumed index.
                // Example: a previous page 0 to 611 gives start 612.
                history.start = priorhstory.end + 1;

            } else {
                history = new History();
            }

            List<String> reserveLines = new ArrayList<>();

            // Each pass moves end to the current index. A line break closes a non-empty line, and
            // runs of line breaks add nothing, so blank lines take no space on the page.
            for (int i = history.start; i < contentBytes.length; i++) {
                history.end = i;
                String str = String.valueOf(contentBytes[i]);
                if (str.equals("\n") || str.equals("\r")) {
                    //不是空行
                    if (!tempStr.isEmpty()) {
                        reserveLines.add(tempStr);
                        tempStr = "";
                        lineWidth = 0;
                        // A page that fills on a line break keeps end at that break, so the next
                        // page starts at the following character.
                        if (reserveLines.size() == mLineCount) {
                            break;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(str)) {
                        str = " ";
                    }

                    float measureWidth = textPaint.measureText(str);
                    lineWidth += measureWidth;

                    // Wraps before overflow: the character that pushes the width past
                    // mVisibleWidth opens the next line. Example: a 300 px line with 48 px glyphs
                    // holds six characters at 288 px; the seventh would make 336, so it starts a
                    // new line.
                    if (lineWidth > mVisibleWidth) {
                        reserveLines.add(tempStr);
                        tempStr = str;
                        lineWidth = measureWidth;
                    } else {
                        tempStr = tempStr + str;
                    }
                }
                if (reserveLines.size() == mLineCount) {
                    if (!tempStr.isEmpty()) {
                        // The page filled on a wrap, so the pending character belongs to the next
                        // page; stepping end back one makes the next page start on it.
                        history.end -= 1;
                    }
                    break;
                }
            }

            if (!tempStr.isEmpty() && reserveLines.size() < mLineCount) {
                // This only runs when the loop reached the last character with a partial line
                // pending, so end becomes contentBytes.length, one past the last index. Example: a
                // 10-character chapter that fits on one page gets start 0, end 10. An end at or
                // past the last index marks the last page of the chapter.
                history.end += 1;
                reserveLines.add(tempStr);
            }
            history.lines = reserveLines;
            // length is end - start. Example: a page covering indexes 0 to 5 gets length 5.
            history.length = history.end - history.start;
            historys.put(currentPage, history);

            // 如果是章节的最后一页: the page reached the last character. A chapter that ends in a
            // line break leaves end at the last index, not one past it.
            if (history.end >= contentBytes.length - 1) {
                Logger.e("xxbug","当前第" + showNowChapterNum + "章|" + contentBytes.length + "|分页赛:" + history.end);
                Logger.log("tag","当前第" + showNowChapterNum + "章|" + contentBytes.length + "|分页赛:" + history.end);
                // Copies pages 1 to historys.size(); page numbers are added consecutively from 1,
                // so this covers every page of the chapter.
                SparseArray<History> copyHistory = new SparseArray<>();
                for (int i = 1; i <= historys.size(); i++) {
                    History history1 = historys.get(i);
                    copyHistory.put(i,history1);
                }
                novelPageInfos.put(showNowChapterNum,copyHistory);
                return;
            }
            // Next page number; its start comes from this page's end through the lookup at the top
            // of the method.
            createPages(fileCache, currentPage + 1);
        } else {
            Logger.e("xxbug","本章已经分页过了:" + novelPageInfos);
        }
    }


    /**
     * Finds the stored page whose start and end both equal the given window, returns its number
     * and stores it in mCurrentPage. It searches the current chapter's stored pages, or historys
     * while that chapter's pagination is unfinished. With no match it returns 1 and leaves
     * mCurrentPage unchanged, so a window laid out from a position that is not a stored page start
     * never matches. After destory has nulled the maps it returns 1 at once.
     */
    public int optCurrentPage(int currentPageStartIndex, int currentPageEndIndex) {
        if (novelPageInfos == null || historys == null) {
            Logger.log("bug","被释放了吗?不知道为何");
            return 1;
        }
        int resultCurrentPage = 1;
        //历史分页数据
        SparseArray<History> sparseArrayHistory;
        // When showNowChapterNum is out of range, a bare model carrying that number keeps the
        // lookup key usable.
        ChapterModel nowChapterModel = getNowChapter();
        if (nowChapterModel == null){
            nowChapterModel = new ChapterModel();
            nowChapterModel.chapter_num = showNowChapterNum;
            Logger.e("NovelChapterBitmapHandle","章节信息获取失败" + nowChapterModel);
        }
        //历史分页数据
        sparseArrayHistory = novelPageInfos.get(nowChapterModel.chapter_num);
        if (sparseArrayHistory == null && historys.size() > 0) {
            sparseArrayHistory = historys;
        }
        Logger.e("xxbug","start:" + currentPageStartIndex + "end:" + currentPageEndIndex);
        Logger.e("xxbug","=|historys|=" + sparseArrayHistory);
        Logger.e("xxbug","=|novelPageInfos|=" + novelPageInfos);
        //当前历史分页记录
        if (sparseArrayHistory != null) {
            // Walks keys 1 to size, relying on page numbers being consecutive from 1.
            for (int i = 1; i <= sparseArrayHistory.size(); i++) {
                History history = sparseArrayHistory.get(i);
                if (history != null) {
                    if (history.start == currentPageStartIndex && history.end == currentPageEndIndex) {
                        resultCurrentPage = i;
                        mCurrentPage = resultCurrentPage;
                        Logger.e("xxbug","命中========>>>>当前章节:" + showNowChapterNum + "|当前页面:" + mCurrentPage);
                        break;
                    }
                }
            }
        }
        return resultCurrentPage;
    }


    public ArrayList<ChapterModel> getChapterModels() {
        return chapterModels;
    }

    /**
     * Replaces the list used from now on for chapter lookups, titles and chapter-count
     * percentages.
     */
    public void setChapterModels(ArrayList<ChapterModel> chapterModels) {
        this.chapterModels = chapterModels;
        Logger.e("NovelChapterBitmapHandle","=====重新初始化数据======" + chapterModels);
    }

    /**
     * Builds the shared instance on the first call only; later calls ignore the context, record,
     * list and callback and return the existing instance. isLocalTxt is refreshed on every call
     * from the passed record, and is false when the record is null.
     */
    public static synchronized NovelChapterBitmapHandle getInstance(Context context, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels, FlipStateChange flipStateChange) {
        if (novelChapterBitmapHandle == null) {
            novelChapterBitmapHandle = new NovelChapterBitmapHandle(context, rackBookModel, chapterModels, flipStateChange);
        }
        if (rackBookModel != null && rackBookModel.isLocalTxt) {
            novelChapterBitmapHandle.isLocalTxt = true;
        } else {
            novelChapterBitmapHandle.isLocalTxt = false;
        }
        return novelChapterBitmapHandle;
    }

    /**
     * Loads font size and typeface from NovelReaderConfig and rebuilds both paints. setFontSize,
     * setBg and setDayOrNight run it again, each followed by initConfig, so new settings reach
     * measurement and drawing.
     */
    private void initTool() {
        novelReaderConfig = NovelReaderConfig.getInstance(mContext);
        fontSize = novelReaderConfig.getFontSize();
        typeface = novelReaderConfig.getTypeface();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setSubpixelText(true);

        batterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Footer text stays at 12 sp whatever the reading font size is.
        batterryFontSize = CommonUtil.sp2px(mContext, 12);
        batterryPaint.setTextSize(batterryFontSize);
        batterryPaint.setTypeface(typeface);
        batterryPaint.setTextAlign(Paint.Align.LEFT);
        batterryPaint.setColor(textColor);

        // registerReceiver with a null receiver registers nothing and returns the current sticky
        // battery intent, a snapshot taken each time initTool runs.
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Posted sticky so subscribers that register later still receive the current font size.
        EventBus.getDefault().postSticky(new EventBusUtils.Events<>(this.fontSize, Keys.KEY_CMD_CHANGE_SIZE));
    }

    /**
     * 初始化参数，包括尺寸，背景
     */
    private void initConfig() {
        // Derives the text area, line count and centred left margin from the screen size and
        // resources, then applies the background. Pagination and every layout loop depend on the
        // mVisibleWidth and mLineCount set here.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        statusMarginBottom = mContext.getResources().getDimension(R.dimen.reading_status_margin_bottom);
        marginWidth = mContext.getResources().getDimension(R.dimen.readingMarginWidth);
        marginHeight = mContext.getResources().getDimension(R.dimen.readingMarginHeight);
        // The status bar height is reserved only when ResLibConfig.NEW_LOGICAL is set; otherwise
        // text begins right below the top margin.
        statusBarHeight = 0;
        if (ResLibConfig.NEW_LOGICAL) {
            statusBarHeight = PhoneUtils.getStatusBarHeight(mContext);
        }

        mVisibleWidth = mScreenWidth - marginWidth * 2;
        mVisibleHeight = mScreenHeight - marginHeight * 2 - statusBarHeight;

        // Centres whole full-width columns: the width left after fitting full-width spaces is
        // split between both sides. Example: a 1000 px area with 48 px cells leaves 1000 % 48 =
        // 40, so 20 px is added to the left margin.
        float wordWidth = textPaint.measureText("　");
        float mOffset = mVisibleWidth % wordWidth;
        measureMarginWidth = marginWidth +mOffset/2;

        mBorderWidth = mContext.getResources().getDimension(R.dimen.reading_board_battery_border_width);
        lineSpace = mContext.getResources().getDimension(R.dimen.reading_line_spacing);

        mLineCount = (int) (mVisibleHeight / (fontSize + lineSpace));
        // Runs last because the background bitmaps are sized from the screen metrics read above.
        initBg(novelReaderConfig.getDayOrNight());
    }

    /**
     * Renders the page at the saved position when the book opens: reads the chapter from the
     * record, clamps its list index to 0, paginates that chapter, lays out the present page and
     * posts the start and end events. Any exception, such as from an empty chapter list, is logged
     * and gives null.
     */
    public Bitmap getFirstPage() {
        //初次加载显示
        try {
            if (historys == null){
                historys = new SparseArray<>();
            }
            if (novelPageInfos == null){
                novelPageInfos = new SparseArray<>();
            }
            // The chapter number is read again from the record, replacing whatever was set before
            // this call.
            showNowChapterNum = rackBookModel.getNowChapter();
            Logger.e("NovelChapterBitmapHandle",rackBookModel +"=当前章节=" + showNowChapterNum + "||||---->"+chapterModels.size());
            if (chapterModels.isEmpty()){
                Logger.e("NovelChapterBitmapHandle","章节没有数据-------------->>");
            }
            ChapterModel nowChapterModel = null;
            // Chapter numbers start at 1; a chapter number of 0 or below maps to the first list
            // entry.
            int chapterPosition = showNowChapterNum  - 1;
            if (chapterPosition < 0){
                chapterPosition = 0;
            }
            Logger.e("fitbug","=获取第一个显示的页面,数据源长度:" + chapterModels.size() + "|");

            nowChapterModel = chapterModels.get(chapterPosition);

            NovelFileCache fileCache = novelFileHandle.getChapterFileCache(nowChapterModel);
            Logger.e("NovelChapterBitmapHandle","=当前章节=" + showNowChapterNum);
            if (fileCache == null) {
                fileCache = new NovelFileCache();
            }

            // Chapter length for the single-chapter end check below.
            shoNowChapterSize = fileCache.getData().length;
            //拿阅读进度
            int nowPageBegin = rackBookModel.getReadBegin();
            // For local text, a position saved under a key built from the book path and user id
            // replaces readBegin unless it is -1 or -2, which the code treats as no saved
            // position.
            if (rackBookModel.isLocalTxt) {
                //获取本地阅读进度
                int position = LocalSaveServ.getInt(mContext, "key_read_position" + rackBookModel.bookPath + UserTool.optUserId());
               Logger.e("NovelChapterBitmapHandle",position + "#获取本地阅读记录#" + rackBookModel.bookPath);
                if (position != -2 && position != -1) {
                    nowPageBegin = position;
                    Logger.e("NovelChapterBitmapHandle","#获取本地阅读记录#" + position);
                }
            }

            presentPageBegin = nowPageBegin;
            Logger.e("NovelChapterBitmapHandle","当前阅读位置" + presentPageBegin + "当前章节字数=" + shoNowChapterSize + "阅读进度=" + presentPageBegin + "=当前第" + showNowChapterNum + "章节");
            //初始化分页
            if  (isLocalTxt){
                // Local text chapters are paginated only when they carry a Smart object; other
                // books are always paginated.
                if (nowChapterModel.getSmart() != null){
                    createPages(fileCache, 1);
                }
            }else {
                createPages(fileCache, 1);
            }


            Logger.log("tag",chapterPosition + "首次加载,开始位置" + nowPageBegin);
            // Fills the present window; the end check below reads presentPageEnd from it.
            List<String> lines = getFirstPageLines(fileCache, nowPageBegin);
            // At the very start of the book, flipping back is reported as impossible. If this page
            // also ends a single-chapter book (end 0, or end + 1 equal to the size), the end is
            // reported too.
            if (showNowChapterNum == 1 && presentPageBegin == 0) {
                Logger.e("NovelChapterBitmapHandle","不能前翻");
                EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                //没有下一页
                if (chapterModels.size() <= 1 && (presentPageEnd == 0 || (presentPageEnd + 1 == shoNowChapterSize))) {
                    EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                }

            }

            Logger.e("NovelChapterBitmapHandle","=首次加载=");
            Logger.e("NovelChapterBitmapHandle","##" + lines.size() + "|||");
            Logger.log("tag","首次加载"+lines);
            // pageCreate takes the title and chapter percentage from the model chosen above.
            return pageCreate(lines, nowChapterModel);
        } catch (Exception e) {
            Logger.e("bug","长度:" + chapterModels.size() + "=异常=" + e);
            return null;
        }
    }

    /**
     * Lays out the page after the present one into the second window without committing it; the
     * caller commits with swopFirstAndSecond(1). When the present page reaches the chapter's end
     * it moves to the next chapter and starts at index 0. Returns null past the last chapter, when
     * chapter data is missing, or on any exception.
     */
    public Bitmap getNextPage() {
        //取下一页内容
        Logger.e("NovelChapterBitmapHandle","==下一页内容==");
        try {
            // Recorded first so the commit promotes the second window and pageCreate takes local
            // text progress from secondPageBegin.
            priorOperate = DOWNWARD;
            Logger.e("NovelChapterBitmapHandle","========向下翻页的启动========");
            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);

            if (chapterModels != null) {
                int index = showNowChapterNum  - 1;
                if (index <= chapterModels.size() - 1) {
                    ChapterModel chapterModel = chapterModels.get(index);
                    if (chapterModel != null && chapterModel.isfree != 0) {
                    }
                    Logger.e("bug","当前信息:" + chapterModel);
                }
            }

            Logger.e("NovelChapterBitmapHandle","==下一页内容,章节数==" + showNowChapterNum);
            Logger.e("fitbug","==下一页内容,章节数==" + showNowChapterNum);
            if (fileCache == null) {
                Logger.e("bug","getNextPage 出现异常 cache=null");
                return null;
            }
            shoNowChapterSize = fileCache.getData().length;
            isJumpChapter = false;


            Logger.e("NovelChapterBitmapHandle","=进度=" + presentPageEnd + "==章节字数==" + shoNowChapterSize);
            Logger.e("k","=总章节=" + chapterModels.size() + "=进度=" + presentPageEnd + "==章节字数==" + shoNowChapterSize + "");

            //当前章节已经读完,切到下一章
            if (presentPageEnd + 1 >= fileCache.getData().length) {
                // The end check is end + 1 >= length. Example: with 500 characters, a present page
                // ending at 499, or at 500 after a trailing partial line, moves on to the next
                // chapter.
                Logger.e("k","=总章节=" + chapterModels.size() + "==当前章节==" + showNowChapterNum);
                // showNowChapterNum equal to the list size means this is the last chapter.
                if (showNowChapterNum  >= chapterModels.size()) {
                    Logger.e("fitbug","最后一章");
                    return null;
                } else {
                    showNowChapterNum += 1;
                    // -1 makes the layout below start at presentPageEnd + 1 = 0, the first
                    // character of the new chapter; presentPageBegin keeps the old chapter's value
                    // until the commit.
                    presentPageEnd = -1;
                    isJumpChapter = true;
                    Logger.e("NovelChapterBitmapHandle","==获取下一页内容,章节数==" + showNowChapterNum);
                    Logger.e("fitbug","跨章" + showNowChapterNum);
                    //下一章的数据
                    fileCache = novelFileHandle.getFileCache(showNowChapterNum);
                    if (fileCache == null) {
                        Logger.e("bug","NextPage 跨越章节 出现异常 cache=null");
                        return null;
                    }

                    shoNowChapterSize = fileCache.getData().length;
                }
            }
            // Chapter of the page about to be shown, the next chapter when a move just happened;
            // an out-of-range index throws and the method returns null.
            ChapterModel nowChapterInfo = chapterModels.get(showNowChapterNum - 1);

            // A newly entered chapter is paginated right away so later page lookups have its
            // boundaries.
            if (isJumpChapter) {
                if (isLocalTxt){
                    if (nowChapterInfo !=null && nowChapterInfo.getSmart() != null)
                        doCreatePageTask(fileCache, 1);
                }else {
                    doCreatePageTask(fileCache, 1);
                }

            }
            List<String> lines = getAfterPageLines(fileCache, presentPageEnd + 1);
            Logger.e("NovelChapterBitmapHandle","==获取当前章节号==" + nowChapterInfo.chapter_num);

            if (nowChapterInfo != null && nowChapterInfo.isLocalTxt) {
                Logger.e("NovelChapterBitmapHandle","=secondPageEnd=" + secondPageEnd);
                // Local text marks the chapter finished when the laid out page reaches its
                // getMaxCount; pageCreate then shows 100.00% and reports the end.
                if (secondPageEnd + 1 >= nowChapterInfo.getMaxCount()) {
                    nowChapterInfo.isEnd = true;
                } else {
                    nowChapterInfo.isEnd = false;
                }
            }


            Logger.e("NovelChapterBitmapHandle","=获取下一页内容=");
            return pageCreate(lines, nowChapterInfo);
        } catch (Exception e) {
            Logger.e("NovelChapterBitmapHandle","==获取下一页内容==" + e);
            Logger.e("bug","=异常=" + e);
        }
        return null;
    }

    /**
     * Lays out the page before the present one into the prior window without committing it; the
     * caller commits with swopFirstAndSecond(0). At index 0 of chapter 1 it returns null; at index
     * 0 of a later chapter it switches to the previous chapter and takes that chapter's last page.
     * A missing cache is replaced by a new NovelFileCache rather than ending the call.
     */
    public Bitmap getBeforPage() {

        try {
            priorOperate = UPWARD;
            Logger.log("tag","getBeforPage获取上一页内容");
            Logger.e("fitbug","当前章节:" + showNowChapterNum + "|获取上一页内容数据源长度:" + chapterModels.size() + "|");

            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
            if (fileCache == null) {
                fileCache = new NovelFileCache();
                Logger.e("bug","#异常#");
            }
            shoNowChapterSize = fileCache.getData().length;
            isJumpChapter = false;


            // Only presentPageBegin 0 moves to the previous chapter here.
            if (showNowChapterNum <= 1) {
                if (presentPageBegin == 0) {
                    return null;
                }
            } else {
                // presentPageBegin stays 0 after the switch, which makes getBeforPageLines start
                // from the previous chapter's last character.
                if (presentPageBegin == 0) {
                    showNowChapterNum -= 1;
                    LogUtil.e("getBeforPage2");
                    fileCache = novelFileHandle.getFileCache(showNowChapterNum);
                    Logger.e("fitbug","当前章节:" + showNowChapterNum + "|触发切换章节");
                    if (fileCache == null) {
                        fileCache = new NovelFileCache();
                        Logger.e("bug","#异常#");
                    }
                    shoNowChapterSize = fileCache.getData().length;
                    isJumpChapter = true;

                }
            }

            ChapterModel nowChapterInfo = chapterModels.get(showNowChapterNum - 1);
            if (isJumpChapter) {
                if (isLocalTxt){
                    if (nowChapterInfo !=null && nowChapterInfo.getSmart() != null)
                        doCreatePageTask(fileCache, 1);
                }else {
                    doCreatePageTask(fileCache, 1);
                }

            }
            List<String> lines = getBeforPageLines(fileCache);
            Logger.e("bug","size=" + chapterModels.size());
            // Going back means the chapter is no longer at its end, so a local text end flag is
            // cleared.
            if (nowChapterInfo.isLocalTxt) {
                if (nowChapterInfo.isEnd) {
                    nowChapterInfo.isEnd = false;
                }
            }
            Logger.e("NovelChapterBitmapHandle","#获取上一页内容#" + priorPageBegin);
            return pageCreate(lines, nowChapterInfo);
        } catch (Exception e) {
            Logger.e("bug",chapterModels.size() + "=异常=" + e);
            return null;
        }
    }

    /**
     * Renders the first page of the chapter already set in showNowChapterNum, usually by a jump
     * method, into the present window, and marks the operation CHAPTER_JUMP so the next commit
     * only posts events and flip states. The first call resumes at rackBookModel.readBegin when it
     * fits the chapter and the recorded chapter matches; later calls start at readBegin, where -1
     * is clamped to 0 during layout. Returns null when the chapter has no data or on any
     * exception.
     */
    public Bitmap getChapterByNum() {
        Logger.e("NovelChapterBitmapHandle","========根据章节号跳转到指定章节========");
        isJumpSingleChapter = true;
        priorOperate = CHAPTER_JUMP;
        isJumpChapter = true;
        Logger.e("bugs","========根据章节号跳转到指定章节========" + showNowChapterNum);
        Logger.log("tag","========根据章节号跳转到指定章节========" + showNowChapterNum);
        try {
            ChapterModel nowChapterInfo = chapterModels.get(showNowChapterNum - 1);
            for (int i = 0; i < chapterModels.size(); i++) {
                ChapterModel chapterModel = chapterModels.get(i);
            }
            // Falls back to loading by chapter model when no cache exists under the chapter
            // number.
            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
            Logger.log("tag",chapterModels.size() + "========根据章节号跳转到指定章节========" + showNowChapterNum);
            if (fileCache == null) {
                fileCache = novelFileHandle.getChapterFileCache(nowChapterInfo);
            }
            if (fileCache == null) {
                Logger.log("tag","========根据章节号跳转到指定章节,数据未加载完毕========");
            } else {
                Logger.log("tag","========根据章节号跳转到指定章节========" + fileCache.getData());
            }
            Logger.e("NovelChapterBitmapHandle","=章节号跳转=" + nowChapterInfo);
            if (fileCache == null) {
                return null;
            }
            Logger.e("NovelChapterBitmapHandle","=章节号跳转=");
            shoNowChapterSize = fileCache.getData().length;
            if (isFirstInit) {
                Logger.log("tag","=首次进入=" + shoNowChapterSize);
                int position = rackBookModel.getReadBegin();
                // A saved position past this chapter's length is dropped. Example: readBegin 8000
                // in a 5000-character chapter starts at 0.
                if (position > shoNowChapterSize) {
                    position = 0;
                }
                Logger.log("tag","=首次进入,阅读位置=" + position);
                // Chapter last recorded for this book path; -1 is treated as none, and any other
                // chapter means the saved position belongs elsewhere, so reading starts at 0.
                int savePos = LocalSaveServ.getInt(this.mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
                if (savePos != -1 && savePos != showNowChapterNum) {
                    position = 0;
                    Logger.e("fitbug","===章节跨越,从位置0开始===");
                }

                Logger.e("fitbug","当前章节:" + showNowChapterNum + "|历史章节:" + savePos + "|当前章节:" + getNowChapter().getChapter_num());
                // Records this chapter so later checks here and in jumpSingleChapter can tell
                // whether readBegin belongs to it.
                LocalSaveServ.saveInt(this.mContext, "curren_chapter_cmd" + rackBookModel.bookPath, showNowChapterNum);
                Logger.log("tag","readBegin:" + position + "|章节数:" + shoNowChapterSize + "=是章节跳转=" + isJumpChapter);
                List<String> lines = getFirstPageLines(fileCache, position);
                Logger.log("tag","=首次进入=" + lines);
                isFirstInit = false;
                return pageCreate(lines, nowChapterInfo);
            } else {
                // Both branches lay out from rackBookModel.readBegin the same way.
                if (isLocalTxt){
                    List<String> lines = getFirstPageLines(fileCache, rackBookModel.readBegin);
                    return pageCreate(lines, nowChapterInfo);
                }else {
                    Logger.e("bgs","|开始位置|" + rackBookModel.readBegin);
                    Logger.log("tag","========根据章节号跳转到指定章节========" + showNowChapterNum);
                    List<String> lines = getFirstPageLines(fileCache, rackBookModel.readBegin);
                    Logger.log("tag","=非首次进入=" + lines+"|");
                    return pageCreate(lines, nowChapterInfo);
                }

            }
        } catch (Exception e) {
            Logger.e("bug","=异常=" + e);
            e.printStackTrace();
            return null;
        }
    }

    /***根据位置调整章节阅读信息
     *@param overType      翻页方向,1 向下,0 向上
     */
    public void swopFirstAndSecond(int overType) {

        // Commits the page fetched last, chosen by overType and priorOperate, then saves chapter,
        // start position and percentage to the database and local storage, reports progress,
        // resets priorOperate and refreshes mCurrentPage. InformChapterChangeEvent is posted with
        // 1 for the forward side and 0 for the backward side; ReadEndOrStartEvent(1) and (0) mark
        // the end and start of the book.
        Logger.e("fitbug","|操作类型|" + (overType == 1 ? "向下翻页" : "向上翻页" + overType) + "|" + (this.priorOperate == UPWARD ? "上翻页" : "下翻页" + this.priorOperate));
        ChapterModel nowChapterInfo = null;
        if (overType == 1) {
            // Forward commit after a backward fetch: the windows stay as they are, and a chapter
            // moved back by that fetch is moved forward again, capped at the last chapter.
            if (this.priorOperate == UPWARD) {
                if (isJumpChapter) {
                    showNowChapterNum += 1;
                    Logger.e("bgs","当前章节号:" + showNowChapterNum + "|总章节:" + chapterModels.size());
                    if (showNowChapterNum > chapterModels.size()) {
                        showNowChapterNum -= 1;
                    }
                }
            } else if (this.priorOperate == DOWNWARD) {
                // Forward commit after getNextPage: the second window becomes the present page.
                Logger.e("NovelChapterBitmapHandle","#向下翻页的启动操作====swopFirstAndSecond1");
                presentPageBegin = secondPageBegin;
                presentPageEnd = secondPageEnd;

                Logger.e("fitbug","向下翻页的启动操作:" + presentPageBegin);
                Logger.e("fitbug","向下翻页的启动操作:" + secondPageEnd);


                //修正历史纪录
                nowChapterInfo = getNowChapter();
                if (nowChapterInfo != null && nowChapterInfo.isLocalTxt){
                    if (secondPageBegin < presentPageBegin){
                        presentPageBegin = presentPageBegin + secondPageBegin;
                        presentPageEnd = presentPageEnd + secondPageEnd;
                        Logger.e("k","#======历史纪录校正=======>>>#");
                    }
                }
                Logger.e("k","向下翻页的启动操作presentPageBegin:" + presentPageBegin);
                Logger.e("k","向下翻页的启动操作presentPageEnd:" + presentPageBegin);

                //只能往上翻
                if (showNowChapterNum >= chapterModels.size() && presentPageEnd + 1 >= shoNowChapterSize) {
                    // On the last chapter with the page at its end, forward flipping is turned
                    // off; backward flipping is always turned on after moving forward.
                    flipStateChange.setFlipForward(false);
                }

                flipStateChange.setFlipBackward(true);
                try {
                    nowChapterInfo = chapterModels.get(showNowChapterNum - 1);
                    Logger.e("k","-最大字符数-" + nowChapterInfo.getMaxCount());
                    // Local text ends at getMaxCount rather than at the chapter size: reaching it
                    // turns off forward flipping and posts the end event.
                    if (nowChapterInfo.isLocalTxt && presentPageEnd + 1 >= nowChapterInfo.getMaxCount()) {
                        Logger.e("k","------最后一页了--------");
                        flipStateChange.setFlipForward(false);
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));

                    } else {
                        nowChapterInfo.isEnd = false;
                    }
                    Logger.e("k","进度------------------------");
                    Logger.e("k","已读字-------" + presentPageEnd);
                    Logger.e("k","总字节-------" + shoNowChapterSize);
                    Logger.e("k","进度--------------------------------");


                    Logger.e("bug","前翻页命中-->>>--" + presentPageEnd + "|" + shoNowChapterSize);
                    // end >= size holds only when the page ended inside a trailing partial line,
                    // end being the array length. Then the next chapter's model is posted with 1,
                    // or the end event on the last chapter; otherwise null is posted with 1.
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum < chapterModels.size()) {
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        } else {
                            Logger.e("bug","最后一章");
                            EventBus.getDefault().post(new ReadEndOrStartEvent(1));

                        }
                    } else {
                        Logger.e("bug","最后一章 nexpage null");
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                    }
                    // A page starting at index 0 sits at the chapter start, so the previous
                    // chapter's model is posted with 0, or the start event in chapter 1; other
                    // pages post null with 0.
                    if (presentPageBegin <= 0) {
                        if (showNowChapterNum > 1) {
                            Logger.e("bug","前一张命中");
                            // The index showNowChapterNum - 2 points at the chapter before the
                            // current one. The progress save at the end of this method still runs.
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                        } else {
                            Logger.e("bug","不能前翻");
                            EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                        }
                    } else {
                        Logger.e("bug","前翻页命中-----Null--" + presentPageEnd + "|" + shoNowChapterSize);
                        if (presentPageEnd + 1 >= shoNowChapterSize) {
                            Logger.e("bug","判端信息:" + nowChapterInfo);
                        }
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                    }
                } catch (Exception e) {
                    Logger.e("bug","=异常=" + e);
                    Logger.e("NovelChapterBitmapHandle","#DOWNWARD_DEFAULT#" + e);
                    e.printStackTrace();
                }

            } else if (this.priorOperate == DOWNWARD_DEFAULT) {
                // Forward commit with no fetch since the last commit: the second window is
                // promoted as in the DOWNWARD case. An isJumpChapter still set by getChapterByNum
                // or by an earlier fetch moves the chapter number forward by one.
                Logger.e("NovelChapterBitmapHandle","#DOWNWARD_DEFAULT#");
                presentPageBegin = secondPageBegin;
                presentPageEnd = secondPageEnd;
                Logger.e("xxbug","next开始位置:" + secondPageBegin + "next结束位置:" + secondPageEnd);

                Logger.e("xxbug","结束位置:" + presentPageBegin);
                Logger.e("xxbug","结束位置:" + presentPageEnd);
                //修正历史纪录
                nowChapterInfo = getNowChapter();
                if (nowChapterInfo != null && nowChapterInfo.isLocalTxt){
                    if (secondPageBegin < presentPageBegin){
                        presentPageBegin = presentPageBegin + secondPageBegin;
                        presentPageEnd = presentPageEnd + secondPageEnd;
                        Logger.e("xxbug","#======DOWNWARD_DEFAULT历史纪录校正=======>>>#");
                    }
                }

                if (isJumpChapter) {
                    showNowChapterNum += 1;
                    Logger.e("xxbug","当前章节号:" + showNowChapterNum + "|总章节:" + chapterModels.size() + "|" + nowChapterInfo);
                    if (showNowChapterNum >= chapterModels.size()) {
                    }
                }

                flipStateChange.setFlipBackward(true);
                Logger.e("NovelChapterBitmapHandle","进度------------------------");
                Logger.e("NovelChapterBitmapHandle","进度-------" + presentPageEnd);
                Logger.e("NovelChapterBitmapHandle","进度--------------------------------");
                try {
                    nowChapterInfo = chapterModels.get(showNowChapterNum - 1);
                    Logger.e("xxbug","=总章节=" + chapterModels.size() + "==当前章节==" + showNowChapterNum+"||"+nowChapterInfo.chapter_num);
                    if (nowChapterInfo.isLocalTxt && presentPageEnd + 1 >= nowChapterInfo.getMaxCount()) {
                        Logger.e("xxbug","------最后一页命中--------");
                        flipStateChange.setFlipForward(false);
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        nowChapterInfo.isEnd = false;
                    }
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum > 1 && showNowChapterNum < chapterModels.size()){
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        }
                    }
                    // A page not starting at 0 posts null with 0 when it lies strictly between the
                    // first and last chapter, and for local text in any chapter.
                    if (presentPageBegin > 0) {
                        if (showNowChapterNum > 1 && showNowChapterNum < chapterModels.size()) {
                            Logger.e("bug","前翻页命中-----Null--");
                            EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));

                        } else if (isLocalTxt){
                            Logger.e("bug","前翻页命中-----Null--");
                            EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                        }

                    }
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum < chapterModels.size()) {
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        } else {
                            EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                        }
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                    }

                } catch (Exception e) {
                    Logger.e("bug","=异常=" + e);
                    e.printStackTrace();
                    Logger.e("NovelChapterBitmapHandle",e);
                }
            } else if (this.priorOperate == CHAPTER_JUMP) {

                // After getChapterByNum the present window already holds the shown page, so only
                // edge events and flip states are derived from it.
                Logger.e("NovelChapterBitmapHandle","#章节跳转swopFirstAndSecond3#");
                Logger.e("NovelChapterBitmapHandle","章节------------------------");
                Logger.e("NovelChapterBitmapHandle","阅读位置-------" + presentPageBegin);
                Logger.e("NovelChapterBitmapHandle","章节--------------------------------");

                Logger.e("fitbug","章节跳转presentPageBegin:" + presentPageBegin);
                Logger.e("fitbug","章节跳转presentPageEnd:" + presentPageBegin);

                if (presentPageBegin == 0) {
                    if (showNowChapterNum > 1) {
                        //之前的章节
                        Logger.e("bug","前翻页命中-------");
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                    } else {
                        Logger.e("kk","不能前翻");
                        EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                    }
                }

                // A page ending before the chapter length posts null with 1; one reaching the
                // length posts the next chapter's model, or the end event on the last chapter.
                if (presentPageEnd < shoNowChapterSize) {
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                } else {

                    if (showNowChapterNum >= chapterModels.size()) {
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                    }
                }
                // Backward flipping is blocked only at index 0 of chapter 1; in this branch
                // forward flipping can only be turned off, never back on.
                if (presentPageBegin <= 0 && showNowChapterNum <= 1) {
                    flipStateChange.setFlipBackward(false);
                } else {
                    flipStateChange.setFlipBackward(true);
                }

                if (presentPageEnd >= shoNowChapterSize && showNowChapterNum >= chapterModels.size()) {
                    flipStateChange.setFlipForward(false);
                }
            }
        } else if (overType == 0) {
            Logger.e("NovelChapterBitmapHandle","#向上翻页动画#");

            // Backward commit after getBeforPage: the old present page moves into the second
            // window and the prior window becomes present, so a forward commit without a new fetch
            // returns to it.
            if (this.priorOperate == UPWARD) {
                secondPageBegin = presentPageBegin;
                secondPageEnd = presentPageEnd;
                presentPageBegin = priorPageBegin;
                presentPageEnd = priorPageEnd;

                Logger.e("NovelChapterBitmapHandle","-----------------------------------------");

                Logger.e("NovelChapterBitmapHandle","#secondPageBegin#" + secondPageBegin);
                Logger.e("NovelChapterBitmapHandle","#secondPageEnd#" + presentPageEnd);
                Logger.e("NovelChapterBitmapHandle","#presentPageBegin#" + presentPageBegin);
                Logger.e("NovelChapterBitmapHandle","#presentPageEnd#" + presentPageEnd);

                Logger.e("NovelChapterBitmapHandle","-----------------------------------------");
                // Backward flipping stops only at index 0 of chapter 1; forward flipping is always
                // turned on after going back.
                if (showNowChapterNum <= 1) {
                    if (presentPageBegin == 0) {
                        flipStateChange.setFlipBackward(false);
                    }
                }
                flipStateChange.setFlipForward(true);

                if (presentPageBegin <= 0) {
                    if (showNowChapterNum > 1) {
                        Logger.e("bug","前翻页命中-----");
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                    } else {
                        Logger.e("kk","不能前翻");
                        EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                    }
                } else {
                    Logger.e("bug","前翻页命中-----Null--");
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                }
                LogUtil.e("swopFirstAndSecond4");
                if (presentPageEnd < shoNowChapterSize) {
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                } else {
                    if (showNowChapterNum >= chapterModels.size()) {
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                    }
                }

            } else if (this.priorOperate == DOWNWARD) {

            }
        }
        try {
            if (rackBookModel.isLocalTxt) {
            }
            // Progress saved to the shelf table is by chapter: the chapter number over
            // rackBookModel.getRid() as a percentage with two decimals. Example: chapter 3 with
            // rid 40 is saved as 7.50%.
            ContentValues contentValues = new ContentValues();
            contentValues.put("nowChapter", getNowChapter().getChapter_num());
            contentValues.put("readBegin", presentPageBegin);
            float rid = rackBookModel.getRid();
            float now = getNowChapter().getChapter_num();
            float fPercent = now / rid;
            DecimalFormat df = new DecimalFormat("0.00");
            String p = df.format(fPercent * 100.0);
            contentValues.put("reading_progress", p + "%");
            // LitePal updateAll writes every shelf row matching this novel id and the current user
            // id.
            DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
            nowChapterInfo = getNowChapter();
            //更新当前章节
            rackBookModel.setNowChapter(nowChapterInfo.getChapter_num());
            Logger.e("kk","#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd + "#保存当前章节#" + nowChapterInfo.chapter_num + "");
            // Local text also keeps its position and chapter under keys built from book path and
            // user id; getFirstPage reads the position key back.
            if (rackBookModel.isLocalTxt && mContext != null) {
                //更新本地的阅读记录
                LocalSaveServ.saveInt(this.mContext, "key_read_position" + rackBookModel.bookPath + UserTool.optUserId(), presentPageBegin);
                LocalSaveServ.saveInt(this.mContext, "key_read_chapter" + rackBookModel.bookPath + UserTool.optUserId(), nowChapterInfo.chapter_num);
            }
            Logger.e("NovelChapterBitmapHandle","#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd + "#保存当前章节#" + nowChapterInfo.chapter_num);
            // The in-memory record follows, so later non-first getChapterByNum calls start at this
            // page.
            rackBookModel.setReadBegin(presentPageBegin);
        } catch (Exception e) {
            // A missing current chapter throws inside the save, which is then skipped; the
            // progress callback below still runs.
            Logger.e("NovelChapterBitmapHandle","#异常#" + e);
            Logger.e("bug","=异常=" + e);
        }
        flipStateChange.changeProgress(getNowChapter());
        Logger.e("NovelChapterBitmapHandle","#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd);
        Logger.e("NovelChapterBitmapHandle","======================更新进度======================");
        // Back to DOWNWARD_DEFAULT, so the next commit without a new fetch promotes the second
        // window.
        priorOperate = 0;

        // The recorded chapter is updated only when one is already recorded and differs;
        // getChapterByNum records the first one.
        int savedChapter = LocalSaveServ.getInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
        if (savedChapter != -1 && savedChapter != showNowChapterNum) {
            Logger.e("fitbug","=保存章节=" + showNowChapterNum);
            LocalSaveServ.saveInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath, showNowChapterNum);
        }
        // Keeps mCurrentPage in step with the committed window for later getBeforPageLines
        // lookups.
        optCurrentPage(presentPageBegin, presentPageEnd);
    }

    /**
     * Lays out one page forward from position into the present window and returns its lines.
     * Negative positions start at 0, and for local text a position past the data also resets to 0.
     * Example with two lines per page, three characters per line and the text abcdefg: lines abc
     * and def fill the page when g wraps, so the window is 0 to 5 and the next page starts at g.
     */
    public List<String> getFirstPageLines(NovelFileCache fileCache, int position) {
        Logger.e("NovelChapterBitmapHandle","==========开始位置记录============" + position);
        presentPageBegin = position;
        Logger.e("fitbug","=从缓存中读取初始化第一页面显示的内容=" + showNowChapterNum + "|开始位置:" + presentPageBegin);
        List<String> reserveLines = new ArrayList<>();
        float lineWidth = 0;
        String tempStr = "";
        char[] contentBytes = fileCache.getData();
        if (isLocalTxt) {
            int maxLine = contentBytes.length;
            Logger.e("NovelChapterBitmapHandle",presentPageBegin + "=|=" + maxLine);
            if (presentPageBegin > maxLine) {
                presentPageBegin = 0;
                Logger.e("NovelChapterBitmapHandle","#重置位置#");
            }
        }
        if (presentPageBegin < 0) {
            presentPageBegin = 0;
        }

        for (int i = presentPageBegin; i < contentBytes.length; i++) {
            presentPageEnd = i;
            String str = String.valueOf(contentBytes[i]);
            if (str.equals("\n") || str.equals("\r")) {
                //不是空行
                if (!tempStr.isEmpty()) {
                    reserveLines.add(tempStr);
                    tempStr = "";
                    lineWidth = 0;
                    if (reserveLines.size() == mLineCount) {
                        break;
                    }
                }
            } else {

                if (TextUtils.isEmpty(str)) {
                    str = " ";
                }
                float measureWidth = textPaint.measureText(str);
                lineWidth += measureWidth;

                if (lineWidth > mVisibleWidth) {
                    reserveLines.add(tempStr);
                    tempStr = str;
                    lineWidth = measureWidth;
                } else {
                    tempStr = tempStr + str;
                }
            }
            if (reserveLines.size() == mLineCount) {
                if (!tempStr.isEmpty()) {
                    presentPageEnd -= 1;
                }
                break;
            }
        }

        // As in createPages, a trailing partial line is kept and makes the end the data length.
        if (!tempStr.isEmpty() && reserveLines.size() < mLineCount) {
            presentPageEnd += 1;
            reserveLines.add(tempStr);
        }

        Logger.e("xxbug","start:" + presentPageBegin + "|end:" + presentPageEnd);

        Logger.log("bg","start:" + presentPageBegin + "|end:" + presentPageEnd);
        return reserveLines;
    }

    /**
     * 获取下一页显示的内容
     * @param fileCache 数据
     */
    public List<String> getAfterPageLines(NovelFileCache fileCache, int position) {
        // Same layout as getFirstPageLines, written to the second window from position with no
        // clamping; a position at or past the data length returns no lines and leaves
        // secondPageEnd as it was.
        Logger.log("tag","getAfterPageLines:");
        secondPageBegin = position;
        List<String> reserveLines = new ArrayList<>();
        float lineWidth = 0;
        String tempStr = "";
        char[] contentBytes = fileCache.getData();
        Logger.e("fitbug","从缓存中读取下一页面显示的内容开始位置:" + secondPageBegin);
        for (int i = secondPageBegin; i < contentBytes.length; i++) {
            secondPageEnd = i;
            String str = String.valueOf(contentBytes[i]);
            if (str.equals("\n") || str.equals("\r")) {
                //不是空行
                if (!tempStr.isEmpty()) {
                    reserveLines.add(tempStr);
                    tempStr = "";
                    lineWidth = 0;
                    if (reserveLines.size() == mLineCount) {
                        break;
                    }
                }
            } else {
                float measureWidth = textPaint.measureText(str);
                lineWidth += measureWidth;

                if (lineWidth > mVisibleWidth) {
                    reserveLines.add(tempStr);
                    tempStr = str;
                    lineWidth = measureWidth;
                } else {
                    tempStr = tempStr + str;
                }
            }
            if (reserveLines.size() == mLineCount) {
                if (!tempStr.isEmpty()) {
                    secondPageEnd -= 1;
                    Logger.e("fitbug","减一命中" + tempStr);
                }
                break;
            }
        }

        if (!tempStr.isEmpty() && reserveLines.size() < mLineCount) {
            secondPageEnd += 1;
            reserveLines.add(tempStr);
        }


        Logger.e("NovelChapterBitmapHandle","======================");
        Logger.e("fitbug","======getAfterPageLines====secondPageBegin开始============" + secondPageBegin);
        Logger.e("fitbug","======getAfterPageLines====secondPageEnd结束============" + secondPageEnd);
        Logger.e("NovelChapterBitmapHandle","======================");

        Logger.e("xxxbug","econdPageBegin开始:" + secondPageBegin);
        Logger.e("xxxbug","secondPageEnd结束:" + secondPageEnd);
        return reserveLines;
    }

    /**
     * Finds the start of the page before the present one and lays it out into the prior window. A
     * backward scan from the character before presentPageBegin collects a page of lines to
     * estimate that start; the lines it builds are reversed and discarded. A stored page start
     * replaces the estimate when one is available, since wrapping backward can split lines
     * differently from wrapping forward, and a forward layout from the final start gives the lines
     * and priorPageEnd.
     */
    public List<String> getBeforPageLines(NovelFileCache fileCache) {
        List<String> reserveLines = new ArrayList<>();
        float lineWidth = 0;
        String tempStr = "";
        char[] contentBytes = fileCache.getData();
        int position = presentPageBegin;
        int mPosition = -1;
        int page = -1;
        position -= 1;
        Logger.e("xxbug","上一页面显示的内容的开始位置:" + presentPageBegin);
        Logger.e("xxbug","上一页面显示的内容的结束位置:" + presentPageEnd);
        // A present page starting at 0 or 1 makes the scan start at the chapter's last character,
        // the case getBeforPage sets up after switching to the previous chapter.
        if (position <= 0) {
            isPreviousPage = true;
            Logger.e("xxbug","前一个章节命中:" + isPreviousPage);
            position = contentBytes.length - 1;
        }
        Logger.e("fitbug","上一页面显示的内容的开始位置:" + position);
        for (int i = position; i >= 0; i--) {
            // mPosition ends at the earliest index the scan consumed.
            mPosition = i;
            String str = String.valueOf(contentBytes[i]);
            if (str.equals("\n") || str.equals("\r")) {
                //不是空行
                if (!tempStr.isEmpty()) {
                    reserveLines.add(tempStr);
                    tempStr = "";
                    lineWidth = 0;
                    if (reserveLines.size() == mLineCount) {
                        break;
                    }
                }
            } else {
                float measureWidth = textPaint.measureText(str);
                lineWidth += measureWidth;

                if (lineWidth > mVisibleWidth) {
                    reserveLines.add(tempStr);
                    tempStr = str;
                    lineWidth = measureWidth;
                } else {
                    tempStr = tempStr + str;
                }
            }
            if (reserveLines.size() == mLineCount) {
                if (!tempStr.isEmpty()) {
                    // The page filled on a wrap, so the character that opened the new line is not
                    // part of it.
                    mPosition += 1;
                }
                break;
            }
        }

        priorPageBegin = mPosition;


        Logger.e("xxbug","修正位置前:" + priorPageBegin + "|当前章节号|" + showNowChapterNum);
        // After wrapping to the chapter end, the last stored page's start is used, from
        // novelPageInfos when the chapter is complete or from historys while it is still being
        // paginated; keys run from 1, so size() is the last page number.
        if (isPreviousPage) {
            isPreviousPage = false;
            SparseArray<History> sparseArrayHistory;
            //历史分页数据
            sparseArrayHistory = novelPageInfos.get(showNowChapterNum);
            if (sparseArrayHistory == null && historys.size() > 0) {
            }
            if (sparseArrayHistory != null) {
                History history = sparseArrayHistory.get(sparseArrayHistory.size());
                if (history != null) {
                    priorPageBegin = history.start;
                    Logger.e("xxbug","历史数据中取值,跨越章节,修正位置命中:" + priorPageBegin);
                }
            }else {
                Logger.e("xxbug",":分页没有完成呢:");
                History history = historys.get(historys.size());
                if (history != null) {
                    priorPageBegin = history.start;
                    Logger.e("xxbug","跨越章节,修正位置命中:" + priorPageBegin);
                }
            }
        }else if (mCurrentPage != -1){
            // Inside a chapter, a known page number is moved back by one and that stored page's
            // start replaces the estimate; mCurrentPage is decremented even when the result is
            // below 1, and then the estimate stays.
            page = mCurrentPage - 1;
            mCurrentPage = page;
            if (page >= 1){
                Logger.e("xxbug","第" + showNowChapterNum + "章第" + page + "页");
                SparseArray<History> sparseArrayHistory;
                //历史分页数据
                sparseArrayHistory = novelPageInfos.get(showNowChapterNum);
                if (sparseArrayHistory != null) {
                    History history = sparseArrayHistory.get(page);
                    if (history != null) {
                        priorPageBegin = history.start;
                        Logger.e("xxbug",history+"历史数据中取值,跨越章节,修正位置命中:" + priorPageBegin);
                    }
                }
            }

        }

        Logger.e("xxbug","修正位置后:" + priorPageBegin);
        // Second pass: forward layout from the chosen start with the same rules as
        // getFirstPageLines, setting priorPageEnd.
        reserveLines = new ArrayList<>();
        lineWidth = 0;
        tempStr = "";
        position = priorPageBegin;
        for (int i = position; i < contentBytes.length; i++) {
            priorPageEnd = i;
            String str = String.valueOf(contentBytes[i]);
            if (str.equals("\n") || str.equals("\r")) {
                //不是空行
                if (!tempStr.isEmpty()) {
                    reserveLines.add(tempStr);
                    tempStr = "";
                    lineWidth = 0;
                    if (reserveLines.size() == mLineCount) {
                        break;
                    }
                }
            } else {
                float measureWidth = textPaint.measureText(str);
                lineWidth += measureWidth;

                if (lineWidth > mVisibleWidth) {
                    reserveLines.add(tempStr);
                    tempStr = str;
                    lineWidth = measureWidth;
                } else {
                    tempStr = tempStr + str;
                }
            }
            if (reserveLines.size() == mLineCount) {
                if (!tempStr.isEmpty()) {
                    priorPageEnd -= 1;
                }
                break;
            }
        }


        if (!tempStr.isEmpty() && reserveLines.size() < mLineCount) {
            priorPageEnd += 1;
            reserveLines.add(tempStr);
        }
        Logger.e("xxxbug","前一个页面起始位置" + priorPageBegin);
        Logger.e("xxxbug","前一个页面结束位置" + priorPageEnd);
        return reserveLines;
    }


    /***创建页面
     **/
    @SuppressLint("WrongConstant")
    public Bitmap pageCreate(List<String> lines, ChapterModel nowChapterInfo) {
        // Draws a full-screen RGB_565 page: background, then each line, then, when there are
        // lines, the percentage, clock, battery gauge and chapter title. An empty list gives the
        // background only; any exception gives null.
        Logger.log("tag",lines+"");
        try{
            Bitmap bitmapPage = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvasPage = new Canvas(bitmapPage);
            canvasPage.drawBitmap(getBgBitmap(), 0, 0, null);
            batterryPaint.setColor(textColor);

            if (lines.size() != 0) {
                if (lines.size() > 0) {
                    float y = marginHeight;
                    y += statusBarHeight;
                    Logger.e("NovelChapterBitmapHandle","statusBarHeight=" + statusBarHeight);
                    Logger.e("NovelChapterBitmapHandle","marginHeight=" + marginHeight);
                    Logger.e("NovelChapterBitmapHandle","fontSize=" + fontSize);
                    for (String strLine : lines) {
                        // The step comes before drawing because drawText takes the baseline.
                        // Example: 60 px margin, no status bar, 48 px text and 12 px spacing put
                        // the baselines at 120, 180 and 240.
                        y += fontSize + lineSpace;
                        canvasPage.drawText(strLine, measureMarginWidth, y, textPaint);
                    }
                }



                int dateWith = (int) (batterryPaint.measureText(FunctionHelperUtil.getTime()) + mBorderWidth);


                // The default percentage is the chapter number over the chapter count. Example:
                // chapter 5 of 20 shows 25.00%.
                float fPercent = (float) (nowChapterInfo.getChapter_num() * 1.0 / (chapterModels.size() * 1.0));
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                String p = df.format(fPercent * 100.0);
                String strPercent = p + "%";
                // Local text without a Smart object shows character progress: the start of the
                // page being shown, chosen by priorOperate, plus the ChapterModel.SKIPS entry for
                // showNowChapterNum - 1 (0 when absent), over getMaxCount. Example: start 1000,
                // skip 9000 and maximum 40000 give 25.00%. A finished chapter shows 100.00% and is
                // reported through ends().
                if (nowChapterInfo.isLocalTxt) {
                    if (nowChapterInfo.getSmart() == null) {
                        //本地txt阅读记录
                        if (nowChapterInfo.isEnd){
                            strPercent = "100.00%";
                            ends();
                        }else {
                            long maxLength = nowChapterInfo.getMaxCount();
                            if (presentPageEnd + 1 == maxLength) {
                                strPercent = "100.00%";
                                ends();
                            } else {
                                Logger.e("NovelChapterBitmapHandle","已读第几章=" + showNowChapterNum);
                                Long skipCount = ChapterModel.SKIPS.get(showNowChapterNum - 1);
                                if (skipCount == null){
                                    skipCount = 0L;
                                }


                                if (priorOperate == UPWARD) {
                                    fPercent = priorPageBegin + skipCount;
                                } else if (priorOperate == DOWNWARD) {
                                    fPercent = secondPageBegin + skipCount;
                                } else {
                                    fPercent = presentPageBegin + skipCount;
                                }

                                fPercent /= maxLength;
                                p = df.format(fPercent * 100.0);
                                strPercent = p + "%";
                                Logger.e("kk","下一页|" + secondPageBegin + "上一页|" + priorPageBegin + "当前结束位置|" + presentPageEnd + "|当前阅读位置" + presentPageBegin + "读到字符数是=" + (presentPageBegin + skipCount) + "#当前进度=" + strPercent);
                            }
                        }
                        // progress stores the fraction as a whole percentage; in the two 100.00%
                        // branches fPercent still holds the chapter ratio.
                        nowChapterInfo.progress = (int) (fPercent * 100);

                        Logger.e("NovelChapterBitmapHandle",nowChapterInfo + "当前结束位置=|=" + presentPageEnd + "=|" + presentPageBegin + "#本地书籍阅读进度#" + strPercent);
                    } else {
                        Smart smart = nowChapterInfo.getSmart();
                        float dd = 0.1f;
                        float smartPercent;
                        if (priorOperate == UPWARD) {
                            smartPercent = priorPageBegin / (smart.getLength() * dd) / 10f;
                        } else if (priorOperate == DOWNWARD) {
                            smartPercent = secondPageBegin / (smart.getLength() * dd) / 10f;
                        } else {
                            smartPercent = presentPageBegin  / (smart.getLength() * dd) / 10f;
                        }

                        Logger.e("NovelChapterBitmapHandle","进度处理前==" + "=" + smartPercent + "=====");
                        p = df.format(fPercent * 100.0);
                        strPercent = p + "%";
                        Logger.e("NovelChapterBitmapHandle","进度处理后==" + "=" + p + "=====");
                    }
                }

                // The percentage starts at a fixed x that leaves room for 999.99%, so it does not
                // shift as its digits change.
                int nPercentWidth = (int) batterryPaint.measureText("999.99%") + 1;
                canvasPage.drawText(strPercent, mScreenWidth - nPercentWidth, mScreenHeight - statusMarginBottom, batterryPaint);
                canvasPage.drawText(FunctionHelperUtil.getTime(), marginWidth, mScreenHeight - statusMarginBottom, batterryPaint);
                // 画电池
                //电池的百分比
                float mBatteryPercentage = (float) batteryInfoIntent.getIntExtra("level", 0) / batteryInfoIntent.getIntExtra("scale", 100);
                //电池的左部位置
                float rect1Left = marginWidth +dateWith + statusMarginBottom;
                //电池的宽度
                float l = CommonUtil.convertDpToPixel(mContext, 20) - mBorderWidth;
                float h = CommonUtil.convertDpToPixel(mContext, 10);

                // Battery gauge: clipping out the inner rectangle and filling the outer one leaves
                // a border mBorderWidth thick; the inner part is then filled in proportion to
                // level / scale, and a small terminal is drawn past the right edge. Example: level
                // 40 of scale 100 fills 40% of the inner width.
                RectF rect1 = new RectF();
                RectF rect2 = new RectF();
                //先画一个 border 宽度的矩形，除去四角占九格的中间那格
                rect1.set(rect1Left, mScreenHeight - h - statusMarginBottom, rect1Left + l, mScreenHeight - statusMarginBottom);
                rect2.set(rect1Left + mBorderWidth, mScreenHeight - h + mBorderWidth - statusMarginBottom, rect1Left + l - mBorderWidth, mScreenHeight - mBorderWidth - statusMarginBottom);
                // save and restore confine the DIFFERENCE clip to the border drawing; without
                // restore it would also cut the fill and text drawn after it.
                canvasPage.save(Canvas.CLIP_SAVE_FLAG);
                canvasPage.clipRect(rect2, Region.Op.DIFFERENCE);
                canvasPage.drawRect(rect1, batterryPaint);
                canvasPage.restore();

                rect2.left = rect2.left + mBorderWidth;
                rect2.right = rect2.right - mBorderWidth;
                // The right edge is recomputed from the narrowed left edge and width, so the fill
                // shrinks from the right side.
                rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
                rect2.top = rect2.top + mBorderWidth;
                rect2.bottom = rect2.bottom - mBorderWidth;
                canvasPage.drawRect(rect2, batterryPaint);

                // The terminal is shortened at top and bottom by a quarter of half the 10 dp gauge
                // height, in whole pixels.
                int poleHeight = CommonUtil.convertDpToPixel(mContext, 10) / 2;
                rect2.left = rect1.right;
                rect2.top = rect2.top + poleHeight / 4;
                rect2.right = rect1.right + mBorderWidth;
                rect2.bottom = rect2.bottom - poleHeight / 4;
                canvasPage.drawRect(rect2, batterryPaint);

                //当前章节名
                if (chapterModels != null) {
                    // The title comes from the list entry at chapter_num - 1 when that index is in
                    // range, is shortened by CommonUtil.subString to 20, and is drawn at the top
                    // left below the status bar.
                    if (chapterModels.size() > 0) {
                        int index = nowChapterInfo.getChapter_num() - 1;
                        if (index <= chapterModels.size() - 1) {
                            ChapterModel chapterModel = chapterModels.get(index);
                            if (chapterModel != null) {
                                String charterName = CommonUtil.subString(chapterModel.chapter_name, 20);
                                int nTitleWidth = (int) batterryPaint.measureText(charterName) + 1;
                                canvasPage.drawText(charterName, marginWidth, statusMarginBottom + batterryFontSize * 2 + statusBarHeight, batterryPaint);
                            }
                        }
                    }
                }
            }
            return bitmapPage;
        } catch (Exception e){
            Logger.e("bug","=创建page异常="+e);
            return null;
        }
    }

    /**分页异常,特殊处理
     * @param nowChapterInfo 当前显示的章节信息
     */
    @SuppressLint("WrongConstant")
    public Bitmap pageErrorCreate(ChapterModel nowChapterInfo) {
        // Draws the fallback page: a black canvas with the ic_net_null image, the chapter-count
        // percentage, clock, battery gauge and title, with no text lines. The title here is not
        // shifted down by the status bar height, and any exception gives null.
        try {
            Bitmap bitmapPage = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvasPage = new Canvas(bitmapPage);
            canvasPage.drawColor(Color.BLACK);
            Bitmap bb = BitmapUtil.decodeSampledBitmapFromResource(
                    mContext.getResources(), R.mipmap.ic_net_null,
                    mScreenWidth, mScreenHeight);
            canvasPage.drawBitmap(bb, 0, 0, null);
            batterryPaint.setColor(textColor);

            int dateWith = (int) (batterryPaint.measureText(FunctionHelperUtil.getTime()) + mBorderWidth);


            float fPercent = (float) (nowChapterInfo.getChapter_num() * 1.0 / (chapterModels.size() * 1.0));
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            String p = df.format(fPercent * 100.0);
            String strPercent = p + "%";

            int nPercentWidth = (int) batterryPaint.measureText("999.9%") + 1;
            canvasPage.drawText(strPercent, mScreenWidth - nPercentWidth, mScreenHeight - statusMarginBottom, batterryPaint);
            canvasPage.drawText(FunctionHelperUtil.getTime(), marginWidth, mScreenHeight - statusMarginBottom, batterryPaint);
            // 画电池
            //电池的百分比
            float mBatteryPercentage = (float) batteryInfoIntent.getIntExtra("level", 0) / batteryInfoIntent.getIntExtra("scale", 100);
            //电池的左部位置
            float rect1Left = marginWidth + dateWith + statusMarginBottom;
            //电池的宽度
            float l = CommonUtil.convertDpToPixel(mContext, 20) - mBorderWidth;
            float h = CommonUtil.convertDpToPixel(mContext, 10);

            RectF rect1 = new RectF();
            RectF rect2 = new RectF();
            //先画一个 border 宽度的矩形，除去四角占九格的中间那格
            rect1.set(rect1Left, mScreenHeight - h - statusMarginBottom, rect1Left + l, mScreenHeight - statusMarginBottom);
            rect2.set(rect1Left + mBorderWidth, mScreenHeight - h + mBorderWidth - statusMarginBottom, rect1Left + l - mBorderWidth, mScreenHeight - mBorderWidth - statusMarginBottom);
            canvasPage.save(Canvas.CLIP_SAVE_FLAG);
            canvasPage.clipRect(rect2, Region.Op.DIFFERENCE);
            canvasPage.drawRect(rect1, batterryPaint);
            canvasPage.restore();

            rect2.left = rect2.left + mBorderWidth;
            rect2.right = rect2.right - mBorderWidth;
            rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
            rect2.top = rect2.top + mBorderWidth;
            rect2.bottom = rect2.bottom - mBorderWidth;
            canvasPage.drawRect(rect2, batterryPaint);

            int poleHeight = CommonUtil.convertDpToPixel(mContext, 10) / 2;
            rect2.left = rect1.right;
            rect2.top = rect2.top + poleHeight / 4;
            rect2.right = rect1.right + mBorderWidth;
            rect2.bottom = rect2.bottom - poleHeight / 4;
            canvasPage.drawRect(rect2, batterryPaint);
            if (chapterModels.size() > 0) {
                String charterName = CommonUtil.subString(chapterModels.get(nowChapterInfo.getChapter_num() - 1).getChapter_name(), 20);
                int nTitleWidth = (int) batterryPaint.measureText(charterName) + 1;
                canvasPage.drawText(charterName, marginWidth, statusMarginBottom + batterryFontSize * 2, batterryPaint);
            }
            return bitmapPage;
        }catch (Exception e)

        {
            Logger.e("bug","=异常=" + e);
        }
        return null;
    }

    /**
     * Model at showNowChapterNum - 1, or null when the number is out of range or the list is
     * empty; the exception is only logged.
     */
    public ChapterModel getNowChapter() {
        ChapterModel chapterModel = null;
        try {
            chapterModel = chapterModels.get(showNowChapterNum - 1);
        }catch (Exception e){
            Logger.e("bug","=异常=" + e);
        }
        return chapterModel;
    }

    /**
     * Only moves the chapter number, to the chapter's start (readBegin -1, as jumpSingleChapter
     * does). The page has to be built separately, for example through getChapterByNum.
     */
    public boolean jumpAfterChapter() {
        boolean isCanJump = false;
        // At the last chapter it returns false and changes nothing; unlike jumpBeforChapter, flip
        // states are left alone.
        if (showNowChapterNum + 1 <= chapterModels.size()) {
            showNowChapterNum += 1;
            rackBookModel.readBegin = -1;
            isCanJump = true;
        }
        return isCanJump;
    }

    /**
     * Moves to the previous chapter unless this is chapter 1, sets readBegin to -1 so layout
     * starts at 0, and turns forward flipping on; the page itself is built later.
     */
    public boolean jumpBeforChapter() {
        boolean isCanJump = false;
        if (showNowChapterNum - 1 <= 0) {
            isCanJump = false;
        } else {
            showNowChapterNum -= 1;
            rackBookModel.readBegin = -1;
            flipStateChange.setFlipForward(true);
            isCanJump = true;
        }
        return isCanJump;
    }

    /**
     * Sets the chapter for the next getChapterByNum when chapterNum is between 1 and the chapter
     * count, turns both flip directions on and chooses readBegin. An explicit position is used as
     * given. With -1, local text starts at 0; other books keep readBegin only when the recorded
     * chapter equals the target and otherwise get -1, which layout clamps to 0. Out-of-range
     * numbers return false and change nothing.
     */
    public boolean jumpSingleChapter(int chapterNum, int position) {
        boolean isCanJump = false;
        Logger.e("bugs","chapterNum:" + chapterNum + "#position#" + position);
        Logger.log("tag","chapterNum:" + chapterNum + "#position#" + position);
        if (chapterNum > 0 && chapterNum <= chapterModels.size()) {
            showNowChapterNum = chapterNum;
            flipStateChange.setFlipBackward(true);
            flipStateChange.setFlipForward(true);
            Logger.e("bugs","改变章节号命中,当前章节" + showNowChapterNum);
            if (isLocalTxt) {
                if (position == -1) {
                    rackBookModel.readBegin = 0;
                } else {
                    rackBookModel.readBegin = position;
                }
            } else {
                if (position == -1) {
                    int savePos = LocalSaveServ.getInt(this.mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
                    if (savePos == (-1)) {
                        rackBookModel.readBegin = -1;
                        Logger.log("bg","=首次进入啦=" + rackBookModel.readBegin);
                    } else {
                        if (savePos != showNowChapterNum) {
                            Logger.log("bg","===章节跨越,从位置0开始===");
                            rackBookModel.readBegin = -1;
                        } else {
                            Logger.log("bg","=章节跳转啦,开始位置是=" + rackBookModel.readBegin);
                        }
                    }
                } else {
                    rackBookModel.readBegin = position;
                }
            }
            Logger.log("bg","#根据章节号跳转到指定章节#" + position);
            isCanJump = true;
            Logger.e("NovelChapterBitmapHandle",position + "#章节跳转,阅读位置变更#" + rackBookModel);
        }
        return isCanJump;
    }

    /**
     * Releases the reading state: clears and nulls both pagination maps, which optCurrentPage
     * checks for, destroys the file handle, clears the shared instance, recycles the background
     * and unregisters the battery receiver. getFirstPage recreates the maps if this instance is
     * used again.
     */
    public void destory() {
        if (historys != null) {
            historys.clear();
            Logger.e("xxbug","#清空数据#>" + historys.size());
            historys = null;
        }
        if (novelPageInfos != null) {
            novelPageInfos.clear();
            Logger.e("xxbug","#清空数据#>" + novelPageInfos.size());
            novelPageInfos = null;
        }
        if (novelFileHandle != null) {
            novelFileHandle.destory();
        }
        novelChapterBitmapHandle = null;
        if (mBackground != null) {
            mBackground.recycle();
            mBackground = null;
        }
        try {
            mContext.unregisterReceiver(myReceiver);
        } catch (Exception e) {
            Logger.e("bug","=异常=" + e);
        }
    }

    /**
     * 获得当前的书签
     */
    public BookMarksModel getMarksDetail() {

        // Builds a bookmark at the present page start, with up to 30 characters from there as
        // content, or the chapter name when no data is loaded. Local text uses the chapter's
        // read_url as the novel id; other books use the shelf record's novel id.
        ChapterModel nowChapterInfo = getNowChapter();

        NovelFileCache fileCache = novelFileHandle.getFileCache(nowChapterInfo.getChapter_num());
        String markinfo = "";
        if (fileCache != null) {
            // Stops at 30 characters or at the end of the chapter data, whichever comes first.
            for (int i = presentPageBegin; i < fileCache.getData().length; i++) {
                markinfo += fileCache.getData()[i];
                if (markinfo.length() == 30) {
                    break;
                }
            }
        } else {
            markinfo = "" + nowChapterInfo.chapter_name;
        }

        BookMarksModel bookMarksModel = new BookMarksModel();
        bookMarksModel.setChapterName(nowChapterInfo.getChapter_name());
        bookMarksModel.setAddDate(System.currentTimeMillis());
        bookMarksModel.setContent(markinfo);
        bookMarksModel.setStartPosition(presentPageBegin);

        if (nowChapterInfo.isLocalTxt){
            bookMarksModel.setNovel_id(nowChapterInfo.read_url);
            Logger.e("fitbug","开始位置:" + presentPageBegin + "书签id" + nowChapterInfo.read_url);
        }else {
            bookMarksModel.setNovel_id(rackBookModel.getNovel_id());
        }
        bookMarksModel.setChapterNum(nowChapterInfo.getChapter_num());
        Logger.e("fitbug","=书签=" + bookMarksModel);
        return bookMarksModel;
    }

    /**
     * @param value true黑夜,false 白天
     */
    private void initBg(Boolean value) {
        // Night mode gives a black screen-size background with gray text; day mode uses the saved
        // background type. Both paths end by posting a sticky KEY_CMD_CHANGE_BG event carrying the
        // bitmap and text color.
        if (value) {
            Bitmap bg = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bg);
            c.drawColor(Color.BLACK);
            setBgBitmap(bg);
            int nfont = Color.rgb(128, 128, 128);
            setTextColor(nfont);
            Bitmap bit = bg;
            EventBus.getDefault().postSticky(new EventBusUtils.Events<>(new ChangePrams(bit, nfont), Keys.KEY_CMD_CHANGE_BG));
        } else {
            setBookBg(novelReaderConfig.getBookBgType());
        }
    }


    /**
     * Applies to page text at once; the footer paint takes textColor again at each pageCreate.
     */
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(textColor);
    }

    /**
     * Saves the size, then rebuilds paints and layout metrics, so later layouts use the new line
     * width and line count.
     */
    public void setFontSize(int size) {
        novelReaderConfig.setFontSize(size);
        initTool();
        initConfig();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Applies the mode for this session without saving it in the config.
     */
    public void setDayOrNight(Boolean value) {
        initBg(value);
    }

    private void setBgBitmap(Bitmap BG) {
        mBackground = BG;
    }

    /**
     * Returns the background, rebuilding it from the saved type when it is missing or recycled.
     */
    public Bitmap getBgBitmap() {
        Bitmap bitmap;
        if (mBackground != null) {
            if (mBackground.isRecycled()) {
                setBookBg(novelReaderConfig.getBookBgType());
                bitmap = mBackground;
            } else {
                bitmap = mBackground;
            }
        } else {
            setBookBg(novelReaderConfig.getBookBgType());
            bitmap = mBackground;
        }
        return bitmap;
    }

    /**
     * Builds the day background for types 0 to 6 and the matching text color. Type 0 recycles the
     * old bitmap and decodes the paper drawable, falling back to a plain color on
     * OutOfMemoryError; types 1 to 6 fill a color, with 5 and 6 reusing read_font_4. Any other
     * type keeps the new bitmap undrawn and a text color of 0.
     */
    public void setBookBg(int type) {
        Bitmap bg = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bg);
        int nfont = 0;
        switch (type) {
            case 0:
                if (mBackground != null) {
                    mBackground.recycle();
                }
                try {
                    bg = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.paper, mScreenWidth, mScreenHeight);
                    nfont = mContext.getResources().getColor(R.color.read_font_default);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    c.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    nfont = mContext.getResources().getColor(R.color.read_font_1);
                }
                break;
            case 1:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                nfont = mContext.getResources().getColor(R.color.read_font_1);
                break;
            case 2:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                nfont = mContext.getResources().getColor(R.color.read_font_2);
                break;
            case 3:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                nfont = mContext.getResources().getColor(R.color.read_font_3);
                break;
            case 4:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                nfont = mContext.getResources().getColor(R.color.read_font_4);
                break;
            case 5:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_5));
                nfont = mContext.getResources().getColor(R.color.read_font_4);
                break;
            case 6:
                c.drawColor(mContext.getResources().getColor(R.color.read_bg_6));
                nfont = mContext.getResources().getColor(R.color.read_font_4);
                break;
        }
        setBgBitmap(bg);
        setTextColor(nfont);
        Bitmap bit = bg;
        EventBus.getDefault().postSticky(new EventBusUtils.Events<>(new ChangePrams(bit, nfont), Keys.KEY_CMD_CHANGE_BG));
    }

    /**
     * Saves the type; initConfig ends in initBg, which applies it when day mode is on.
     */
    public void setBg(int position) {
        novelReaderConfig.setBookBg(position);
        initTool();
        initConfig();
    }

    /**
     * Toggles and saves the mode; the rebuild through initConfig applies it.
     */
    public void setDayOrNight() {
        if (novelReaderConfig.getDayOrNight()) {
            novelReaderConfig.setDayOrNight(false);
        } else {
            novelReaderConfig.setDayOrNight(true);
        }

        initTool();
        initConfig();
    }

    /**
     * Constructs only on the first call, like the other getInstance, but does not refresh
     * isLocalTxt.
     */
    public static synchronized NovelChapterBitmapHandle getInstance(Context context, LocalFiles mLocalFiles, FlipStateChange flipStateChange) {
        if (novelChapterBitmapHandle == null) {
            novelChapterBitmapHandle = new NovelChapterBitmapHandle(context, mLocalFiles, flipStateChange);
        }
        return novelChapterBitmapHandle;
    }

    /**
     * Logs the present window, then runs the end check without forcing it.
     */
    public void xx() {
        Logger.e("task","==阅读开始位置=" + presentPageBegin);
        Logger.e("task","==最大显示长度=" + shoNowChapterSize);
        Logger.e("task","==阅读结束位置=" + presentPageEnd);
        xx(false);
    }

    /**
     * Turns forward flipping off and posts ReadEndOrStartEvent(1), the value used for the end of
     * the book; 0 is posted at its start.
     */
    public void ends() {
        if (flipStateChange != null) {
            flipStateChange.setFlipForward(false);
        }
        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
    }

    /**
     * For local text only, reports the end when the present page starts at or past the chapter
     * length, or whenever flag is true.
     */
    public void xx(boolean flag) {
        Logger.e("task","==最大阅读长度=" + presentPageBegin);
        Logger.e("task","==最大显示长度=" + shoNowChapterSize);
        if (isLocalTxt) {
            if (presentPageBegin >= shoNowChapterSize || flag) {
                Logger.e("task","=发送动作=");
                ends();
            }
        }

    }


}
