/*
 * Turns the chapters of a book into drawn pages for PageWidget, as a single instance. Calls must
 * come in order: createPageFactory, setPageWidget (its bitmaps fix the page size), initStartState,
 * openBook, then nextPage, prePage and changeProgress, and clear when the reader closes. Chapter
 * numbers start at 1, so chapterModels index n - 1 is chapter n. openChapter splits the chapter's
 * text into TRPage pages. mPageIndex picks the current one, and savePosition records that page's
 * start offset in BookUtil and in the RackBookModel.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.event.PageTouchChangeEvent;
import com.zalratec.xdkk.ydq.app.event.ReadProgressChangeEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BitmapUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BookUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 旧阅读器的分页和绘制：用 BookUtil 读入章节文字，按字号和屏幕把当前章节分成页，
 * 把页面画进 PageWidget 的两张位图，负责上一页、下一页、章节跳转和阅读进度的保存。
 * 需要的章节文件不在本地时，把该章节的 ChapterModel 通过 EventBus 发出，由阅读页去下载或购买。
 */
public class PageFactory {
    /**
     * 背景类型 0-6 对应的背景色和字色，0 为纸张背景
     */
    private static final int[] BG_COLORS = {R.color.read_bg_1, R.color.read_bg_1, R.color.read_bg_2,
            R.color.read_bg_3, R.color.read_bg_4, R.color.read_bg_5, R.color.read_bg_6};
    /**
     * Indexed by the same type as BG_COLORS; a type outside 0-6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] FONT_COLORS = {R.color.read_font_default, R.color.read_font_1, R.color.read_font_2,
            R.color.read_font_3, R.color.read_font_4, R.color.read_font_4, R.color.read_font_4};

    private static PageFactory pageFactory;
    /**
     * 已读到全书最后一页
     */
    public static boolean isClose = false;

    private final Context mContext;
    private final Config config;
    private PageWidget mBookPageWidget;
    private BookUtil mBookUtil;
    private RackBookModel rackBookModel;
    private List<ChapterModel> chapterModels;

    private int mWidth;
    private int mHeight;
    private float marginWidth;
    private float marginHeight;
    private float statusMarginBottom;
    private float lineSpace;
    private float mVisibleWidth;
    private int mLineCount;
    private Paint mPaint;       // 正文
    private Paint mStatusPaint; // 章节名、时间、电量、进度
    private int mBgColor;
    private Bitmap mBgBitmap;
    private int mLevel;
    private String mTime;

    private List<TRPage> mPages; // 当前章节的各页
    private int mPageIndex;
    private int mCancelChapter;  // 翻页前的章节和页，取消翻页时恢复
    private int mCancelPageIndex;
    /**
     * Set only by prePage, when it is already at page 0 of chapter 1.
     */
    private boolean mFirstPage;

    private PageFactory(Context context) {
        mContext = context.getApplicationContext();
        // Creating Config here makes Config.getInstance usable once the factory exists.
        config = Config.createConfig(mContext);
    }

    public static synchronized PageFactory createPageFactory(Context context) {
        if (pageFactory == null) {
            pageFactory = new PageFactory(context);
        }
        return pageFactory;
    }

    public static PageFactory getInstance() {
        return pageFactory;
    }

    public void setPageWidget(PageWidget pageWidget) {
        mBookPageWidget = pageWidget;
        // All layout sizes come from the current page's bitmap, so this must run before
        // initStartState.
        mWidth = pageWidget.getCurPage().getWidth();
        mHeight = pageWidget.getCurPage().getHeight();
    }

    /**
     * 按保存的设置初始化画笔、版面和背景，先显示一张空白背景页
     */
    public void initStartState() {
        Resources res = mContext.getResources();
        marginWidth = res.getDimension(R.dimen.readingMarginWidth);
        marginHeight = res.getDimension(R.dimen.readingMarginHeight);
        statusMarginBottom = res.getDimension(R.dimen.reading_status_margin_bottom);
        lineSpace = res.getDimension(R.dimen.reading_line_spacing);
        mStatusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStatusPaint.setTextSize(CommonUtil.sp2px(mContext, 12));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTime = FunctionHelperUtil.getTime();
        // A null page list means no book is open: nextPage and prePage then return true, and
        // relayout draws only the background.
        mPages = null;
        mFirstPage = false;
        isClose = false;
        initFontSize();
        initBg();
        // Draws a background-only page until openBook supplies text.
        drawPage(mBookPageWidget.getCurPage(), null);
        mBookPageWidget.postInvalidate();
    }

