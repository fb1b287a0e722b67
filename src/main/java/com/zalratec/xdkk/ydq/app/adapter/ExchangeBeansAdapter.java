/*
 * Binds rows of the points-exchange record list: a time to the minute, a fixed payment-method line
 * naming the earnings balance, and the payment amount shown as a deduction. These rows have no
 * click handling.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 积分兑换
 */

public class ExchangeBeansAdapter extends BaseRecyclerViewAdapter<TotalIncomeRecordModel> {

    public ExchangeBeansAdapter(Context context, List<TotalIncomeRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final TotalIncomeRecordModel data, final int position) {
       TextView tv_time = (TextView) holder.getView(R.id.tv_time);
       TextView tv_mode = (TextView) holder.getView(R.id.tv_mode);

       TextView tv_money = (TextView) holder.getView(R.id.tv_money);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The seconds value, held as text, becomes milliseconds when three zeros are appended
        // before parsing. A non-numeric time throws NumberFormatException.
        String startTime = df.format(Long.valueOf(Long.parseLong(data.getTime()+"000")));
        tv_time.setText(startTime);
        tv_mode.setText("支付方式：收益余额");
        // A minus sign is put in front of the amount text as given, so "20" shows as -20.
        tv_money.setText("-"+data.getPayment_amount());


    }

}
