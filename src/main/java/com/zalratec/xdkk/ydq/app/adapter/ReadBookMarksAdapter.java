/*
 * Fills one bookmark row with the chapter name, the bulleted content and the time it was added.
 * Taps on the row go to the listener inherited from BaseRecyclerViewAdapter, together with the
 * row's position.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReadBookMarksAdapter extends BaseRecyclerViewAdapter<BookMarksModel> {
    public ReadBookMarksAdapter(Context context, List<BookMarksModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, BookMarksModel data, final int position) {
        TextView tv_chapter_name = holder.getView(R.id.tv_chapter_name);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_add_date = holder.getView(R.id.tv_add_date);
        tv_chapter_name.setText(data.getChapterName());
        tv_content.setText(" • "+data.getContent());
        // Formats getAddDate() to the minute as yyyy-MM-dd HH:mm, and a new formatter is built on
        // each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date=sdf.format(data.getAddDate());
        tv_add_date.setText(date);

        LinearLayout ll_item = holder.getView(R.id.ll_item);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener is set. The position reported is the one
                // captured when this row was bound.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

}
