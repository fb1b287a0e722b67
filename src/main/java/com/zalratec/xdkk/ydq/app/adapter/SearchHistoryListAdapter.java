/*
 * Shows each saved search text in a row and reports taps on the row, with its position, to the
 * inherited item listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.SearchHistoryModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class SearchHistoryListAdapter extends BaseRecyclerViewAdapter<SearchHistoryModel> {

    public SearchHistoryListAdapter(Context context, List<SearchHistoryModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, SearchHistoryModel data, final int position) {
        RelativeLayout rl_history_item = holder.getView(R.id.rl_history_item);
        TextView tv_search_content = holder.getView(R.id.tv_search_content);
        tv_search_content.setText(data.getSearchContent());
        rl_history_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set. The position reported is the one this
                // row was bound with.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }


}
