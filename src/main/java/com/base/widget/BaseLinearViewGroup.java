/*
 * Abstract horizontal LinearLayout that inflates a subclass-chosen layout into itself during
 * construction and then lets the subclass bind views. Every constructor calls init, which asks
 * resid() for the layout. A positive id is inflated and fitDatas() is run; otherwise the doTsk()
 * hook runs, which does nothing unless overridden.
 */
package com.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearViewGroup extends LinearLayout implements View.OnClickListener {

   public  Context mContext;
   public AttributeSet attrs;
  public String nameSpace = "http://schemas.android.com/apk/res-auto";

   public abstract int resid();
   public abstract void fitDatas();
   public String TAG = getClass().getSimpleName();

    public BaseLinearViewGroup(Context context) {
        super(context);
        init(context, null);
    }

    public BaseLinearViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseLinearViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLinearViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

   /**
    * Runs inside the superclass constructor chain, so resid and fitDatas execute before subclass
    * field initializers; a subclass field given an initializer would overwrite whatever fitDatas
    * stored in it.
    */
   public void init(Context context, AttributeSet attrs) {

        if(!(context instanceof FragmentActivity)) {
        }
        this.mContext = context;
        this.attrs = attrs;
        setOrientation(LinearLayout.HORIZONTAL);
       int layoutId = resid();
        if(layoutId > 0) {
            inflate(context, layoutId, this);
            fitDatas();
        } else {
            doTsk();
        }

    }

   public void doTsk(){
    }

    /**
     * Empty default so subclasses can register this view as a click listener and override only
     * what they handle.
     */
    @Override
    public void onClick(View v) {

    }
}
