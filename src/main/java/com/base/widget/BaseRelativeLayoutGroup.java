/*
 * Abstract RelativeLayout that, from each constructor, inflates the layout named by resid() into
 * itself and then calls fitDatas() for the subclass to look up its child views. A resid() of zero
 * or less skips both steps and leaves the group empty. onClick is an empty default so subclasses
 * can register themselves as click listener and override it.
 */
package com.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayoutGroup extends RelativeLayout implements View.OnClickListener {

   public  Context mContext;
   public AttributeSet attrs;
  public String nameSpace = "http://schemas.android.com/apk/res-auto";

   public abstract int resid();
   public abstract void fitDatas();

    public BaseRelativeLayoutGroup(Context context) {
        super(context);
        init(context, null);
    }

    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

   /**
    * Called during super construction, so subclass fields with initializers are reset after
    * fitDatas has set them.
    */
   public void init(Context context, AttributeSet attrs) {

        if(!(context instanceof FragmentActivity)) {
        }
        this.mContext = context;
        this.attrs = attrs;
       int layoutId = resid();
        if(layoutId > 0) {
            inflate(context, layoutId, this);
            fitDatas();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
