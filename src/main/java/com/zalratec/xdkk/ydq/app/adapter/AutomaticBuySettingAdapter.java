/*
 * Lists books on the shelf with their auto-purchase setting and lets the user toggle it for each
 * book. The label shows the stored flag. Tapping the label writes the opposite value to the local
 * LitePal table for this book and the current user, then flips the label. Tapping elsewhere on the
 * row goes to the item click listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自动购买设置
 */

public class AutomaticBuySettingAdapter extends BaseRecyclerViewAdapter<RackBookModel> {
    public AutomaticBuySettingAdapter(Context context, List<RackBookModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final RackBookModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_author = (TextView) holder.getView(R.id.tv_author);
        TextView tv_read_progress = (TextView) holder.getView(R.id.tv_read_progress);
        final TextView tv_state = (TextView) holder.getView(R.id.tv_state);
        final RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);

        tv_name.setText(data.getNovel_name());
        tv_author.setText(data.getAuthor_name());
        tv_read_progress.setText(data.getReading_progress());
        GlideHelperUtil.initBookConverImage(context, data.getNovel_litpic(), iv_pic); // 封面
        // Only 1 counts as on; any other value is shown as off.
        if (data.getAutomaticPurchase() == 1) { // 自动购买  1=》已开启  0=》已关闭
            tv_state.setText("已开启");
        } else {
            tv_state.setText("已关闭");
        }

        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The next state is chosen from the label text, not from the model, so after
                // earlier taps the label stands for the current state.
                if (textView.getText().toString().equals("已开启")) {
                    //修改状态 关闭
                    ContentValues cv = new ContentValues();
                    cv.put("automaticPurchase", "0"); // 0=》已关闭
                    // Updates every stored row whose novel_id and user_id match; the two ?
                    // placeholders take the book id and the current user id in that order.
                    DataSupport.updateAll(RackBookModel.class, cv, "novel_id = ? and user_id = ?", data.getNovel_id(), UserTool.optUserId());
                    // The label is changed after the write, so the next tap reads the new state.
                    tv_state.setText("已关闭");
                } else {
                    //修改状态 开启
                    ContentValues cv = new ContentValues();
                    cv.put("automaticPurchase", "1"); //  1=》已开启
                    DataSupport.updateAll(RackBookModel.class, cv, "novel_id = ? and user_id = ?", data.getNovel_id(), UserTool.optUserId());
                    tv_state.setText("已开启");
                }

            }
        });
    }
}
