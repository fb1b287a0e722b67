/*
 * Builds and shows AlertDialogs in three forms: a single-choice list whose picked string goes to
 * an AlertDialogCallBack, a two-button message dialog that reports confirm or cancel to a
 * DefaultAlertDialogCallBack, and a reusable loading dialog. Each constructor fills only the
 * fields its form reads. showDialog therefore needs the title-and-array-resource constructor, and
 * showDefaultDialog needs the five-argument one. The chosen list item is held in the result field
 * between the list tap and the confirm tap.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;

/**
 * dialog的工具类
 */

public class DialogAlertUtil {

    private Context mContext;
    private String title;
    private int itemsId;
    /**
     * Last tapped list entry; reset to null at the start of every showDialog.
     */
    private String result;
    private String negativeButton;
    private String positiveButton;
    private String message;
    /**
     * 上一部分是弹框的标题
     * 后面两部分是弹框里的数据
     */
    public DialogAlertUtil(Context context, String title, int itemsId) {
        this.title = title;
        this.itemsId = itemsId;
        this.mContext = context;
    }

    /**两个按钮的弹出框*/
    public DialogAlertUtil(Context context, String title, String message, String negativeButton, String positiveButton) {
        this.title = title;
        this.mContext = context;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.message = message;
    }
    public DialogAlertUtil(Context context) {
        this.mContext = context;
    }
    public void showDialog(final AlertDialogCallBack alertDialogCallBack) {
        // Cleared so a choice from an earlier showing of this object is not reported again.
        result = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // Item 0 is shown checked, but the listener runs only on a tap, so result stays null until
        // the user touches an item.
        builder.setSingleChoiceItems(itemsId, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] sex = mContext.getResources().getStringArray(itemsId);
                result = sex[which];
            }
        });
        // Cancel dismisses without calling the callback.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Fallback for confirming without a tap: with array items {A, B}, result becomes
                // A, which matches the preselected row.
                if(TextUtils.isEmpty(result)){
                    String[] p = mContext.getResources().getStringArray(itemsId);
                    result = p[0];
                }
                alertDialogCallBack.onResult(result);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * 两个按钮的弹出框
     * */
    public void showDefaultDialog(final DefaultAlertDialogCallBack defaultAlertDialogCallBack) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // The leading newline puts a blank line between the title and the message text.
        builder.setMessage("\n"+message);
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                defaultAlertDialogCallBack.cancel();
                dialog.dismiss();

            }
        });
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                defaultAlertDialogCallBack.confirm();
                dialog.dismiss();

            }
        });
        builder.show();
    }


    /**
     * 加载中的dialog
     */
    private AlertDialog loading;

    /**
     * Builds the loading dialog with the given context only on the first call; later calls show
     * that same dialog again, whatever context they pass.
     */
    public void showLodingDialog(Context context){
        if(loading==null){
            View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_loding_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(loadingView);
            builder.setCancelable(true);
            loading = builder.show();
        }else {
            loading.show();
        }
    }
    /**
     * The context argument is not used; calling this before any show does nothing.
     */
    public void closeLodingDialog(Context context){
        if(loading!=null){
            loading.dismiss();
        }
    }



    /**
     * AlertDialog的回调
     */
    public interface AlertDialogCallBack {
        void onResult(String result);
    }
    /**
     * AlertDialog的回调
     */
    public interface DefaultAlertDialogCallBack {
        void confirm();
        void cancel();
    }
}
