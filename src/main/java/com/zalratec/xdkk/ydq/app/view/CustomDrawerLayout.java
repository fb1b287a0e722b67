/*
 * DrawerLayout that closes an open start drawer when the content area is touched, and notifies an
 * optional callback first. onInterceptTouchEvent and onTouchEvent run the same ACTION_DOWN check.
 * findTopChildUnder finds the child under the finger, and isContentView tells content from
 * drawers. A hit while the drawer is open consumes the event.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.base.CommonCallBackI;

public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor, used when inflating from XML, makes the dim overlay behind an open
     * drawer transparent.
     */
    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrimColor(Color.TRANSPARENT);
    }

    //当drawerlayout 打开时点击内容区域的空白区域时关闭drawerlayout
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 触屏事件
        boolean  flag = false;
        // The result comes only from this check and super is not called, so every action other
        // than a qualifying ACTION_DOWN returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下

                float x = event.getX();
                float y = event.getY();
                View topChild = findTopChildUnder((int) x, (int) y);
                if (topChild != null && isContentView(topChild)) {
                    // 触摸点在内容区域
                    if (isDrawerOpen(Gravity.START)) {
                        // 左侧抽屉已打开，则将标记位置为true
                        flag = true;
                        // 点击抽屉主界面时的回调
             	        invokeCallback();
                        // 关闭左侧抽屉
                        closeDrawer(Gravity.START);
                    }
                }
                break;
        }
        return flag;
    }

    public CommonCallBackI commonCallBackI;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触屏事件
       boolean  flag = false;
        // Mirrors the intercept check, so the down event closes the drawer whichever method
        // receives it, and this method likewise never calls super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下

                float x = event.getX();
                float y = event.getY();
                View topChild = findTopChildUnder((int) x, (int) y);
                if (topChild != null && isContentView(topChild)) {
                    // 触摸点在内容区域
                    if (isDrawerOpen(Gravity.START)) {
                        // 左侧抽屉已打开，则将标记位置为true
                    	flag = true;
                	// 点击抽屉主界面时的回调
            	       invokeCallback();
                        // 关闭左侧抽屉
                        closeDrawer(Gravity.START);
                    }
                }
                break;
        }
        return flag;
    }


   private void invokeCallback() {
      if (commonCallBackI != null) {
        commonCallBackI.doCallback(false);
      }
   }


    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        // The loop walks from the last child downward because later children draw on top, so an
        // open drawer overlapping the content is found first.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    boolean isContentView(View child) {
        // Content children carry no layout gravity, while drawers carry START or END.
        return ((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }


}