    private void initFontSize() {
        int fontSize = config.getFontSize();
        mPaint.setTextSize(fontSize);
        // Text width is the page width minus the side margin on each side.
        mVisibleWidth = mWidth - marginWidth * 2;
        // 正文在顶部章节名和底部状态栏之间
        float visibleHeight = mHeight - marginHeight * 2 - statusMarginBottom * 2 - mStatusPaint.getTextSize() * 2;
        // Example: height 1920, marginHeight 40, statusMarginBottom 20 and status size 36 give
        // 1728; font 54 plus lineSpace 18 is 72, so 24 lines. Never fewer than 1.
        mLineCount = Math.max(1, (int) (visibleHeight / (fontSize + lineSpace)));
    }

    private void initBg() {
        Resources res = mContext.getResources();
        mBgBitmap = null;
        // Night mode ignores the chosen background and draws gray text on black without the paper
        // bitmap.
        if (config.getDayOrNight()) {
            mBgColor = Color.BLACK;
            mPaint.setColor(Color.rgb(128, 128, 128));
        } else {
            int type = config.getBookBg();
            mBgColor = res.getColor(BG_COLORS[type]);
            mPaint.setColor(res.getColor(FONT_COLORS[type]));
            if (type == 0) {
                // Only type 0 has a paper bitmap, decoded for the page size and drawn over the
                // background color.
                mBgBitmap = BitmapUtil.decodeSampledBitmapFromResource(res, R.drawable.paper, mWidth, mHeight);
            }
        }
        // Status text uses the same color as the body text.
        mStatusPaint.setColor(mPaint.getColor());
    }

    /**
     * 打开书籍：读入当前章节及前后章节，显示上次阅读的位置
     */
    public void openBook(RackBookModel rackBookModel, List<ChapterModel> chapterModels) throws IOException {
        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
        isClose = false;
        mBookUtil = new BookUtil(rackBookModel, chapterModels);
        mBookUtil.openBook();
        int chapterNum = rackBookModel.getNowChapter();
        // A missing chapter is posted so the reader can fetch it. The chapter still opens, as one
        // blank page.
        if (mBookUtil.getCacheMap().get(chapterNum) == null) {
            EventBus.getDefault().post(chapterModels.get(chapterNum - 1));
        }
        openChapter(chapterNum, rackBookModel.getReadBegin());
        drawCurrentPage();
        EventBus.getDefault().post(new PageTouchChangeEvent());
    }

    /**
     * 向后翻页
     *
     * @return true 表示不能翻页（已是最后一页，或下一章还没有下载）
     */
    public boolean nextPage() throws IOException {
        if (mPages == null) {
            return true;
        }
        int chapterNum = mBookUtil.getNowShowChapter();
        // Stays in the chapter while a later page exists.
        if (mPageIndex < mPages.size() - 1) {
            turnTo(chapterNum, mPageIndex + 1);
            return false;
        }
        // Being in the last chapter, chapterNum equal to the chapter count, marks the end of the
        // book.
        if (chapterNum + 1 > chapterModels.size()) {
            isClose = true;
            return true;
        }
        if (!mBookUtil.cacheBook(chapterNum + 1)) {
            // Index chapterNum is the next chapter because the index is the chapter number minus
            // 1.
            EventBus.getDefault().post(chapterModels.get(chapterNum));
            return true;
        }
        turnTo(chapterNum + 1, 0);
        return false;
    }

    /**
     * 向前翻页；已是第一页时不翻页，isfirstPage 返回 true
     *
     * @return true 表示上一章还没有下载，不能翻页
     */
    public boolean prePage() throws IOException {
        // Reset on every call, so isfirstPage describes only the latest prePage.
        mFirstPage = false;
        if (mPages == null) {
            return true;
        }
        int chapterNum = mBookUtil.getNowShowChapter();
        if (mPageIndex > 0) {
            turnTo(chapterNum, mPageIndex - 1);
            return false;
        }
        // At the start of chapter 1 this returns false without turning; callers check isfirstPage.
        if (chapterNum <= 1) {
            mFirstPage = true;
            return false;
        }
        if (!mBookUtil.cacheBook(chapterNum - 1)) {
            // Index chapterNum - 2 is the previous chapter.
            EventBus.getDefault().post(chapterModels.get(chapterNum - 2));
            return true;
        }
        // -1 selects the previous chapter's last page once it is paginated.
        turnTo(chapterNum - 1, -1);
        return false;
    }

    public boolean isfirstPage() {
        return mFirstPage;
    }

