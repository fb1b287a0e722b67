/*
 * Fills each row of the user's own comment list with the commenter and book images, the name, star
 * rating, score text, formatted time and comment counts, and forwards taps on the book info block
 * to the inherited item listener with the row position.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MyCommentModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：我的评论适配器
 */

public class MyCommentAdapter extends BaseRecyclerViewAdapter<MyCommentModel> {

    public MyCommentAdapter(Context context, List<MyCommentModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, MyCommentModel data, final int position) {
        ImageView userImage = (ImageView) holder.getView(R.id.iv_user_image);
        TextView userName = (TextView) holder.getView(R.id.tv_user_name);
        RatingBar score = (RatingBar) holder.getView(R.id.rb_score);
        TextView tvScore = (TextView) holder.getView(R.id.tv_score);
        TextView date = (TextView) holder.getView(R.id.tv_date);
        TextView content = (TextView) holder.getView(R.id.tv_content);
        TextView beautiful = (TextView) holder.getView(R.id.tv_beautiful);
        ImageView bookImage = (ImageView) holder.getView(R.id.iv_book_image);
        TextView bookName = (TextView) holder.getView(R.id.tv_book_name);
        TextView bookContent = (TextView) holder.getView(R.id.tv_book_content);
        LinearLayout ll_info = (LinearLayout) holder.getView(R.id.ll_info);
        Glide.with(context).load(data.getUser_litpic()).into(userImage);
        Glide.with(context).load(data.getNovel_litpic()).into(bookImage);
        userName.setText(data.getUser_name());
        // The score string must parse as a float, or NumberFormatException is thrown during
        // binding; the same string is shown again below with the 分 suffix.
        score.setRating(Float.parseFloat(data.getScore()));
        tvScore.setText(data.getScore() + "分");
        //格式化时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // getTime is treated as seconds: appending "000" turns a value such as "1600000000" into
        // the millisecond string "1600000000000", which is then formatted in the device's default
        // time zone.
        String startTime = df.format(Long.parseLong(data.getTime() + "000"));
        date.setText(startTime);
        content.setText(data.getComment_content());
        beautiful.setText(data.getNumber_points());
        bookName.setText(data.getNovel_name());
        bookContent.setText(data.getAuthor_name());
        // Only the info block reacts to taps, and it reports the position captured when this row
        // was bound.
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

}
