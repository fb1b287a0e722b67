/*
 * A scroll view that reports each scroll change to one optional listener, set through
 * setOnScrollListener.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BookRackScrollview extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public BookRackScrollview(Context context) {
        super(context);
    }

    public BookRackScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookRackScrollview(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(ScrollViewListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        // Nothing is reported while no listener is set. onScroll(t) fires on every change,
        // including horizontal-only ones. The three-argument form fires only when the vertical
        // offset changed, with isUp true when it decreased, for example from 300 to 120.
        if(scrollViewListener != null){
            scrollViewListener.onScroll(t);
            if(oldt < t){
                scrollViewListener.onScroll(oldt,t,false);
            }else if(oldt > t){
                scrollViewListener.onScroll(oldt,t,true);
            }
        }
    }
    public interface ScrollViewListener{
        void onScroll(int scrollY);
        void onScroll(int l, int t, boolean isUp);
    }
}
