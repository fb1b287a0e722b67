/*
 * Drives page rendering for the novel reader on top of PageFlip. Each onDrawFrame either draws a
 * loading page, or uses mDrawCommand to fill missing page textures from NovelChapterBitmapHandle
 * and then draws a flip frame or a full page. When a flip animation ends, onEndedDrawing swaps the
 * handle's pages and switches to full-page drawing (command 2). Chapter jumps delete the second
 * texture and record PAGE_CHANGE_TYPE, so the next forward frame fetches chapter content instead
 * of the next page. For local text books, drawing waits until MAX_CHARS_SIZE is known and
 * notifyDatas has run, and every frame ends by sending handler message 1 carrying the draw
 * command.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.Keys;
import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipState;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelbitmaphandle.NovelChapterBitmapHandle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 翻页功能实现的类
 */
public class SinglePageRender extends PageRender implements NovelChapterBitmapHandle.FlipStateChange {
    private final String TAG = "SinglePageRender";
    /**
     * 翻页种类的标识
     */
    public static final int UPWARD_FLIP_PAGE = 0;
    /**
     * Both values are passed to swopFirstAndSecond in onEndedDrawing. UPWARD_FLIP_PAGE also equals
     * JUMP_DEFAULT (0), which is why the ordinary next-page case in onDrawFrame compares
     * PAGE_CHANGE_TYPE against it.
     */
    public static final int DOWNWARD_FLIP_PAGE = 1;
    /**
     * Both flags start true and change only through setFlipForward and setFlipBackward.
     */
    private boolean canFlipForward = true; //是否可以向前翻页
    private boolean canFlipBackward = true; //是否可以向后翻页

    private ReadProgressUpdate readProgressUpdate;//设置进度的接口回调
    private NovelChapterBitmapHandle novelChapterBitmapHandle;
    private Context mContext;
    private SharedPreferences setting;
    /**
     * Set by the second constructor when the book's isLocalTxt is true; it turns on the loading
     * checks at the top of onDrawFrame.
     */
    public boolean isLocalTxt = false;
    private String novelId;
    private RackBookModel rackBookModel;
    /**
     * Replaced wholesale by notifyDatas. Case 2 of onDrawFrame treats null or empty as data not
     * yet loaded and builds no first page.
     */
    private  ArrayList<ChapterModel> chapterModels;
    /*
     * 翻页时获取页面的方式
     * 0 代表下一页
     * 1 代表前一章节
     * 2 代表下一章节
     * 3 代表指定章节
     */
    private int PAGE_CHANGE_TYPE;
    /**
     * The jump methods store these values in PAGE_CHANGE_TYPE, and the next forward frame that
     * consumes them resets it to JUMP_DEFAULT.
     */
    private final int JUMP_PREVIOUS_CHAPTER = 1;//跳转向上一章节
    private final int JUMP_NEXT_CHAPTER = 2;//跳转到下一章节
    private final int JUMP_SINGLE_CHAPTER = 3;//跳转到指定章节
    private final int JUMP_DEFAULT = 0;//默认的状态

    LocalFiles mLocalFiles;
    /**
     * 分页计算
     * @param context
     * @param mLocalFiles
     * @param pageFlip
     * @param mHander
     * @param readProgressUpdate
     */
    public SinglePageRender(Context context, LocalFiles mLocalFiles, PageFlip pageFlip, Handler mHander, ReadProgressUpdate readProgressUpdate) {
        // With this constructor, chapterModels and rackBookModel stay null and isLocalTxt stays
        // false, so case 2 of onDrawFrame builds no first page until notifyDatas supplies a list.
        super(context, pageFlip, mHander);
        this.mContext = context;
        this.mLocalFiles = mLocalFiles;
        this.readProgressUpdate = readProgressUpdate;
        novelChapterBitmapHandle = NovelChapterBitmapHandle.getInstance(mContext, mLocalFiles, this);
    }

