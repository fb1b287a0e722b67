// Stand-in for the android-PageFlip OpenGL page-curl engine. It draws nothing and needs no GL context:
// it keeps one page with the bitmaps it is given and tracks the flip a touch makes. A flip starts on
// the first move (left = forward, right = backward) or, for a tap, on finger up (right half = forward);
// the listener is asked once whether it may. On finger up the flip is let go; it has no animation and
// ends on the next flip frame drawn: forward when released left of where it began (or in place), else
// back.
package com.eschao.android.widget.pageflip;

import android.content.Context;

public class PageFlip {
    private final Page mPage = new Page();
    private OnPageFlipListener mListener;
    private PageFlipState mFlipState = PageFlipState.END_FLIP;
    private PageFlipState mEndState;
    private int mWidth;
    private float mDownX;

    public PageFlip(Context context) {
    }

    public PageFlip setListener(OnPageFlipListener listener) {
        mListener = listener;
        return this;
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
    }

    public void onFingerDown(float x, float y) {
        mDownX = x;
        mEndState = null;
        mFlipState = PageFlipState.BEGIN_FLIP;
    }

    public boolean onFingerMove(float x, float y) {
        if (mFlipState == PageFlipState.BEGIN_FLIP && x != mDownX) {
            start(x < mDownX);
        }
        return isFlipping();
    }

    public boolean onFingerUp(float x, float y, int duration) {
        if (mFlipState == PageFlipState.BEGIN_FLIP) {
            start(x > mWidth / 2f);
        }
        if (!isFlipping()) {
            return false;
        }
        boolean forward = mFlipState == PageFlipState.FORWARD_FLIP ? x <= mDownX : x < mDownX;
        mEndState = forward ? PageFlipState.END_WITH_FORWARD : PageFlipState.END_WITH_BACKWARD;
        return true;
    }

    private void start(boolean forward) {
        if (forward && (mListener == null || mListener.canFlipForward())) {
            mFlipState = PageFlipState.FORWARD_FLIP;
        } else if (!forward && (mListener == null || mListener.canFlipBackward())) {
            mFlipState = PageFlipState.BACKWARD_FLIP;
        }
    }

    private boolean isFlipping() {
        return mFlipState == PageFlipState.FORWARD_FLIP || mFlipState == PageFlipState.BACKWARD_FLIP;
    }

    public boolean animating() {
        return false;
    }

    public PageFlipState getFlipState() {
        return mFlipState;
    }

    public Page getFirstPage() {
        return mPage;
    }

    public void drawFlipFrame() {
        if (mEndState != null) {
            mFlipState = mEndState;
            mEndState = null;
        }
    }

    public void drawPageFrame() {
    }

    public void deleteUnusedTextures() {
    }
}
