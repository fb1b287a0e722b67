/*
 * Lists total-income records, each row showing the record time, a sentence naming the user and
 * recharge amount, and the revenue earned.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 总收入的记录适配器
 */

public class TotalIincomeAdapter extends BaseRecyclerViewAdapter<TotalIncomeModel> {
    public TotalIincomeAdapter(Context context, List<TotalIncomeModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, TotalIncomeModel data, int position) {
        TextView time=holder.getView(R.id.tv_time);
        TextView name=holder.getView(R.id.tv_name);
        TextView moneyCount=holder.getView(R.id.tv_money_count);
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");//设置日期格式
        // Appending "000" turns seconds into milliseconds, so "60" formats as 60000 ms; the
        // pattern keeps two spaces between date and time.
        String startTime = df.format(Long.parseLong(data.getTime()+"000"));
        time.setText(startTime);

        name.setText("您的"+data.getUser_name()+"充值"+data.getRecharge_amount()+"元");
        moneyCount.setText(data.getRevenue());
    }
}
