/*
 * Binds rows of the recent-purchase list: a cover loaded through Glide, the book name, the author,
 * and the purchase day formatted from a timestamp. Taps on the info container are forwarded to the
 * base adapter's click listener when one is set.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BuyRecordOfLastFourModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 最近购买
 */

public class BuyBookAdapter extends BaseRecyclerViewAdapter<BuyRecordOfLastFourModel> {

    public BuyBookAdapter(Context context, List<BuyRecordOfLastFourModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BuyRecordOfLastFourModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_about = (TextView) holder.getView(R.id.tv_author);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        LinearLayout rl_info = (LinearLayout) holder.getView(R.id.rl_info);

        Glide.with(context).load(data.getNovel_litpic()).into(iv_pic);
        tv_name.setText(data.getNovel_name());
        tv_about.setText(data.getAuthor_name());
        // The model's time is a seconds value held as text. Appending "000" turns it into
        // milliseconds, so "1500000000" becomes 1500000000000, which SimpleDateFormat then formats
        // in the device's default time zone. A null or non-numeric time makes parseLong throw.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        String dateTime= df.format(Long.valueOf(Long.parseLong(data.getTime() + "000")));
        tv_content.setText(dateTime);
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });

    }

}
