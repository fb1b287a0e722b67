/*
 * A sign-in result dialog: it shows the day count, the coin amount and an optional message, or an
 * alert panel when the count is -1. The confirm button closes it.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;

public class SingInDialog extends AlertDialog {
    private View mView;

    private BaseActivity context;
    private boolean hasCancel = true;


    private RelativeLayout rl_confirm, rl_sign_in_alert;
    private TextView tv_ticket_num, tv_day_num, tv_detail;
    private LinearLayout ll_sign_in_default_show;

    /**
     * Shown only when count is not -1.
     */
    private int coins;//金额
    /**
     * -1 acts as a marker for the alert panel; any other value is shown as the day number.
     */
    private int count;
    private String message;

    public SingInDialog(BaseActivity context, int coins, int count, String message) {
        // The dialog uses its own style, MyDialogStyleBottom2, and inflates the view here so that
        // onCreate only has to bind it.
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_sign_in_dialog, null);
        this.coins = coins;
        this.count = count;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window wm = getWindow();
        if (wm == null) {
            return;
        }

        final WindowManager.LayoutParams WMLP = wm
                .getAttributes();
        if (WMLP == null) {
            return;
        }
        WMLP.dimAmount = 0f;
        wm.setAttributes(WMLP);

        setCancelable(hasCancel);


        setContentView(mView);


        rl_confirm = mView.findViewById(R.id.rl_confirm);
        tv_ticket_num = mView.findViewById(R.id.tv_ticket_num);
        tv_day_num = mView.findViewById(R.id.tv_day_num);
        ll_sign_in_default_show = mView.findViewById(R.id.ll_sign_in_default_show);
        rl_sign_in_alert = mView.findViewById(R.id.rl_sign_in_alert);
        tv_detail = mView.findViewById(R.id.tv_detail);
        // In the alert case coins and message are not shown at all.
        if (count == -1) {
            ll_sign_in_default_show.setVisibility(View.GONE);
            rl_sign_in_alert.setVisibility(View.VISIBLE);
        } else {
            tv_day_num.setText(String.valueOf(count));
            tv_ticket_num.setText(String.valueOf(coins));
            // An empty or null message keeps the layout's default detail text and colour.
            if (!TextUtils.isEmpty(message)) {
                tv_detail.setText(message);
                tv_detail.setTextColor(context.getResources().getColor(R.color.count_down_text_color));
            }
        }
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hasCancel is never set to false here, so the back key always falls through to the
        // default cancel handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasCancel) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