    public SinglePageRender(Context context, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels, PageFlip pageFlip, Handler mHander, ReadProgressUpdate readProgressUpdate) {
        super(context, pageFlip, mHander);

        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
        this.mContext = context;
        this.readProgressUpdate = readProgressUpdate;
        // Both branches pass the book and chapter list to getInstance and also assign them to the
        // handle's fields, and to its novelFileHandle when present. Only the local branch sets
        // isLocalTxt.
        if(rackBookModel!=null && rackBookModel.isLocalTxt){//本地小说
            isLocalTxt = true;
            novelChapterBitmapHandle = NovelChapterBitmapHandle.getInstance(mContext, rackBookModel, chapterModels, this);
            novelChapterBitmapHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.chapterModels = chapterModels;
            if(novelChapterBitmapHandle.novelFileHandle!=null) {
                novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
                novelChapterBitmapHandle.novelFileHandle.chapterModels = chapterModels;
            }
            Logger.e("k","======初始化======"+rackBookModel.bookPath);
        }else{
            novelChapterBitmapHandle = NovelChapterBitmapHandle.getInstance(mContext, rackBookModel, chapterModels, this);
            novelChapterBitmapHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.chapterModels = chapterModels;
            if(novelChapterBitmapHandle.novelFileHandle!=null) {
                novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
                novelChapterBitmapHandle.novelFileHandle.chapterModels = chapterModels;
            }
        }

    }

