/*
 * WebView that decides from each drag whether its parents may intercept touches. Horizontal swipes
 * stay inside the page, while vertical ones can reach an enclosing SwipeRefreshLayout.
 * dispatchTouchEvent stores the down point and classifies moves beyond the touch slop through
 * getOrientation. A horizontal move disables the refresh layout and blocks parent interception.
 * Refresh turns back on once scrollY is 0, either on lift or cancel or in onScrollChanged, which
 * also forwards scroll changes to an optional ScrollInterface listener.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class FoundWebView extends WebView {

    public FoundWebView(Context context) {
        super(context);
         // The platform touch slop, in pixels for this screen density, is the smallest drag that
         // counts as a move.
         smallTouchSlop  = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
         smallTouchSlop  = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FoundWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        smallTouchSlop  = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    /**
     * Down position of the current gesture, kept across calls so each move is measured from where
     * the finger first landed.
     */
    private float downX;
    private float downY;
    public int smallTouchSlop = 0;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public int hegiht;


    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout){
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout,int hegiht){
        this.mSwipeRefreshLayout = swipeRefreshLayout;
        this.hegiht = hegiht;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String orientation = "";
        // These codes must equal the literals getOrientation returns, and as locals they shadow
        // the public String LEFT and RIGHT fields within this method.
        final int LEFT = 108;
        final int RIGHT = 114;
        final int TOP = 116;
        final int BOTTOM = 98;

        float nowX = event.getX() ;
        float nowY = event.getY() ;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                downX = nowX;
                downY = nowY;
                Log.e("Tag","=======按下时X："+nowX);
                Log.e("Tag","=======按下时Y："+nowY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                // Lifting or cancelling lets parents intercept again. Refresh is re-enabled here
                // only when the page is at the top, otherwise in onScrollChanged.
                requestDisallowInterceptTouchEvent(false);
                if (getScrollY() == 0 && mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                Log.e("Tag","=======抬起时X："+nowX);
                Log.e("Tag","=======抬起时Y："+nowY);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //X轴距离差
                float disX = nowX - downX;
                //Y轴距离差
                float disY = nowY - downY;
                //X,Y是否大于最小距离，以此添加滑动方向，若没有超过最小距离就不会有移动方向产生
                Log.e("Tag",hegiht+"=======抬起时dx："+disX);
                Log.e("Tag","=======抬起时dy："+disY);
                Log.e("Tag","=======smallTouchSlop："+smallTouchSlop);

                // Vertical drags need twice the slop. With a slop of 8, disX 10 and disY 3 passes
                // on X and is classified as right. disX 2 and disY 12 passes neither test, since
                // 12 is not over 16, so no direction is set.
                if (Math.abs(disX) > smallTouchSlop || Math.abs(disY) > smallTouchSlop*2) {

                    switch (getOrientation(disX, disY)) {
                        case RIGHT:{
                            orientation = "右";
                            //右滑不拦截
                            if(mSwipeRefreshLayout != null){
                                // Refresh stays off until scrollY is seen back at 0.
                                mSwipeRefreshLayout.setEnabled(false);
                            }
                            // Blocking interception keeps the parent from taking the rest of the
                            // gesture once it turns horizontal.
                            requestDisallowInterceptTouchEvent(true);

                            break;}
                        case LEFT:
                            orientation = "左";

                            if(mSwipeRefreshLayout != null){
                                mSwipeRefreshLayout.setEnabled(false);
                            }
                            requestDisallowInterceptTouchEvent(true);
                            break;
                        case TOP:
                            orientation = "上";
                            // Vertical moves let parents intercept again, so a pull at the top of
                            // the page can reach the refresh layout if it is enabled.
                            requestDisallowInterceptTouchEvent(false);
                            break;
                        case BOTTOM:
                            orientation = "下";
                            requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    if ("右".equalsIgnoreCase(orientation)) {
                        Log.e("Tag", "=移动方向拦截=" + orientation);
                    }
                }
                Log.e("Tag", "=移动方向拦截=" + orientation);
                break;
            }
        }


        // The event always goes on to the WebView itself; the code above only changes parent
        // interception and refresh state.
        return super.dispatchTouchEvent(event);

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.e("bugs", "#-----getScrollY-------#" + getScrollY());
        // Scrolling back to the top restores the pull-to-refresh that a horizontal drag switched
        // off.
        if (getScrollY() == 0&&mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        if (web != null) {
            web.onSChanged(l,t,oldl,oldt);
        }
    }

    ScrollInterface web;
    public void setOnCustomScroolChangeListener(ScrollInterface t) {
        this.web = t;

    }
    public interface ScrollInterface {

        public void onSChanged(int l, int t, int oldl, int oldt);
    }



    /**
    * 获得触摸的上下左右方向（右114，左108，下98，上116）
    * 在requestDisallowInterceptTouchEvent(true);与requestDisallowInterceptTouchEvent(false);中传递true表明
    * 不允许父控件拦截触摸事件，传递false表明父控件可以拦截触摸事件
    */
    private int getOrientation(float dx, float dy) {
        Log.e("Tag","========X轴距离差："+dx);
        Log.e("Tag","========Y轴距离差："+dy);
        // Ties go to the vertical branch, and screen Y grows downward, so a positive dy is a
        // downward drag.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 114 : 108;
        } else {
            return dy > 0 ? 98 : 116;
        }
    }

    public static final String LEFT = "左";
    public static final String RIGHT = "右";



}