    /**
     * 旧页画进当前页位图，新页画进下一页位图，由 PageWidget 翻过去
     *
     * @param pageIndex -1 表示章节的最后一页
     */
    private void turnTo(int chapterNum, int pageIndex) {
        // Redraws the page being left into the current bitmap, so the flip starts from it.
        drawPage(mBookPageWidget.getCurPage(), mPages.get(mPageIndex));
        // Recorded before anything changes, so cancelPage can restore it.
        mCancelChapter = mBookUtil.getNowShowChapter();
        mCancelPageIndex = mPageIndex;
        if (chapterNum != mCancelChapter) {
            // openChapter leaves page 0 selected; the next line then chooses the real page.
            openChapter(chapterNum, 0);
            EventBus.getDefault().post(new ReadProgressChangeEvent());
        }
        // -1 is resolved after openChapter, so it counts pages of the new chapter.
        mPageIndex = pageIndex < 0 ? mPages.size() - 1 : pageIndex;
        // Saved before the flip finishes; cancelPage saves again if the flip is cancelled.
        savePosition();
        drawPage(mBookPageWidget.getNextPage(), mPages.get(mPageIndex));
    }

    /**
     * 翻页被取消，回到翻页前的那一页
     */
    public void cancelPage() {
        // Restores only chapter, index and saved position; nothing is drawn here.
        if (mCancelChapter != mBookUtil.getNowShowChapter()) {
            openChapter(mCancelChapter, 0);
            EventBus.getDefault().post(new ReadProgressChangeEvent());
        }
        mPageIndex = mCancelPageIndex;
        savePosition();
    }

    /**
     * 跳到指定章节
     *
     * @param showLast true 显示该章最后一页（向前翻进该章时），false 显示第一页
     */
    public void changeProgress(int chapterNum, boolean showLast) throws IOException {
        // Integer.MAX_VALUE makes openChapter's search stop on the chapter's last page.
        changeProgress(chapterNum, showLast ? Integer.MAX_VALUE : 0);
    }

    /**
     * 跳到指定章节中 begin 位置所在的页（书签跳转）
     */
    public void changeProgress(int chapterNum, int begin) throws IOException {
        // If the chapter cannot be cached, nothing changes and nothing is posted.
        if (mBookUtil.cacheBook(chapterNum)) {
            openChapter(chapterNum, begin);
            savePosition();
            drawCurrentPage();
        }
    }

    public void cacheSingleChapter(int chapterNum) throws IOException {
        // The result of cacheBook is discarded.
        mBookUtil.cacheBook(chapterNum);
    }

    /**
     * 切换到章节 chapterNum 并分页，停在 begin 所在的页
     */
    private void openChapter(int chapterNum, int begin) {
        if (chapterNum != mBookUtil.getNowShowChapter()) {
            mBookUtil.setNowShowChapter(chapterNum);
        }
        // Every chapter switch also updates the book record's current chapter.
        rackBookModel.setNowChapter(chapterNum);
        Cache cache = mBookUtil.getCacheMap().get(chapterNum);
        // A missing cache becomes empty text, which still yields one page, so mPages is never
        // empty.
        mPages = paginate(cache == null ? new char[0] : cache.getData());
        mPageIndex = 0;
        // Picks the last page that starts at or before begin. With page starts 0, 410 and 820,
        // begin 500 gives index 1.
        while (mPageIndex + 1 < mPages.size() && mPages.get(mPageIndex + 1).begin <= begin) {
            mPageIndex++;
        }
    }

    /**
     * 按可见宽度折行，每 mLineCount 行为一页；章末的空白不单独成页
     */
    private List<TRPage> paginate(char[] data) {
        List<TRPage> pages = new ArrayList<>();
        int length = data.length;
        // Trailing whitespace is dropped so a blank tail does not become its own page.
        while (length > 0 && Character.isWhitespace(data[length - 1])) {
            length--;
        }
        int i = 0;
        // The do-while makes even empty text produce one page.
        do {
            TRPage page = new TRPage();
            page.begin = i;
            while (page.lines.size() < mLineCount && i < length) {
                StringBuilder line = new StringBuilder();
                float width = 0;
                while (i < length) {
                    char c = data[i];
                    // The newline is consumed but not stored, so "\n\n" yields an empty line that
                    // still counts toward mLineCount.
                    if (c == '\n') {
                        i++;
                        break;
                    }
                    float w = mPaint.measureText(String.valueOf(c));
                    // The check that the line is not empty puts at least one character on each
                    // line, even one wider than mVisibleWidth, so i always advances.
                    if (line.length() > 0 && width + w > mVisibleWidth) {
                        break;
                    }
                    // A carriage return is skipped but consumed, so "\r\n" ends a line once.
                    if (c != '\r') {
                        line.append(c);
                        width += w;
                    }
                    i++;
                }
                page.lines.add(line.toString());
            }
            pages.add(page);
        } while (i < length);
        return pages;
    }

    private void savePosition() {
        // The page's start offset in the chapter text is saved in three places.
        int begin = mPages.get(mPageIndex).begin;
        mBookUtil.setPosition(begin);
        mBookUtil.setNowReadLocation(begin);
        rackBookModel.setReadBegin(begin);
    }

