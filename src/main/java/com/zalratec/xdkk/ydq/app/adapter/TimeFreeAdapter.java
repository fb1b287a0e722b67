/*
 * Shows limited-time free offers, titling each row with its purchase type and showing the offer's
 * start and end as a date range.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.TimeFreeModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 限时免费
 */

public class TimeFreeAdapter extends BaseRecyclerViewAdapter<TimeFreeModel> {
    public TimeFreeAdapter(Context context, List<TimeFreeModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, TimeFreeModel data, int position) {
        ImageView iv_pic=holder.getView(R.id.iv_pic);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_time_content=holder.getView(R.id.tv_time_content);
        tv_name.setText(data.getPurchase_type());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");//设置日期格式
        // Appending "000" turns a seconds timestamp string into milliseconds, so "86400" becomes
        // 86400000; a null or non-numeric value throws NumberFormatException.
        String startTime = df.format(Long.parseLong(data.getStart_time()+"000"));
        String endTime = df.format(Long.parseLong(data.getEnd_time()+"000"));
        tv_time_content.setText(startTime+" 至 "+endTime);
    }
}
