/*
 * Thin subclass that passes an Activity to the base loading dialog unchanged.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;

import com.base.dialog.CustomLoadingDialogI;

public class CustomLoadingDialog extends CustomLoadingDialogI {

    public CustomLoadingDialog(Activity context) {
        super(context);
    }
}
