/*
 * Draws frames on a dedicated HandlerThread. requestRender posts mRender at most once at a time,
 * and on the main thread waits until that frame finishes, using mPageFlip as both lock and
 * wait/notify monitor. The renderer reports back through mHandler on the main thread; a true from
 * onEndedDrawing requests the next frame, which is how flip animations advance frame by frame.
 * Finger calls update PageFlip, set the renderer's draw command and request a frame. onDraw shows
 * whichever bitmap ShownPage last recorded.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;

/**
 * 阅读翻页控件：创建 PageFlip 和 SinglePageRender，把手指位置交给 PageFlip，按请求执行渲染器的一帧绘制，
 * 并显示当前页的位图。不需要 OpenGL，但像 GLSurfaceView 一样在自己的绘制线程上执行 onDrawFrame
 * （渲染器在一帧中发往主线程的事件因此在这一帧画完之后才处理），随后重画本视图。
 * 触摸事件由阅读页自己识别后调用 onFingerDown/Move/Up，本视图不消费触摸。
 */
public class PageFlipView extends View {
    /**
     * getFirstPage returns this page, so the bitmaps PageFlip assigns to its first page are
     * recorded here for onDraw.
     */
    private final ShownPage mPage = new ShownPage();
    private final PageFlip mPageFlip;
    private SinglePageRender mPageRender;
    private int mDuration = 800;
    private final Rect mRect = new Rect();
    private final HandlerThread mRenderThread = new HandlerThread("PageFlipRender");
    private final Handler mRenderHandler;

    /**
     * A MSG_ENDED_DRAWING message carries the command just drawn in arg1. A true from
     * onEndedDrawing chains another frame until the animation ends.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PageRender.MSG_ENDED_DRAWING) {
                if (mPageRender.onEndedDrawing(msg.arg1)) {
                    requestRender();
                }
            } else if (msg.what == PageRender.MSG_LOADING_PAGE_CREATED) {
                requestRender();
            }
        }
    };

    /**
     * 已请求、还没开始画的一帧
     */
    private boolean mFramePending;

    private final Runnable mRender = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before drawing, so a requestRender that blocks on this lock
            // during the frame finds it false and posts a fresh frame.
            synchronized (mPageFlip) {
                mFramePending = false;
                try {
                    if (mPageRender != null) {
                        mPageRender.onDrawFrame();
                    }
                } finally {
                    // In a finally block so a waiting main thread wakes even if onDrawFrame
                    // throws.
                    mPageFlip.notifyAll();
                }
            }
            // This runs on the render thread, hence postInvalidate; onDraw then shows the new
            // bitmap.
            postInvalidate();
        }
    };

    public PageFlipView(Context context) {
        this(context, null);
    }

    public PageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Started here because mRenderHandler needs the thread's looper.
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
        // The anonymous subclass only swaps in mPage as the first page.
        mPageFlip = new PageFlip(context) {
            @Override
            public Page getFirstPage() {
                return mPage;
            }
        };
    }

    public void setPageRender(Context context, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels, SinglePageRender.ReadProgressUpdate readProgressUpdate) {
        mPageRender = new SinglePageRender(context, rackBookModel, chapterModels, mPageFlip, mHandler, readProgressUpdate);
        mPageFlip.setListener(mPageRender);
        // A view that is already laid out gets no new onSizeChanged, so the new renderer receives
        // the current size here.
        if (getWidth() > 0) {
            mPageRender.onSurfaceChanged(getWidth(), getHeight());
        }
        requestRender();
    }

    public SinglePageRender getPageRender() {
        return mPageRender;
    }

    /**
     * @param duration 松手后翻页动画的时长，毫秒
     */
    public void setAnimateDuration(int duration) {
        mDuration = duration;
    }

    /**
     * 请求画一帧，可在任意线程调用；还没开始画的请求合并为一帧。主线程调用时等这一帧画完再返回，
     * 所以主线程不会和绘制线程同时改动页面数据。
     */
    public void requestRender() {
        synchronized (mPageFlip) {
            if (!mFramePending) {
                // post returns false once the looper has quit; the flag then stays false and the
                // wait below is skipped, so the main thread cannot block after detach.
                mFramePending = mRenderHandler.post(mRender);
            }
            // Only the main thread waits, and other callers return at once. The loop re-checks the
            // flag after every wakeup.
            while (mFramePending && Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    mPageFlip.wait();
                } catch (InterruptedException e) {
                    // Stops waiting on interrupt; the frame may still be pending.
                    return;
                }
            }
        }
    }

    public void onResume() {
        requestRender();
    }

    public void onPause() {
        synchronized (mPageFlip) {
            // Drops a queued frame and clears the flag so the next requestRender posts again.
            mRenderHandler.removeCallbacks(mRender);
            mFramePending = false;
        }
    }

    public void onFingerDown(float x, float y) {
        mPageFlip.onFingerDown(x, y);
    }

    public void onFingerMove(float x, float y) {
        // Acts only when PageFlip reports that the move changed the fold. The command is set
        // before the request so that frame draws a moving flip.
        if (mPageRender != null && mPageFlip.onFingerMove(x, y)) {
            mPageRender.mDrawCommand = PageRender.DRAW_MOVING_FRAME;
            requestRender();
        }
    }

    public void onFingerUp(float x, float y) {
        // mDuration becomes the length of the release animation.
        if (mPageRender != null && mPageFlip.onFingerUp(x, y, mDuration)) {
            mPageRender.mDrawCommand = PageRender.DRAW_ANIMATING_FRAME;
            requestRender();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // PageFlip learns the size even before a renderer is set.
        mPageFlip.onSurfaceChanged(w, h);
        if (mPageRender != null) {
            mPageRender.onSurfaceChanged(w, h);
            requestRender();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued frames still run, then the thread stops and later posts fail.
        mRenderThread.quitSafely();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first side is preferred; the second is shown after setSecondTextureWithFirst has
        // moved the bitmap there.
        Bitmap bitmap = mPage.first != null ? mPage.first : mPage.second;
        if (bitmap != null) {
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, mRect, null);
        }
    }

    /**
     * 记下自己两面位图的 Page，本视图据此画出当前页
     */
    private static class ShownPage extends Page {
        private Bitmap first;
        private Bitmap second;

        @Override
        public void setFirstTexture(Bitmap bitmap) {
            super.setFirstTexture(bitmap);
            first = bitmap;
        }

        @Override
        public void setSecondTexture(Bitmap bitmap) {
            super.setSecondTexture(bitmap);
            second = bitmap;
        }

        /**
         * Both swaps mirror the superclass moves so the fields track which bitmap is on which
         * side.
         */
        @Override
        public void setFirstTextureWithSecond() {
            super.setFirstTextureWithSecond();
            first = second;
            second = null;
        }

        @Override
        public void setSecondTextureWithFirst() {
            super.setSecondTextureWithFirst();
            second = first;
            first = null;
        }

        @Override
        public void deleteSecondPageTextures() {
            super.deleteSecondPageTextures();
            second = null;
        }
    }
}
