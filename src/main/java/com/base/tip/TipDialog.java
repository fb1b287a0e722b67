/*
 * Centered confirmation dialog whose title, content text and OK/Cancel buttons come from
 * dialog_tip_layout, sized to eight ninths of the screen width. The create factories build the
 * dialog and show it at once, which runs onCreate and binds the views. Only after that do the
 * chained push and show methods have views to change, since each one skips a null view. Both
 * buttons route to exe, which hands the clicked view to the stored callback and then dismisses.
 * Back-key cancelling is off unless banCancel(false) is called, and touching outside never
 * cancels.
 */
package com.base.tip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.R;

public class TipDialog extends Dialog {
    Context mContext;

    public TipDialog(Context context) {
        // Touch outside is always ignored; whether Back cancels is settled again in onCreate from
        // banCancel.
        super(context, R.style.MyDialogStyleBottom2);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public TipDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public static int getPhoneWidth(Context mContext) {
        WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return systemService.getDefaultDisplay().getWidth();
    }

    public TextView mTitleTv;
    public TextView mContentTv;
    public TextView mCancelTv;
    public TextView mOkTv;
    private View mDivierLineView;
    boolean hasAnim;
    /**
     * Defaults to true, so a fresh dialog cannot be cancelled with Back; onCreate and banCancel
     * both apply its negation.
     */
    public boolean banCancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_layout);

        int phoneWidth = getPhoneWidth(getContext());
        // Integer division runs first: a 1080 px wide screen gives 1080 / 9 * 8 = 960 px, and 1085
        // px gives the same 960.
        getWindow().setLayout(phoneWidth / 9 * 8, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        mTitleTv = (TextView) findViewById(R.id.titel_tv);
        mContentTv = (TextView) findViewById(R.id.ask_desc_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mDivierLineView = findViewById(R.id.divier_line_view);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exe(v);
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exe(v);
            }
        });

        // Reapplied after the content is set, so the flag value at the first show decides Back
        // handling.
        setCancelable(!banCancel);
    }

    public TipDialog banCancel(boolean b) {
        banCancel = b;
        setCancelable(!banCancel);
        return this;
    }

    public static TipDialog create(Context context) {
        return create(context, false);
    }

    /**
     * hasAnim true picks MyDialogStyleBottom2 and false picks MyDialogStyleBottomAlpha; show()
     * here triggers onCreate, so the returned dialog already has its views bound.
     */
    public static TipDialog create(Context context, boolean hasAnim) {
        TipDialog mAskDescDialog = null;
        if (hasAnim) {
            mAskDescDialog = new TipDialog(context, R.style.MyDialogStyleBottom2);
        } else {
            mAskDescDialog = new TipDialog(context, R.style.MyDialogStyleBottomAlpha);
        }
        mAskDescDialog.show();
        return mAskDescDialog;
    }

    public TipDialog pushTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
        return this;
    }

    public TipDialog pushContent(String title) {
        if (mContentTv != null) {
            mContentTv.setText(title);
        }
        return this;
    }

    public TipDialog pushContent(SpannableStringBuilder stringBuilder) {
        if (mContentTv != null) {
            mContentTv.setText(stringBuilder);
        }
        return this;
    }

    public TipDialog pushContent(Spanned stringBuilder) {
        if (mContentTv != null) {
            mContentTv.setText(stringBuilder);
        }
        return this;
    }

    public TipDialog setHasAnim(boolean b) {
        hasAnim = b;
        return this;
    }

    public TipDialog pushCmd(int cmd) {
        return this;
    }

    public TipDialog showCancel() {
        if (mCancelTv != null) {
            mCancelTv.setVisibility(View.VISIBLE);
        }
        if (mDivierLineView != null) {
            mDivierLineView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public View.OnClickListener mCallback;

    public TipDialog pushCallback(View.OnClickListener callback) {
        this.mCallback = callback;
        return this;
    }

    public TipDialog pushTxtCenter() {
        if (mContentTv != null) {
            mContentTv.setGravity(Gravity.CENTER);
        }
        return this;
    }

    /**
     * Called with either the OK or the Cancel view, so one callback tells the buttons apart by the
     * view it receives; the dialog closes afterwards whether or not a callback is set.
     */
    public void exe(View view) {
        if (mCallback != null) {
            mCallback.onClick(view);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public static int getDpValue(Context context, float des) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels using the display density and truncates toward zero; 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, des, displayMetrics);
    }
}
