/*
 * Renders a ranked list of searched novels. Each row shows the name, the search count followed by
 * a Chinese count suffix, and a rank badge, and row taps go to the inherited listener with the
 * position.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.SearchNovelModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class SearchNovelAdapter extends BaseRecyclerViewAdapter<SearchNovelModel> {
    public SearchNovelAdapter(Context context, List<SearchNovelModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, SearchNovelModel data, final int position) {
        TextView tv_top_count = holder.getView(R.id.tv_top_count);
        TextView tv_novel_name = holder.getView(R.id.tv_novel_name);
        TextView tv_count = holder.getView(R.id.tv_count);
        LinearLayout ll_top_novel = holder.getView(R.id.ll_top_novel);
        tv_novel_name.setText(data.getNovel_name());
        tv_count.setText(data.getSearch_num() + "次");
        // Positions 0 to 2 get their own badge backgrounds, bg_1 to bg_3. Every later position
        // shares bg_4 and shows its 1-based rank, so position 4 reads "5".
        if (position == 0) {
            tv_top_count.setBackgroundResource(R.mipmap.bg_1);
            tv_top_count.setText("1");
        } else if (position == 1) {
            tv_top_count.setBackgroundResource(R.mipmap.bg_2);
            tv_top_count.setText("2");
        } else if (position == 2) {
            tv_top_count.setBackgroundResource(R.mipmap.bg_3);
            tv_top_count.setText("3");
        } else {
            tv_top_count.setBackgroundResource(R.mipmap.bg_4);
            tv_top_count.setText((position + 1) + "");
        }
        ll_top_novel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing. The position passed on is the one captured
                // when this row was bound.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
