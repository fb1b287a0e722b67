/*
 * Binds book list rows: each row shows title, description, author, word count, an optional label
 * with its divider, and a cover image. Taps on the row container go to the click listener held by
 * the base adapter. The base adapter supplies the context, the list and the holder, so only the
 * per-row binding lives here.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

public class BookListAdapter extends BaseRecyclerViewAdapter<BookListModel> {
    public BookListAdapter(Context context, List<BookListModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * Looks up each child view through the holder by id, then fills it. Each bind replaces the
     * click listener on ll_item, so a recycled row reports the position it was last bound with.
     */
    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BookListModel data, final int position) {
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        View v_line = holder.getView(R.id.v_line);
        TextView tv_book_describe = (TextView) holder.getView(R.id.tv_book_describe);
        TextView tv_author_name = (TextView) holder.getView(R.id.tv_author_name);
        TextView tv_book_text_size = (TextView) holder.getView(R.id.tv_book_text_size);
        TextView tv_book_type = (TextView) holder.getView(R.id.tv_book_type);
        ImageView img_book_image = (ImageView) holder.getView(R.id.img_book_image);
        LinearLayout ll_item= (LinearLayout) holder.getView(R.id.ll_item);

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with none set, taps are ignored rather than throwing.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
        tv_book_name.setText(data.getNovel_name());
        tv_book_describe.setText(data.getNovel_desc());
        tv_author_name.setText(data.getAuthor_name());
        // Appends the ten-thousand-characters suffix to the raw count, so a value of 35 shows as
        // 35万字.
        tv_book_text_size.setText(data.getNumber_words() + "万字");
        // A null or empty label hides both the divider and the label text. A non-empty label shows
        // both and sets the text.
        if (TextUtils.isEmpty(data.getNovel_label())) {
            v_line.setVisibility(View.GONE);
            tv_book_type.setVisibility(View.GONE);

        } else {
            v_line.setVisibility(View.VISIBLE);
            tv_book_type.setVisibility(View.VISIBLE);
            tv_book_type.setText(data.getNovel_label());
        }
        // Cover loading is handed to the shared Glide helper, which gets the URL exactly as stored
        // in the model.
        GlideHelperUtil.initBookConverImage(context,data.getNovel_litpic(),img_book_image);
    }

}
