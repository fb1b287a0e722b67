/*
 * Binds rows of the hot-search list: a rank number, the book name and how many times the book was
 * searched. Row taps are sent to the base adapter's click listener when one is set.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.SearchHotBookModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 热门搜索
 */
public class HotNovelListAdapter extends BaseRecyclerViewAdapter<SearchHotBookModel> {

    public HotNovelListAdapter(Context context, List<SearchHotBookModel> datas, int layoutId) {
        super(context, datas, layoutId);

    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final SearchHotBookModel data, final int position) {
        TextView tv_novel_num = (TextView) holder.getView(R.id.tv_novel_num);
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        TextView tv_book_read_count = (TextView) holder.getView(R.id.tv_book_read_count);
        RelativeLayout rl_item= (RelativeLayout) holder.getView(R.id.rl_item);
        // The rank comes from the adapter position, not the model, so the first row shows 1 and
        // the order of the list decides every rank.
        tv_novel_num.setText(String.valueOf(position + 1));
        tv_book_name.setText(data.getNovel_name());
        // The search count is followed by the suffix for "times", so 42 becomes 42次.
        tv_book_read_count.setText(data.getSearch_num()+"次");
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
                }
            }
        });
    }

}
