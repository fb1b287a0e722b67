/*
 * Shows a share dialog anchored to the bottom of the screen and passes taps on its entries to an
 * optional callback. Each factory creates a helper, stores the callback if one is given, and calls
 * share. share inflates the layout, finds the five entry views, hides ll_qq and ll_wb, sets this
 * object as the click listener on all five, and shows the dialog. The dialog and the entry views
 * are public fields, so callers can reach them after of returns.
 */
package com.zalratec.xdkk.ydq.app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.base.CommonCallBackI;
import com.zalratec.xdkk.ydq.app.R;

public class ShareHelper implements View.OnClickListener {

    /**
     * share sets this on each call. A second call replaces the reference with a new dialog and
     * does not dismiss the earlier one.
     */
    public Dialog mShareDialog;

    public CommonCallBackI mCommonCallBackI;

    public LinearLayout ll_friend;
    public LinearLayout ll_wx;
    public LinearLayout ll_qq;
    public LinearLayout ll_wb;
    public LinearLayout ll_copy;

    public static ShareHelper of(Activity act) {
        final ShareHelper mShareHelper = new ShareHelper();
        mShareHelper.share(act);
        return mShareHelper;
    }

    public static ShareHelper of(Activity act, CommonCallBackI mCommonCallBackI) {
        final ShareHelper mShareHelper = new ShareHelper();
        mShareHelper.mCommonCallBackI = mCommonCallBackI;
        mShareHelper.share(act);
        return mShareHelper;
    }

    public Dialog share(Activity act) {
        mShareDialog = new Dialog(act, R.style.MyDialogStyleBottom2);
        mShareDialog.setContentView(R.layout.dialog_share);
        ll_friend = (LinearLayout) mShareDialog.findViewById(R.id.ll_friend);
        ll_wx = (LinearLayout) mShareDialog.findViewById(R.id.ll_wx);
        ll_qq = (LinearLayout) mShareDialog.findViewById(R.id.ll_qq);
        ll_wb = (LinearLayout) mShareDialog.findViewById(R.id.ll_wb);

        ll_copy = (LinearLayout) mShareDialog.findViewById(R.id.ll_copy);
        // These two entries are hidden but still get the listener below, so changing their
        // visibility alone is enough to bring them back.
        ll_qq.setVisibility(View.GONE);
        ll_wb.setVisibility(View.GONE);
        ll_friend.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_wb.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        Window dialogWindow = mShareDialog.getWindow();
        //设置宽度
        dialogWindow.setLayout(-1, -2);
        //设置显示的位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.show();
        return mShareDialog;
    }

    @Override
    public void onClick(View v) {
        // The callback is optional; with none set, a tap reaches only the empty switch. Nothing
        // here dismisses the dialog, so closing it is left to the callback or to a touch outside.
        if (mCommonCallBackI != null)
            mCommonCallBackI.doCallback(v);
        switch (v.getId()) {
            case R.id.ll_friend:
            case R.id.ll_wx:
            case R.id.ll_qq:
            case R.id.ll_wb:
            case R.id.ll_copy:
                break;
        }
    }
}
