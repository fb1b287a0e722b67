/*
 * Binds each review on the book detail page: avatar, name with a VIP badge when getIscount is
 * true, rating, like count, formatted time, and a like icon whose state comes from getIsfabulous.
 * Tapping the like icon forwards to the inherited item listener only for reviews not yet liked; a
 * review already liked shows a toast instead.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：书籍详情评论适配器
 */

public class NovelInfoCommentAdapter extends BaseRecyclerViewAdapter<NovelInfoModel> {

    private boolean isVip = false;

    public NovelInfoCommentAdapter(Context context, List<NovelInfoModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final NovelInfoModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        RatingBar rb_score = (RatingBar) holder.getView(R.id.rb_score);
        TextView tv_beautiful = (TextView) holder.getView(R.id.tv_beautiful);
        TextView tv_add_date = (TextView) holder.getView(R.id.tv_add_date);
        TextView tv_score = (TextView) holder.getView(R.id.tv_score);
        ImageView iv_beautiful = (ImageView) holder.getView(R.id.iv_beautiful);
        LinearLayout ll_beautiful = (LinearLayout) holder.getView(R.id.ll_beautiful);
        // "0" means the current user has not liked this review; any other value shows the filled
        // icon.
        if(data.getIsfabulous().equals("0")){
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful);
        }else {
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful_yes);
        }

        GlideHelperUtil.initUserHeadImage(context,data.getUser_litpic(),iv_pic);
        tv_name.setText(data.getUser_name());
        tv_content.setText(data.getEvaluate_desc());
        // Float.valueOf throws NumberFormatException on a non-numeric score string.
        rb_score.setRating(Float.valueOf(data.getScore()));
        tv_beautiful.setText(data.getNumber_points());
        //格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The evaluate time is in seconds; appending "000" gives milliseconds before the Date is
        // built.
        String str = sdf.format(new Date(Long.parseLong(data.getEvaluate_time() + "000")));
        tv_add_date.setText(str);
        tv_score.setText(data.getScore() + "分");
        if (data.getIscount()) {
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.ic_vip2);
            // setCompoundDrawables uses the drawable's bounds exactly as set, so they are given
            // here from its minimum size; with empty bounds nothing would be drawn.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            // Clears a badge left over from a VIP row when this recycled view is reused.
            tv_name.setCompoundDrawables(null, null, null, null);
        }
        iv_beautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check reads the model when the tap happens, so it reflects any change made
                // to this data object after binding.
                if(data.getIsfabulous().equals("0")){
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClickListner(holder.getRootView(), position);
                    }
                }else {
                    Tools.showToast("已点赞不能重复点赞");
                }
            }
        });
    }

}
