/*
 * Shows a spinning loading image or a "no network" view, and keeps the spin running only while the
 * view is attached to a window. fitDatas finds the child views, applies the optional show_bg
 * attribute and decides between the two states, storing the result in isNotNet. start and stop
 * build or cancel a single, reused rotation animator, and the attach and detach callbacks call
 * them. start does nothing while isNotNet is true, so fitDatas must set the state before the view
 * is attached.
 */
package com.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.base.R;

/**
 * 带loading
 */
public class LoadingII extends BaseLinearViewGroup {

    /**
     * Every constructor calls the matching parent constructor and then init, so centered gravity
     * applies however the view is created.
     */
    public LoadingII(Context context) {
        super(context);
        init(context);
    }

    public LoadingII(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingII(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public LoadingII(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Spinner image, looked up once in fitDatas; exec rotates this view, so fitDatas must run
     * before the first start.
     */
    ImageView mRotateIv;

    @Override
    public int resid() {
        return R.layout.common_loading_layout;
    }


    @Override
    public void fitDatas() {
        // The guard keeps a repeated fitDatas from searching again and resetting the spinner
        // drawable.
        if (mRotateIv == null) {
            mRotateIv = (ImageView) findViewById(R.id.common_loading_iv);
            mRotateIv.setImageResource(R.mipmap.bga_refresh_loading01);
        }
        System.out.println("init====>>>");
        noNet = findViewById(R.id.no_net);
        mBgImg = (ImageView) findViewById(R.id.bg);
        // attrs and nameSpace are inherited; when show_bg is missing it defaults to false, and
        // INVISIBLE still keeps the background's layout space.
        if (attrs != null) {
            boolean show_bg = attrs.getAttributeBooleanValue(nameSpace, "show_bg", false);

            if (show_bg) {
                mBgImg.setVisibility(VISIBLE);
            } else {
                mBgImg.setVisibility(INVISIBLE);
            }

        }
        // jump starts as true, so the no-net view is shown and connectivity is never checked
        // unless a caller sets jump to false before fitDatas runs.
        if (jump) {
            isNotNet = true;
            noNet.setVisibility(View.VISIBLE);
            mRotateIv.setVisibility(View.GONE);
        } else {
            if (isConnection(getContext())) {
                isNotNet = false;
                noNet.setVisibility(GONE);
                mRotateIv.setVisibility(VISIBLE);
            } else {
                isNotNet = true;
                noNet.setVisibility(View.VISIBLE);
                mRotateIv.setVisibility(View.GONE);
            }
        }
    }

    public View noNet;
    public boolean jump = true;
    public boolean isNotNet = false;

    public ImageView mBgImg;

    public void init(Context context) {
        setGravity(Gravity.CENTER);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            mConnectivityManager = null;
        }

        return mConnectivityManager;
    }

    /**
     * Returns true only when the context is non-null, a ConnectivityManager is obtained, and the
     * active network info exists and reports available; every other path returns false.
     */
    public boolean isConnection(Context context) {
        boolean activeInfoAvailable = false;

        if (context != null) {
            ConnectivityManager connectivityManager = getConnectivityManager(context);

            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                activeInfoAvailable = (activeNetInfo != null) ? activeNetInfo.isAvailable() : false;

                Log.i("ConnectionVerdict", "" + activeInfoAvailable);
            }
        }

        return activeInfoAvailable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        System.out.println("onFinishInflate====>>>");
    }

    public ObjectAnimator objAnim;


    /**
     * Creates the 0 to 360 degree rotation once, cancels it if it is running so it can be
     * reconfigured, then sets one turn per ANIM_TIME (3000 ms), endless repeats and a linear pace
     * for a steady spin.
     */
    public ObjectAnimator exec() {
        if (objAnim == null) {
            objAnim = ObjectAnimator.ofFloat(mRotateIv, "rotation", 0f, 360f);
        }
        if (objAnim.isRunning()) {
            objAnim.cancel();
        }
        objAnim.setDuration(ANIM_TIME).setRepeatCount(ValueAnimator.INFINITE);
        objAnim.setInterpolator(new LinearInterpolator());
        return objAnim;
    }

    /**
     * Skipped in the no-network state, so the spinner never animates while it is hidden.
     */
    public void start() {
        if (!isNotNet) {
            exec().start();
        }
    }


    /**
     * Safe to call before any start: with no animator there is nothing to cancel.
     */
    public void stop() {
        if (objAnim != null && objAnim.isRunning()) {
            objAnim.cancel();
        }
    }

    public static final int ANIM_TIME = 3000;

    /**
     * Attach starts and detach stops the spin, so an infinite animation is not left running for a
     * view that is off screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        System.out.println("onAttachedToWindow====>>>");
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.println("onDetachedFromWindow====>>>");
        stop();
    }


}
