/*
 * Binds each ranking row: the row's position picks its name from RANK_NAMES, its book list fills
 * up to three numbered title lines, and its first book supplies the cover. Taps on the row are
 * forwarded with the row position to the item listener inherited from the base adapter, if one is
 * set.
 */
package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * 排行榜列表: one row per ranking, in the order of Rank/getRankList (男生人气, 女生人气, 完结畅销,
 * 潜力新书), showing the ranking's name, the cover of its first book and its first three books.
 */
public class BookRankListAdapter extends BaseRecyclerViewAdapter<List<BookListModel>> {

    /**
     * Indexed by row position, so the order of the data lists must match this order; a fifth or
     * later row gets an empty name.
     */
    private static final String[] RANK_NAMES = {"男生人气榜", "女生人气榜", "完结畅销榜", "潜力新书榜"};

    public BookRankListAdapter(Context context, List<List<BookListModel>> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, List<BookListModel> data, final int position) {
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        ImageView img_book_cover = holder.getView(R.id.img_book_cover);
        TextView[] tv_book_names = {holder.<TextView>getView(R.id.tv_book_name_one),
                holder.<TextView>getView(R.id.tv_book_name_two), holder.<TextView>getView(R.id.tv_book_name_three)};

        tv_rank_name.setText(position < RANK_NAMES.length ? RANK_NAMES[position] : "");
        for (int i = 0; i < tv_book_names.length; i++) {
            // Lines with no book are cleared, e.g. a two-book list gives "1. A", "2. B" and an
            // empty third line; clearing matters because row views are reused.
            tv_book_names[i].setText(i < data.size() ? (i + 1) + ". " + data.get(i).getNovel_name() : "");
        }
        // An empty list skips the cover load and leaves whatever image the view already holds.
        if (!data.isEmpty()) {
            GlideHelperUtil.initBookConverImage(context, data.get(0).getNovel_litpic(), img_book_cover);
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    // Reports the position captured when this row was bound.
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
