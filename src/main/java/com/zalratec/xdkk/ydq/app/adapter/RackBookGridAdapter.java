/*
 * Supplies the cell views for a dynamic bookshelf grid whose items mix RackBookModel entries with
 * LocalFiles for local text files. Each LocalFiles item is wrapped in a fresh RackBookModel at
 * bind time, so both kinds render through one path. The public newLogical flag picks one of two
 * layouts, each with its own holder. In the newer layout, a type 0 tile posts a JUMP
 * RackChangeEditModeEvent and a long press on a book opens BookShelfEditActivity. The older layout
 * treats the name "添加书籍" as the add tile and shows select icons in the inherited edit mode.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bean.LocalFiles;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.view.rackgridview.BaseDynamicGridAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架Adapter
 *
 */
public class RackBookGridAdapter extends BaseDynamicGridAdapter {
    /**
     * Chooses the layout in getView, and the constructor leaves it false. The recycled view's tag
     * is cast to the holder of the current mode, so the flag has to match the layout the views
     * were inflated with.
     */
    public boolean newLogical = false;

    public RackBookGridAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        newLogical = false;
    }

    /**
     * Inserts at index 0, so the whole batch lands ahead of the existing shelf items and keeps its
     * own order.
     */
    public void addObjs(List<LocalFiles> mLocalFiles) {
        mItems.addAll(0, mLocalFiles);
        notifyDataSetChanged();
    }

    /**
     * Adds a single local file at the front of the shelf and refreshes the grid.
     */
    public void addObj(LocalFiles mLocalFile) {
        mItems.add(0, mLocalFile);
        Logger.e("task", "添加本地书架-->>" + mLocalFile);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (newLogical) {
            CheeseViewHolderN viewHolderN;
            // A new view stores its holder in the tag, and a recycled one reads it back, so the
            // child lookups run once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookshelf_layout, null);
                viewHolderN = new CheeseViewHolderN(convertView);
                convertView.setTag(viewHolderN);
            } else {
                viewHolderN = (CheeseViewHolderN) convertView.getTag();
            }
            RackBookModel rackBookModel;
            Object o = getItem(position);
            // Any item that is not a RackBookModel is cast to LocalFiles; another type fails here
            // with ClassCastException.
            if (o instanceof RackBookModel) {
                rackBookModel = (RackBookModel) o;
            } else {
                // The wrapper is built on each bind and not stored back into the list. Only path,
                // size, name and the local flags are copied, and type keeps the model's default
                // value.
                rackBookModel = new RackBookModel();
                LocalFiles mLocalFiles = (LocalFiles) o;
                rackBookModel.bookPath = mLocalFiles.absPath;
                rackBookModel.length = mLocalFiles.getSize();
                rackBookModel.isLocalTxt = true;
                rackBookModel.novel_name = mLocalFiles.name;
                rackBookModel.isChapterUpdate = false;
            }
            // Set in both branches because a recycled view may still show the badge of its
            // previous item; the type 0 branch below hides it again.
            if (rackBookModel.isChapterUpdate()) {
                viewHolderN.mUpdateFuncIv.setVisibility(View.VISIBLE);
            } else {
                viewHolderN.mUpdateFuncIv.setVisibility(View.GONE);
            }
            // Type 0 marks the add-book tile. It shows a fixed picture, no name and no badges, and
            // a click on it posts a JUMP event instead of opening the edit screen.
            if (rackBookModel.type == 0) {
                viewHolderN.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                viewHolderN.mEditFuncIv.setVisibility(View.GONE);
                viewHolderN.mUpdateFuncIv.setVisibility(View.GONE);
                viewHolderN.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                // Listeners of the other kind are cleared on every bind, since a recycled view
                // could still carry the previous item's listener.
                viewHolderN.mPicture.setOnLongClickListener(null);
                viewHolderN.mPicture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 触发添加书籍
                        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                    }
                });
            } else {
                viewHolderN.mPicture.setOnClickListener(null);
                viewHolderN.mBookeNameFuncTv.setVisibility(View.VISIBLE);
                viewHolderN.mEditFuncIv.setVisibility(View.GONE);
                // A long press on a book cover opens the shelf edit screen; returning true
                // consumes the event, so no click follows.
                viewHolderN.mPicture.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Tools.show("编辑书架");
                        JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                        return true;
                    }
                });

                viewHolderN.mBookeNameFuncTv.setText(rackBookModel.getNovel_name());
                // 加载书籍封面
                GlideHelperUtil.initBookConverImage(mContext, rackBookModel.getNovel_litpic(), viewHolderN.mPicture);
            }
        } else {
            CheeseViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bookrack_item, null);
                viewHolder = new CheeseViewHolder(convertView);
                viewHolder.rl_book_item = (RelativeLayout) convertView.findViewById(R.id.rl_book_item);
                viewHolder.tv_book_tag = (TextView) convertView.findViewById(R.id.tv_book_tag);
                viewHolder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
                viewHolder.tv_read_plan = (TextView) convertView.findViewById(R.id.tv_read_plan);
                viewHolder.img_book_cover = (ImageView) convertView.findViewById(R.id.img_book_cover);
                viewHolder.rl_add_btn_item = (RelativeLayout) convertView.findViewById(R.id.rl_add_btn_item);
                viewHolder.img_book_select = (ImageView) convertView.findViewById(R.id.img_book_select);
                viewHolder.tv_update_tag = (TextView) convertView.findViewById(R.id.tv_update_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CheeseViewHolder) convertView.getTag();
            }
            RackBookModel rackBookModel;

            Object o = getItem(position);
            // Same LocalFiles wrapping as in the newer branch, but here the file's type is copied
            // as well.
            if (o instanceof RackBookModel) {
                rackBookModel = (RackBookModel) getItem(position);
            } else {
                rackBookModel = new RackBookModel();
                LocalFiles mLocalFiles = (LocalFiles) getItem(position);
                rackBookModel.bookPath = mLocalFiles.absPath;
                rackBookModel.length = mLocalFiles.getSize();
                rackBookModel.isLocalTxt = true;
                rackBookModel.novel_name = mLocalFiles.name;
                rackBookModel.isChapterUpdate = false;
                rackBookModel.type = mLocalFiles.type;
            }
            if (rackBookModel.isChapterUpdate()) {
                viewHolder.tv_update_tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_update_tag.setVisibility(View.GONE);
            }
            // In this layout the add tile is recognised by its name, so the name must be non-null
            // or equals throws.
            if (rackBookModel.getNovel_name().equals("添加书籍")) {
                viewHolder.rl_add_btn_item.setVisibility(View.VISIBLE);
                viewHolder.rl_book_item.setVisibility(View.GONE);
            } else {
                viewHolder.rl_add_btn_item.setVisibility(View.GONE);
                viewHolder.rl_book_item.setVisibility(View.VISIBLE);
            }
            // isEditMode is inherited from BaseDynamicGridAdapter and shows or hides the select
            // icon on every cell.
            if (isEditMode) {
                viewHolder.img_book_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_book_select.setVisibility(View.GONE);
            }
            viewHolder.tv_book_name.setText(rackBookModel.getNovel_name());
            // 加载书籍封面
            GlideHelperUtil.initBookConverImage(mContext, rackBookModel.getNovel_litpic(), viewHolder.img_book_cover);
            // The tag appears only when the progress text is exactly 未读; putting the constant
            // first keeps a null progress from throwing here.
            if ("未读".equals(rackBookModel.getReading_progress())) {
                viewHolder.tv_book_tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_book_tag.setVisibility(View.GONE);
            }
            // The progress string is shown unchanged after the 已读: prefix.
            viewHolder.tv_read_plan.setText("已读:" + rackBookModel.getReading_progress());
        }
        return convertView;
    }

    /**
     * Caches the older layout's child views, so a recycled cell skips the lookups.
     */
    private class CheeseViewHolder {
        private RelativeLayout rl_book_item;
        private TextView tv_book_tag;
        private TextView tv_book_name;
        private TextView tv_read_plan;
        private ImageView img_book_cover;
        private RelativeLayout rl_add_btn_item;
        private ImageView img_book_select;
        private TextView tv_update_tag;

        private CheeseViewHolder(View view) {
            img_book_select = (ImageView) view.findViewById(R.id.img_book_select);
            rl_book_item = (RelativeLayout) view.findViewById(R.id.rl_book_item);
            rl_add_btn_item = (RelativeLayout) view.findViewById(R.id.rl_add_btn_item);
            tv_book_tag = (TextView) view.findViewById(R.id.tv_book_tag);
            tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            tv_read_plan = (TextView) view.findViewById(R.id.tv_read_plan);
            img_book_cover = (ImageView) view.findViewById(R.id.img_book_cover);
            tv_update_tag = (TextView) view.findViewById(R.id.tv_update_tag);
        }
    }

    /**
     * Holder for the newer item_bookshelf_layout; getView reads its public fields directly.
     */
    public static class CheeseViewHolderN {
        public LinearLayout mItemView;
        public ImageView mPicture;
        public ImageView mUpdateFuncIv;
        public ImageView mEditFuncIv;
        public TextView mBookeNameFuncTv;

        private CheeseViewHolderN(View view) {
            mItemView = (LinearLayout) view.findViewById(R.id.item_view);
            mPicture = (ImageView) view.findViewById(R.id.picture);
            mUpdateFuncIv = (ImageView) view.findViewById(R.id.update_func_iv);
            mEditFuncIv = (ImageView) view.findViewById(R.id.edit_func_iv);
            mBookeNameFuncTv = (TextView) view.findViewById(R.id.booke_name_func_tv);
        }

    }

}