    /**
     * 翻页的计算和处理地方，开始设置当前页面和下一页的页面效果
     */
    @Override
    public void onDrawFrame() {//需要先判断任务是否已经执行完毕了
        Logger.e("kkk", "onDrawFrame执行===========" + nodifyIsRun);
        Logger.e("bugs", "onDrawFrame执行===========" + nodifyIsRun);
        mPageFlip.deleteUnusedTextures();
        final Page page = mPageFlip.getFirstPage();

        //先判断之前数据是否加载完成
        if(isLocalTxt && ChapterModel.MAX_CHARS_SIZE==0L){
            long saveValue = LocalSaveServ.getLong(ResLibConfig.CONTEXT, "key_local_txt_max_size" + rackBookModel.bookPath);
            if(saveValue!=-1)ChapterModel.MAX_CHARS_SIZE = saveValue;
            Logger.e("kkk","获取保存的长度:"+saveValue);
        }
        // Local books show the loading page until MAX_CHARS_SIZE is nonzero and notifyDatas has
        // been called; other books skip this check.
        if((isLocalTxt && ChapterModel.MAX_CHARS_SIZE==0L) || (isLocalTxt && nodifyIsRun==false) ) {
            Logger.e("kk","=分页没有完成="+ChapterModel.MAX_CHARS_SIZE);
            Logger.log("tags","=分页没有完成="+ChapterModel.MAX_CHARS_SIZE);
            drawLoadingPageII(page);
        }else{
            Logger.e("k","=最大值="+ChapterModel.MAX_CHARS_SIZE+"=开始绘制=="+ChapterModel.SKIPS);
            // Commands 0 and 1 draw a flip frame and 2 draws a still full page. Any other value
            // draws nothing but still sends the handler message below.
            switch (mDrawCommand) {
                case 1://动画
                case 0:
                    if (mPageFlip.getFlipState() == PageFlipState.FORWARD_FLIP) {
                        Logger.e("bugs", "========翻页========");
                        // The second texture is empty at the start of a flip or after a jump
                        // method deleted it. PAGE_CHANGE_TYPE picks the source; for example, after
                        // jumpNextChapter it is 2, so getChapterByNum supplies the page.
                        if (!page.isSecondTextureSet()) {
                            Logger.e("bugs", "==============命中章节切换=============");
                            Bitmap after = null;
                            // UPWARD_FLIP_PAGE is 0, the same as JUMP_DEFAULT, so this branch is
                            // the ordinary next-page case.
                            if(PAGE_CHANGE_TYPE==UPWARD_FLIP_PAGE){
                                Logger.e("SinglePageRender", "========下一页========");
                                after = novelChapterBitmapHandle.getNextPage();
                            }else if(PAGE_CHANGE_TYPE==JUMP_NEXT_CHAPTER){
                                Logger.e("SinglePageRender", "========下一章节========");
                                after = novelChapterBitmapHandle.getChapterByNum();
                            }else if(PAGE_CHANGE_TYPE==JUMP_PREVIOUS_CHAPTER){
                                Logger.e("SinglePageRender", "========前一章节========");
                                after = novelChapterBitmapHandle.getChapterByNum();
                            }else if(PAGE_CHANGE_TYPE==JUMP_SINGLE_CHAPTER){
                                Logger.e("bugs", "========指定一章节========");
                                Logger.log("tag","指定一章节");
                                after = novelChapterBitmapHandle.getChapterByNum();
                            }
                            if (after != null) {
                                page.setSecondTexture(after);
                            }else{
                                EventBus.getDefault().post(new EventBusUtils.Events<Boolean>(Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING)); //如果跳转失败 更新一下ui
                            }
                            // Reset so later forward flips fetch ordinary next pages instead of
                            // repeating the chapter jump.
                            PAGE_CHANGE_TYPE = JUMP_DEFAULT;
                        }
                    } else {
                        // For a backward flip the first slot is refilled with the previous page.
                        // canFlipBackward has already copied the current page into the second
                        // slot.
                        if (!page.isFirstTextureSet()) {//上一页的内容没有生成
                            Logger.e("SinglePageRender", "=======获取上一页内容========");
                            Bitmap beforPage = novelChapterBitmapHandle.getBeforPage();
                            if (beforPage != null) {
                                page.setFirstTexture(beforPage);
                            }
                        }
                    }
                    mPageFlip.drawFlipFrame();
                    break;
                case 2://正常情况的绘制整页
                    Logger.log("tag","=======绘制全界面执行========"+mLoadingPageCreated);
                    Logger.log("tags","nodifyIsRun="+nodifyIsRun+"=绘制全界面执行="+(!page.isFirstTextureSet()) +"|"+ novelChapterBitmapHandle.isJumpSingleChapter);
                    // The page is rebuilt when no first texture exists or when drawLoadingPageII
                    // has flagged a loading page; otherwise the existing texture is just redrawn.
                    if (!page.isFirstTextureSet() || mLoadingPageCreated == true) {//只有在第一页或者加载完毕之后完成首页的绘制
                        // Cleared first so each loading page triggers only one rebuild.
                        mLoadingPageCreated = false;
                        //跳转loading
                        EventBus.getDefault().post(new com.base.event.EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING));
                        Bitmap before = null;
                        /**
                         * 数据没有加载完毕不用创建
                         */
                        if (chapterModels == null || chapterModels.isEmpty()){//如果为空代表数据没有加载完毕
                            Logger.log("tag","数据没加载完毕呢?加载状态"+nodifyIsRun);
                        }else {
                            long start = System.currentTimeMillis();
                            before = novelChapterBitmapHandle.getFirstPage();//获取当前首页
                            long end = System.currentTimeMillis();
                            Logger.e("time", "##解析耗时##" + (end - start) + "##毫秒##" + (end - start) / 1000 + "##秒##");
                        }
                        // Local books always hide the loading indicator here; other books do so
                        // only after notifyDatas has run.
                        if(isLocalTxt){
                            EventBus.getDefault().post(new com.base.event.EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING));//表示已经完成了更新操作
                        }else {
                            if (nodifyIsRun){//完成了刷新章节集合的操作才通知
                                Logger.e("bugs","任务更新完毕");
                                EventBus.getDefault().post(new com.base.event.EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING));//表示已经完成了更新操作
                            }else {//未更新到章节集合
                                Logger.e("bugs","未更新过数据");
                            }
                        }
                        // Progress is reported only when a first page was produced, and both
                        // branches pass the handle's current chapter.
                        if (before != null) {
                            Logger.e("bugs","初始第一个页面 bitmap 不是null");
                            page.setFirstTexture(before);
                            //更新进度
                            if(isLocalTxt){
                                this.changeProgress(getNowChapter());
                            }else{
                                this.changeProgress(getNowChapter());
                            }
                        }else {
                            Logger.log("tags","========绘制loading========"+before);
                        }
                    } else {
                        Logger.log("tags","=什么都不干=");
                    }
                    mPageFlip.drawPageFrame();
                    break;
            }
        }
        // Sent after every frame, whichever branch ran; arg1 carries the draw command current when
        // the frame finished.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = mDrawCommand;
        mHandler.sendMessage(msg);
    }

    /**
     * 发送加载完毕界面的请求
     */
    private void drawPageCreateFinished() {
        // Command 2 sends the next frame down the full-page path, where mLoadingPageCreated forces
        // the real first page to be built.
        mDrawCommand = 2;
        //事先停留加载界面
        mPageFlip.drawPageFrame();

        // Message 3 carries no arguments; sendLoadingMsg sends the same message without drawing.
        Message msg = Message.obtain();
        msg.what = 3;
        mHandler.sendMessage(msg);
        Logger.e("SinglePageRender", "更新==============>>>");
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public boolean onEndedDrawing(int commandType) {
        // Only command 1 (a flip animation frame) is handled here; any other command returns
        // false.
        if (commandType == 1) {
            // While the animation runs, command 1 is kept so the next frame continues the flip.
            if (mPageFlip.animating()) {
                mDrawCommand = 1;
            } else
            {
                PageFlipState pageFlipState = mPageFlip.getFlipState();
                // Once the animation settles, the handle's pages are swapped in the direction
                // matching how the flip ended. Command 2 then redraws the settled page as a still
                // frame.
                if (pageFlipState == PageFlipState.END_WITH_BACKWARD) {//手指放开后翻回了原页面
                    novelChapterBitmapHandle.swopFirstAndSecond(UPWARD_FLIP_PAGE);
                    Logger.e("task", "#更新页面数以进行反向翻转UPWARD_FLIP_PAGE#");
                } else if (pageFlipState == PageFlipState.END_WITH_FORWARD) {
                    //已完全翻到下一页，把page的第二个页面赋值给第一个页面
                    mPageFlip.getFirstPage().setFirstTextureWithSecond();
                    novelChapterBitmapHandle.swopFirstAndSecond(DOWNWARD_FLIP_PAGE);
                    Logger.e("task", "#翻页动画结束后调用方法进行page的位置互换DOWNWARD_FLIP_PAGE#");
                }
                Logger.e("task", "#画全页面#");
                mDrawCommand = 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canFlipForward() {
        Logger.log("bgs", "|可以前翻吗|" + canFlipForward);
        return canFlipForward;
    }

    @Override
    public boolean canFlipBackward() {
        Logger.log("bgs", "|可以后翻吗|" + canFlipBackward);
        // Copying the first texture into the second puts the current page in the second slot for
        // the backward animation. The backward branch of onDrawFrame fills the first slot with the
        // previous page when it is unset.
        if (canFlipBackward) {
            mPageFlip.getFirstPage().setSecondTextureWithFirst();
            return true;
        }
        return false;
    }

    @Override
    public void setFlipForward(boolean flipForward) {
        canFlipForward = flipForward;
    }

    @Override
    public void setFlipBackward(boolean flipForward) {
        canFlipBackward = flipForward;
        Logger.e("bgs", "|可以后翻吗-------->>>|" + canFlipBackward);
    }

    @Override
    public void changeProgress(com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel chapterModel) {
        try {
            // Chapter numbers are 1-based: chapter_num 3 reads index 2, and the callback receives
            // that list entry, not the passed model. An out-of-range number or any other exception
            // is caught, and progress stays unchanged.
            if (chapterModels != null && chapterModels.size() > 0) {
                readProgressUpdate.changeProgress(chapterModels.get(chapterModel.getChapter_num() - 1));
            }
        } catch (Exception e) {

        }

    }

    public com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel getNowChapter() {

        // Case 2 of onDrawFrame passes this chapter to changeProgress after building the first
        // page.
        return novelChapterBitmapHandle.getNowChapter();
    }

    /**
     * 跳转下一章
     */
    public boolean jumpNextChapter() {
        // Returns false without changing state when PageFlip has no first page or the handle
        // refuses the jump.
        boolean jumpAfter = false;
        Page page = mPageFlip.getFirstPage();
        if (page != null) {
            jumpAfter = novelChapterBitmapHandle.jumpAfterChapter();//内容已经被设置成下一章了
            Logger.e("SinglePageRender", "#跳转下一章#" + jumpAfter);
            // Deleting the second textures makes the next forward frame fetch a new bitmap, and
            // JUMP_NEXT_CHAPTER routes that fetch to getChapterByNum.
            if (jumpAfter) {
                page.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_NEXT_CHAPTER;
            }
        }
        return jumpAfter;
    }

    public Boolean jumpPreviousChapter() {
        Boolean jumpPreviousChapter = false;
        Page page = mPageFlip.getFirstPage();
        if (page != null) {
            jumpPreviousChapter = novelChapterBitmapHandle.jumpBeforChapter();
            // Same pattern as jumpNextChapter, but the pending fetch is tagged
            // JUMP_PREVIOUS_CHAPTER.
            if (jumpPreviousChapter) {
                page.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_PREVIOUS_CHAPTER;
            }
        }
        return jumpPreviousChapter;
    }

    /*根据章节号和起始位置跳转到指定章节*/
    public boolean jumpChapterByNum(int chapterNum, int startPosition) {
        boolean jumpChapter = false;
        Page page = mPageFlip.getFirstPage();
        Logger.e("bugs", "#根据章节号跳转到指定章节#" + page);
        Logger.log("tag", "#根据章节号跳转到指定章节#" + page + "|startPosition=" + startPosition);
        if (page != null) {
            // The handle receives chapterNum and startPosition unchanged and decides whether the
            // jump is possible.
            jumpChapter = novelChapterBitmapHandle.jumpSingleChapter(chapterNum, startPosition);

            Logger.e("bugs", "章节跳转" + jumpChapter);
            if (jumpChapter) {
                page.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_SINGLE_CHAPTER;
                Logger.e("bugs", "PAGE_CHANGE_TYPE=" + PAGE_CHANGE_TYPE);
            }
        }
        return jumpChapter;
    }

    /**
     * 改变字体的大小的时候需要通知重绘页面
     *
     * @param fontSize 字体大小
     */
    public void changeFontSize(int fontSize) {
        // Only the handle's font size changes; this method requests no redraw itself.
        novelChapterBitmapHandle.setFontSize(fontSize);
    }

    /**
     * Like changeFontSize, delegates to the handle and requests no redraw here.
     */
    public void changeBg(int positon) {
        novelChapterBitmapHandle.setBg(positon);
    }

    public void changeDayOrNight() {
        novelChapterBitmapHandle.setDayOrNight();
    }

    public void destroy() {
        novelChapterBitmapHandle.destory();
    }

    /**
     * 获得当前要操作对象的标签和笔记数据
     *
     * @return
     */
    public BookMarksModel getMarksDetail() {
        BookMarksModel bm = novelChapterBitmapHandle.getMarksDetail();
        return bm;
    }

    /**
     * Set true only by notifyDatas and never reset in this class. Until then, local books keep the
     * loading page and other books never get the hide-loading event.
     */
    public boolean nodifyIsRun = false; //任务刷新完毕的标志
    /**
     * Set by drawLoadingPageII, and cleared by case 2 of onDrawFrame once it rebuilds the real
     * first page.
     */
    public boolean mLoadingPageCreated;
    /**
     * Replaces the chapter list on this render, the handle and the handle's file handle, then
     * marks the data ready so the next frame can leave the loading path.
     */
    public void notifyDatas(ArrayList<ChapterModel> cl) {
        chapterModels = cl;
        novelChapterBitmapHandle.rackBookModel = rackBookModel;
        novelChapterBitmapHandle.setChapterModels(cl);
        if(novelChapterBitmapHandle.novelFileHandle!=null) {
            novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.novelFileHandle.chapterModels = chapterModels;
        }
        Logger.e("bugs","=====重新初始化数据======"+(rackBookModel != null ? rackBookModel.bookPath : null));
        Logger.log("tags","=====重新初始化数据======");
        nodifyIsRun = true;
    }
    private void drawLoadingPageII(Page page) {
        // With no first texture, a screen-sized RGB_565 bitmap painted with the handle's
        // background becomes the first texture, and drawPageCreateFinished switches to full-page
        // drawing. The event is posted sticky, so a subscriber that registers later still receives
        // it.
        if (!page.isFirstTextureSet()) {//如果是第一页 先加载缓冲界面
            EventBus.getDefault().postSticky(new EventBusUtils.Events<>(Keys.KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING));//跳转loading
            WindowManager wm = ((WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE));
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            Bitmap bitmap = Bitmap.createBitmap(metric.widthPixels, metric.heightPixels,
                    Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(novelChapterBitmapHandle.getBgBitmap(), 0, 0, null);
            Logger.e("bugs","...........绘制加载框........");
            Logger.log("tags","...........绘制加载框........");
            page.setFirstTexture(bitmap);
            mLoadingPageCreated = true;
            drawPageCreateFinished();
        }else{//已经加载完毕小说显示了
            // Setting the flag here makes case 2 rebuild the first page on the next ready frame
            // even though a texture already exists.
            Logger.log("tags","...........绘制完毕........");
            mLoadingPageCreated = true;
        }
    }
     /**
      * Posts handler message 3, the same one drawPageCreateFinished sends, without drawing a
      * frame.
      */
     private void sendLoadingMsg() {
            Message msg = Message.obtain();
            msg.what = 3;
            mHandler.sendMessage(msg);
     }

    /**
     * 读取进度更新的接口回调
     */
    public interface ReadProgressUpdate {
        /**
         * Receives the chapter list entry at the current chapter number minus one.
         */
        void changeProgress(com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel chapterModel);
    }
}
