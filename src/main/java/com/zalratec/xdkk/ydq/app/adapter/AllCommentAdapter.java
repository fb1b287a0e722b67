/*
 * Binds one comment row: avatar, name, text, star rating and score, like count, like icon and post
 * time, with a VIP badge beside the name when the comment is flagged. Tapping the like icon
 * forwards the row's root view and data position to the item click listener held by the base
 * adapter.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.AllCommentModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 全部评论列表
 */

public class AllCommentAdapter extends BaseRecyclerViewAdapter<AllCommentModel> {

    public AllCommentAdapter(Context context, List<AllCommentModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, AllCommentModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        RatingBar rb_score = (RatingBar) holder.getView(R.id.rb_score);
        TextView tv_beautiful = (TextView) holder.getView(R.id.tv_beautiful);
        TextView tv_score = (TextView) holder.getView(R.id.tv_score);
        TextView tv_add_date = (TextView) holder.getView(R.id.tv_add_date);
        LinearLayout ll_beautiful = (LinearLayout) holder.getView(R.id.ll_beautiful);
        ImageView iv_beautiful = (ImageView) holder.getView(R.id.iv_beautiful);

        GlideHelperUtil.initUserHeadImage(context, data.getUser_litpic(), iv_pic);
        tv_name.setText(data.getUser_name());
        tv_content.setText(data.getEvaluate_desc());
        // The score string is parsed as a float for the stars, e.g. "4.5" shows four and a half
        // stars, and the same string is reused with a unit suffix in tv_score.
        rb_score.setRating(Float.valueOf(data.getScore()));
        tv_beautiful.setText(data.getNumber_points()); // 赞的数量
        // Only the exact string "0" shows the unliked icon; any other value shows the liked one.
        if (data.getIsfabulous().equals("0")) {// 0：该评论当前用户未赞并且可以赞   1：该评论当前用户已赞
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful);
        } else {
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful_yes);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The time comes in seconds; appending three zeros turns it into milliseconds before
        // parsing, e.g. "1700000000" becomes 1700000000000.
        String date = sdf.format(new Date(Long.parseLong(data.getEvaluate_time() + "000")));

        tv_add_date.setText(date);
        tv_score.setText(data.getScore() + "分");

        if (data.getIscount()) {
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.ic_vip2);
            // Bounds must be set by hand because setCompoundDrawables draws the drawable at its
            // current bounds.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧的图片
        } else {
            // Rows are recycled, so the badge is removed explicitly for comments without the flag.
            tv_name.setCompoundDrawables(null, null, null, null);
        }

        iv_beautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    // position is the data index passed in by the base adapter, already corrected
                    // for a header row.
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });


    }
}
