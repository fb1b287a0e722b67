/*
 * Binds one gift record row: the type name, the amount received, and the record time split into
 * date and time text. Tapping the row forwards its root view and position to the item click
 * listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BeanTicketModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;

import java.util.List;

/**
 * 赠送记录
 */

public class BeanTicketRecordListAdapter extends BaseRecyclerViewAdapter<BeanTicketModel> {
    public BeanTicketRecordListAdapter(Context context, List<BeanTicketModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, BeanTicketModel data, final int position) {
        TextView tv_data_name = (TextView) holder.getView(R.id.tv_data_name);
        TextView tv_ticket_num = (TextView) holder.getView(R.id.tv_ticket_num);
        TextView tv_data_date = (TextView) holder.getView(R.id.tv_data_date);
        final LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });

        // tv_data_name shows type_name, and is cleared when type_name is empty.
        if (!TextUtils.isEmpty(data.getType_name())) {
            tv_data_name.setText(data.getType_name());
        } else {
            tv_data_name.setText("");
        }
        // The amount is always shown as a gain, e.g. money 50 gives "+50书币".
        tv_ticket_num.setText("+" + data.getMoney() + "书币");

        // The time is in seconds; multiplying by 1000L gives milliseconds as a long, e.g.
        // 1700000000 becomes 1700000000000, which would overflow int arithmetic.
        String date= FunctionHelperUtil.conversionDate(data.getTime() * 1000L);
        String time = FunctionHelperUtil.conversionTime(data.getTime() * 1000L);
        tv_data_date.setText(date + "  " + time);
    }
}
