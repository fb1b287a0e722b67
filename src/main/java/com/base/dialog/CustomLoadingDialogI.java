/*
 * Thin subclass of Loading. Its three constructors pass the context and optional title straight to
 * the parent and add no behaviour of their own.
 */
package com.base.dialog;

import android.content.Context;

import ss.com.reslib.loading.Loading;

public class CustomLoadingDialogI extends Loading {


    public CustomLoadingDialogI(Context context) {
        super(context);
    }

    public CustomLoadingDialogI(Context context, String titlestr) {
        super(context, titlestr);
    }

    public CustomLoadingDialogI(Context context, int titlestr) {
        super(context, titlestr);
    }



}
