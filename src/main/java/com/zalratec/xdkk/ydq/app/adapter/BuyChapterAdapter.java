/*
 * Binds rows of the purchased-chapters list. It uses the same model and view ids as the
 * recent-purchase rows, but shows how many chapters were bought instead of a date. Taps on the
 * info container go to the base adapter's listener when one is set.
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
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import java.util.List;

/**
 * 已购买章节
 */

public class BuyChapterAdapter extends BaseRecyclerViewAdapter<BuyRecordOfLastFourModel> {

    public BuyChapterAdapter(Context context, List<BuyRecordOfLastFourModel> datas, int layoutId) {
        super(context, datas, layoutId);
        LogUtil.e("","\'");
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BuyRecordOfLastFourModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_about = (TextView) holder.getView(R.id.tv_author);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        LinearLayout rl_info = (LinearLayout) holder.getView(R.id.rl_info);

        // Glide loads the cover URL straight from the model into the row's image view, using the
        // adapter's context.
        Glide.with(context).load(data.getNovel_litpic()).into(iv_pic);
        tv_name.setText(data.getNovel_name());
        tv_about.setText(data.getAuthor_name());
        // The chapter count is concatenated as-is between the label and the chapter suffix, so a
        // count of 12 shows as 已购买章数：12章.
        tv_content.setText("已购买章数："+data.getChapter_num()+"章");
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
