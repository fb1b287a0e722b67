/*
 * Binds payment records, one per row: the payment time to the minute, a payment-method label
 * chosen from a numeric code, and the amount with a leading minus sign. All three texts are
 * cleared first, then filled only when the record's method, amount and time are all present.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.RechargeRecordModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeRecordAdapter extends BaseRecyclerViewAdapter<RechargeRecordModel> {

    public RechargeRecordAdapter(Context context, List<RechargeRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, RechargeRecordModel data, final int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_mode = holder.getView(R.id.tv_mode);
        TextView tv_money = holder.getView(R.id.tv_money);
        // Clearing before the null check means a recycled row never keeps the previous record's
        // text.
        tv_time.setText("");
        tv_mode.setText("");
        tv_money.setText("");
        // The row is filled only when all three fields are non-null. Otherwise a recycled row
        // shows empty texts.
        if (data.getPayment_method() != null && data.getPayment_amount() != null && data.getTime() != null ) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            // The time arrives as seconds in a string, and the appended "000" scales it to
            // milliseconds before formatting, so "5" becomes 5000 ms.
            String time=df.format(Long.parseLong(data.getTime()+"000"));
            tv_time.setText(time);
            // Codes "1", "2" and "3" map to WeChat, scan code and Alipay. Any other code leaves
            // tv_mode empty.
            if (data.getPayment_method().equals("1")){
                tv_mode.setText("支付方式：微信");
            }else if (data.getPayment_method().equals("2")){
                tv_mode.setText("支付方式：扫码");
            }else if (data.getPayment_method().equals("3")){
                tv_mode.setText("支付方式：支付宝");
            }
            // The amount string is shown as given with "-" in front, so "30" shows as -30.
            tv_money.setText("-"+data.getPayment_amount());
        }

    }


}
