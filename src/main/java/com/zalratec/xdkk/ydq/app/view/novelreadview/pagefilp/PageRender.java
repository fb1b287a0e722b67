/*
 * Abstract base shared with PageFlipView: the message codes and draw commands, the PageFlip, and
 * the main-thread Handler. mDrawCommand starts at DRAW_FULL_PAGE and is overwritten by
 * PageFlipView's finger calls before each frame request. Both flip-direction checks return false
 * here, so flipping needs a subclass that overrides them.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.os.Handler;

import com.eschao.android.widget.pageflip.OnPageFlipListener;
import com.eschao.android.widget.pageflip.PageFlip;

/**
 * 翻页渲染器的基类：持有 PageFlip、回到主线程的 Handler 和当前的绘制命令，每一帧由子类绘制。
 * 子类画完一帧向 mHandler 发 MSG_ENDED_DRAWING（arg1 为刚画的命令），PageFlipView 再用
 * onEndedDrawing 判断是否还要画下一帧。
 */
public abstract class PageRender implements OnPageFlipListener {
    /**
     * Sent as Message.what and matched in PageFlipView's handler.
     */
    public static final int MSG_ENDED_DRAWING = 1;
    /**
     * 加载页已画好，需要再画一帧
     */
    public static final int MSG_LOADING_PAGE_CREATED = 3;

    /**
     * 绘制命令：手指拖动中的翻页帧、松手后的翻页动画帧、整页
     */
    public static final int DRAW_MOVING_FRAME = 0;
    /**
     * Set by onFingerUp; DRAW_MOVING_FRAME is set by onFingerMove.
     */
    public static final int DRAW_ANIMATING_FRAME = 1;
    public static final int DRAW_FULL_PAGE = 2;

    protected Context mContext;
    protected PageFlip mPageFlip;
    protected Handler mHandler;
    /**
     * The initial value makes the first frame draw a whole page.
     */
    protected int mDrawCommand = DRAW_FULL_PAGE;

    public PageRender(Context context, PageFlip pageFlip, Handler handler) {
        mContext = context;
        mPageFlip = pageFlip;
        mHandler = handler;
    }

    public abstract void onDrawFrame();

    public abstract void onSurfaceChanged(int width, int height);

    /**
     * @param drawCommand 刚画完的那一帧的命令
     * @return true 表示需要再画一帧
     */
    public abstract boolean onEndedDrawing(int drawCommand);

    /**
     * Returns false for both directions; subclasses that allow flips override these.
     */
    @Override
    public boolean canFlipForward() {
        return false;
    }

    @Override
    public boolean canFlipBackward() {
        return false;
    }
}
