/*
 * Lists VIP purchase records with their title, price in yuan, trading time and validity period.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.VipRecordModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * VIP消费记录适配器
 */

public class VipRecordListAdapter extends BaseRecyclerViewAdapter<VipRecordModel> {
    public VipRecordListAdapter(Context context, List<VipRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, VipRecordModel data, int position) {
        TextView tv_item_title=holder.getView(R.id.tv_item_title);
        TextView tv_consume_size=holder.getView(R.id.tv_consume_size);
        TextView tv_trading_time=holder.getView(R.id.tv_trading_time);
        TextView tv_valid_time=holder.getView(R.id.tv_valid_time);
        tv_item_title.setText(data.getTitle());
        tv_consume_size.setText("￥"+data.getMoney()+"元");
        // Times are shown as the model's own strings, with no timestamp conversion as in the
        // income adapters.
        tv_trading_time.setText(data.getTime());
        tv_valid_time.setText(data.getStart_time()+" 至 "+data.getEnd_time());
    }
}
