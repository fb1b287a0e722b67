/*
 * Feeds a bookshelf grid from a list of LocalMedia, drawing each entry either as an add-book tile
 * (itemType 0) or as a book cover whose icon and update badge depend on its shows flag. Row views
 * are recycled through a holder kept in the view's tag, so every bind resets visibility and click
 * listeners. A tap on the add tile goes to mCommonCallBackI only when that tile is in the last
 * position, and a long press on any tile opens BookShelfEditActivity. setAllHeight sizes the grid
 * so every row fits, by measuring one item and multiplying by the number of three-wide rows.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.bean.LocalMedia;
import com.base.util.JumperHelper;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.zalratec.xdkk.ydq.app.view.rackgridview.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class RackBookGridAdapterII extends BaseAdapter {

    public Context context;

    /**
     * The constructor replaces this with the caller's list object, so the adapter reads that same
     * list and not a copy.
     */
    public List<LocalMedia> items = new ArrayList<LocalMedia>();
    /**
     * Optional; while it is null, tapping the add tile does nothing.
     */
    public CommonCallBackI mCommonCallBackI;

    public RackBookGridAdapterII(Context context, List<LocalMedia> items, int column) {
        this.items = items;
        this.context = context;
        this.columnCount = column;
    }


    public int columnCount = 0;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        // Child views are looked up only when a fresh row is inflated; a recycled convertView
        // already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookshelf_layout, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        final LocalMedia cheese = (LocalMedia) getItem(position);

        if (cheese.itemType == 0) {
            // "add book" placeholder tile
            holder.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
            holder.mEditFuncIv.setVisibility(View.GONE);
            holder.mUpdateFuncIv.setVisibility(View.GONE);
            // Only a placeholder in the final position gets the tap handler. A placeholder
            // elsewhere has its listener cleared, because a recycled view may still hold one.
            if (position ==(items.size()-1)) {
                holder.mPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCommonCallBackI !=null){
                            mCommonCallBackI.doCallback();
                        }
                    }
                });
            } else {
                holder.mPicture.setOnClickListener(null);
            }
            holder.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
        } else {
            holder.mBookeNameFuncTv.setVisibility(View.VISIBLE);
            // Clears a tap handler left behind when this recycled view last showed a placeholder
            // tile.
            holder.mPicture.setOnClickListener(null);
            holder.mEditFuncIv.setVisibility(View.GONE);
            // shows picks both the cover drawable and whether the update badge is visible.
            if (cheese.shows) {
                holder.mUpdateFuncIv.setVisibility(View.VISIBLE);
                holder.mPicture.setImageResource(R.drawable.bookshelf_def1_icon);
            } else {
                holder.mUpdateFuncIv.setVisibility(View.GONE);
                holder.mPicture.setImageResource(R.drawable.bookshelf_def2_icon);
            }
        }

        // This is set on every bind, for book and placeholder tiles alike, so a long press on any
        // tile opens the edit screen.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                JumperHelper.launchActivity(context, BookShelfEditActivity.class);
                return true;
            }
        });

        return convertView;
    }


    public void setAllHeight(DynamicGridView gridView) {

        // Binds position 0 into a fresh view, so the list must hold at least one item;
        // items.get(0) throws on an empty list.
        View listItem = getView(0, null, gridView);
        listItem.measure(0, 0); // 计算子项View 的宽高
        int maxHeight = listItem.getMeasuredHeight(); // height of a single row

        // Rows are the item count divided by 3 and rounded up: with 7 items, 7/3 is 2 and 7%3 is
        // 1, which gives 3 rows.
        int mCount =  getCount()/3;
        int oCount =  mCount + (getCount()%3>0?1:0);
        if(oCount>1) {
            oCount-=0;
        }

        // Every row is taken to be as tall as item 0. If item 0 measures 200 px, 3 rows give 600,
        // and 120 px more makes the grid 720.
        maxHeight*=oCount;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height= (maxHeight+120);

        gridView .setLayoutParams(params);


    }


    /**
     * Holds the row's child views found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private static class CheeseViewHolder {

        public final View itemView;
        public final ImageView mUpdateFuncIv;
        public final ImageView mPicture;
        public final ImageView mEditFuncIv;
        public final TextView mBookeNameFuncTv;

        private CheeseViewHolder(View view) {
            mPicture = (ImageView) view.findViewById(R.id.picture);
            itemView = view.findViewById(R.id.item_view);
            mUpdateFuncIv = (ImageView) view.findViewById(R.id.update_func_iv);
            mEditFuncIv = (ImageView) view.findViewById(R.id.edit_func_iv);
            mBookeNameFuncTv =  (TextView) view.findViewById(R.id.booke_name_func_tv);

        }
    }

}
