/*
 * Binds a list of similar novels, each row showing a Glide-loaded cover and the novel name, and
 * forwards row taps to the shared item click listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 相似适配器
 */

public class SimilarAdapter extends BaseRecyclerViewAdapter<NovelInfoModel> {
    public SimilarAdapter(Context context, List<NovelInfoModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, NovelInfoModel data, final int position) {
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        ImageView iv_pic = holder.getView(R.id.iv_pic);
        TextView name = holder.getView(R.id.tv_name);
        Glide.with(context).load(data.getNovel_litpic()).into(iv_pic);
        name.setText(data.getNovel_name());
        // The position is captured at bind time, and the listener is called only if one has been
        // set.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
                }
            }
        });
    }
}
