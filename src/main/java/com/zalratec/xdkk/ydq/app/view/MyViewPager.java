/*
 * ViewPager whose swiping stays off until setCanScrollble(true), which reports each touch-down to
 * an optional callback and keeps page views by position for resetHeight. While mScrollble is
 * false, onInterceptTouchEvent and onTouchEvent both return false, so drags pass to children and
 * pages do not follow the finger. resetHeight looks up the registered view for a position and logs
 * its heights. It falls back to setting layout params only if that throws.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.CommonCallBackI;
import com.base.log.Logger;

public class MyViewPager extends ViewPager{
    private boolean mScrollble = false;
    private int height = 0;
    /**
     * Filled only through setObjectForPosition, so a position never registered returns null from
     * get and resetHeight then only logs.
     */
    private SparseArray<View> mChildrenViews = new SparseArray<>();

    public boolean needMeasure = false;


    public CommonCallBackI mCommonCallBackI;
    private int current;


    public void setObjectForPosition(View view, int position) {

        mChildrenViews.put(position, view);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNeedMeasure(boolean needMeasure){
    }



// scrollble
    public boolean isCanScrollble() {
        return mScrollble;
    }
    public void setCanScrollble(boolean mScrollble) {
        this.mScrollble = mScrollble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the pager ignoring drags, though
        // setCurrentItem can still change pages.
        if (!mScrollble) {
            return false;
        }
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {



        Logger.e( "time","=onTouch="+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                // Fires on each ACTION_DOWN before the pager or its children see the event,
                // whether or not scrolling is enabled.
                if (mCommonCallBackI!= null){
            	   mCommonCallBackI.doCallback();
        	}
                break;
            }
            default:
        	    break;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets children, such as inner scrolling views, keep the whole gesture.
        if (!mScrollble) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        if(needMeasure){
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void resetHeight(int current) {
        this.current =current;
        try {


            System.out.println("+重置高度+"+height+"=数据源="+mChildrenViews.size());

            View view = mChildrenViews.get(current);//获取当前页面View

            if (view != null) {
                int mH = view.getMeasuredHeight();
                int hi = view.getHeight();

                System.out.println("+重置高度mH+"+mH);
                System.out.println("+重置高度hi+"+hi);

                int heights = getHeight();

                System.out.println("+控件实际高度+"+heights);

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("++++++++++++异常+++++++++++++"+e);
            try {
                // The fallback runs only when more pages are registered than current, and
                // SparseArray size counts entries, not the highest key.
                if (mChildrenViews.size() > current) {//pager的数量大于当前位置
                    // The cast assumes a LinearLayout parent, and a ClassCastException here is
                    // absorbed by the inner catch.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();//拿到layoutParams
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);//创建个vpParams
                    } else {
                        params.height = height;
                    }
                    setLayoutParams(params);
                }
            }catch (Exception el) {
                el.printStackTrace();
                System.out.println("++++++++++++异常+++++++++++++"+el);
            }
        }
    }




}
