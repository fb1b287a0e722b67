/*
 * Seek bar that logs each new maximum before passing it to the superclass.
 */
package com.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.base.log.Logger;

@SuppressLint("AppCompatCustomView")
public class ISeekBar extends SeekBar {

    public ISeekBar(Context context) {
        super(context);
    }

    public ISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ISeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Field initializers run after super(), so if setMax is called from a superclass constructor,
     * this TAG is still null when it is logged.
     */
    public String TAG = "ISeekBar";

    @Override
    public synchronized void setMax(int max) {
        Logger.e(TAG, "max=" + max);
        super.setMax(max);
    }
}