    private void drawCurrentPage() {
        drawPage(mBookPageWidget.getCurPage(), mPages.get(mPageIndex));
        mBookPageWidget.postInvalidate();
    }

    /**
     * 画一页：背景、章节名、正文、时间、电量和阅读进度；page 为 null 时只画背景
     */
    private void drawPage(Bitmap bitmap, TRPage page) {
        // Paints straight into the widget's bitmap.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        if (mBgBitmap != null) {
            canvas.drawBitmap(mBgBitmap, 0, 0, null);
        }
        if (page == null) {
            return;
        }
        ChapterModel chapter = getNowChapter();
        // The chapter name's baseline is the top margin plus the status text size.
        float y = marginHeight + mStatusPaint.getTextSize();
        canvas.drawText(CommonUtil.subString(chapter.getChapter_name(), 20), marginWidth, y, mStatusPaint);
        y += statusMarginBottom;
        for (String line : page.lines) {
            // Each line moves down by font size plus line spacing before drawing, since y is a
            // baseline.
            y += mPaint.getTextSize() + lineSpace;
            canvas.drawText(line, marginWidth, y, mPaint);
        }
        float bottom = mHeight - statusMarginBottom;
        canvas.drawText(mTime + "  电量" + mLevel + "%", marginWidth, bottom, mStatusPaint);
        // Progress counts chapters, not pages: chapter 3 of 8 gives 37.50%.
        String percent = new DecimalFormat("0.00").format(chapter.getChapter_num() * 100.0 / chapterModels.size()) + "%";
        // Right-aligned by subtracting the measured text width from the right margin.
        canvas.drawText(percent, mWidth - marginWidth - mStatusPaint.measureText(percent), bottom, mStatusPaint);
    }

    public ChapterModel getNowChapter() {
        return chapterModels.get(mBookUtil.getNowShowChapter() - 1);
    }

    /**
     * @return 当前页的书签信息（页首位置和前 30 个字）
     */
    public BookMarksModel getMarksDetail() {
        ChapterModel chapter = getNowChapter();
        BookMarksModel bookMarksModel = new BookMarksModel();
        bookMarksModel.setNovel_id(rackBookModel.getNovel_id());
        bookMarksModel.setChapterNum(chapter.getChapter_num());
        bookMarksModel.setChapterName(chapter.getChapter_name());
        bookMarksModel.setStartPosition(mPages.get(mPageIndex).begin);
        // The page's lines are joined without breaks, trimmed and cut to 30 characters.
        bookMarksModel.setContent(CommonUtil.subString(getPageText().trim(), 30));
        bookMarksModel.setAddDate(System.currentTimeMillis());
        return bookMarksModel;
    }

    /**
     * @return 分享用的当前页摘录
     */
    public String getShareContent() {
        return CommonUtil.subString(getPageText().trim(), 100);
    }

    private String getPageText() {
        StringBuilder text = new StringBuilder();
        for (String line : mPages.get(mPageIndex).lines) {
            text.append(line);
        }
        return text.toString();
    }

    public void changeFontSize(int fontSize) {
        config.setFontSize(fontSize);
        // Line count must be recomputed before re-pagination.
        initFontSize();
        relayout();
    }

    public void changeBookBg(int type) {
        config.setBookBg(type);
        initBg();
        relayout();
    }

    /**
     * 设置改变后重新分页，仍停在当前页首所在的页
     */
    private void relayout() {
        // With no book open there is nothing to reflow, so only the background is redrawn.
        if (mPages == null) {
            drawPage(mBookPageWidget.getCurPage(), null);
            mBookPageWidget.postInvalidate();
            return;
        }
        // Uses the current page's start offset as the anchor, so after reflow the page containing
        // that character is shown.
        openChapter(mBookUtil.getNowShowChapter(), mPages.get(mPageIndex).begin);
        drawCurrentPage();
    }

    /**
     * @param level 电量 0-100
     */
    public void updateBattery(int level) {
        // Only stored; the value appears on the next page drawn.
        mLevel = level;
    }

    public void updateTime() {
        // Only stored; the value appears on the next page drawn.
        mTime = FunctionHelperUtil.getTime();
    }

    /**
     * 阅读页关闭时清空书籍数据
     */
    public void clear() {
        // Afterwards, methods that touch these fields need setPageWidget and openBook to run again
        // first.
        mBookUtil = null;
        mPages = null;
        rackBookModel = null;
        chapterModels = null;
        mBookPageWidget = null;
    }

    /**
     * 一页：页首在章节文字中的位置和各行文字
     */
    private static class TRPage {
        /**
         * Offset into the chapter's char data, counted on the untrimmed text.
         */
        int begin;
        List<String> lines = new ArrayList<>();
    }
}
