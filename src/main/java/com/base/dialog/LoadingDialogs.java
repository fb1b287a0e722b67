/*
 * Builds a loading dialog from BaseBottomDialogII with tip_loading_layout, asBottom(false) and the
 * caller's listener. It shows the dialog over the given activity and returns the shown instance to
 * the caller.
 */
package com.base.dialog;

import android.app.Activity;

import com.base.R;
import com.base.widget.BaseBottomDialogII;

public class LoadingDialogs {

    //用于加载数
    public static BaseBottomDialogII of(Activity m,
                                        BaseBottomDialogII.DealListener listener ) {
        BaseBottomDialogII mBaseBottomDialogII = BaseBottomDialogII.getInstance(true)
                .setListener(listener)
                .asBottom(false)
                .show(m, R.layout.tip_loading_layout);
        return mBaseBottomDialogII;
    }
}
