/*
 * Binds each collected book to a row and, while the checkbox column is shown, keeps a selection
 * that is shared with MyCollectActivity through its static fields allBookCount, tv_select_book_num
 * and novelIDs. setIsShow turns the checkbox column on or off and sets a base selected state, then
 * clears per-row toggles and redraws. bindData derives each row's checked state from that base and
 * the toggle set. A checkbox tap flips the row's toggle, updates the shared count and label, and
 * appends or removes the id in the comma-terminated novelIDs string through getNewString. Row taps
 * go to the inherited item listener with the row position.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.MyCollectActivity;
import com.zalratec.xdkk.ydq.app.model.MyCollectModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：我的收藏界面适配器
 */

public class MyCollectAdapter extends BaseRecyclerViewAdapter<MyCollectModel> {

    /**
     * True while the selection checkboxes are visible; when false, bindData hides them and skips
     * the whole checkbox setup.
     */
    private boolean isShow = false;
    /**
     * Base selected state for every row; a row whose id is in toggledIds shows the opposite of
     * this value.
     */
    private boolean isSelector = false;
    /**
     * Novel ids, as strings, whose checkbox was tapped since the last setIsShow; a second tap on
     * the same row removes the id again.
     */
    private final Set<String> toggledIds = new HashSet<String>();


    public MyCollectAdapter(Context context, List<MyCollectModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setIsShow(boolean isShow, boolean isSelector) {
        this.isShow = isShow;
        this.isSelector = isSelector;
        // Toggles recorded under the previous base state would invert the wrong rows, so they are
        // dropped before the redraw.
        toggledIds.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final MyCollectModel data, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView author = (TextView) holder.getView(R.id.tv_author);
        TextView state = (TextView) holder.getView(R.id.tv_state);
        LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
        final ImageView selectorBook = (ImageView) holder.getView(R.id.iv_selector_book);
        Resources res = context.getResources();
        BitmapFactory.decodeResource(res, R.mipmap.ic_true);
        BitmapFactory.decodeResource(res, R.mipmap.ic_false);
        Glide.with(context).load(data.getNovel_litpic()).into(iv_pic);
        name.setText(data.getNovel_name());
        author.setText(data.getAuthor_name());
        if (data.getProgress().equals("0")) {
            state.setText("书籍状态：连载中");
        } else {
            state.setText("书籍状态：已完结");
        }
        //是否显示选择框
        if (!isShow) {
            selectorBook.setVisibility(View.GONE);
        } else {
            LogUtil.e("isSelector", isSelector + "");
            // Checked when exactly one of isSelector and a recorded toggle holds. With isSelector
            // true, an untoggled row shows checked and a toggled one unchecked; with it false,
            // only toggled rows show checked.
            if (isSelector != toggledIds.contains(String.valueOf(data.getNovel_id()))) {
                selectorBook.setSelected(true);
                // The tag stores the opposite of the checked state, so the click handler reads
                // true as currently unchecked, select it.
                selectorBook.setTag(false);
                LogUtil.e("adapter", selectorBook.getTag() + "---isSelector=true");
            } else {
                selectorBook.setSelected(false);
                selectorBook.setTag(true);
                LogUtil.e("adapter", selectorBook.getTag() + "---isSelector=false");
            }
            selectorBook.setVisibility(View.VISIBLE);
            selectorBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.remove returns false when the id was absent, and then the id is added,
                    // so each tap flips the row's membership.
                    if (!toggledIds.remove(String.valueOf(data.getNovel_id()))) toggledIds.add(String.valueOf(data.getNovel_id()));
                    if ((boolean) selectorBook.getTag()) {
                        MyCollectActivity.allBookCount++;
                        MyCollectActivity.tv_select_book_num.setText("选中" + MyCollectActivity.allBookCount + "本书籍");
                        selectorBook.setSelected(true);
                        selectorBook.setTag(false);
                        // Ids are appended with a trailing comma, for example "12," then "12,5,".
                        // getNewString expects this format.
                        MyCollectActivity.novelIDs = MyCollectActivity.novelIDs + data.getNovel_id() + ",";
                    } else {
                        MyCollectActivity.allBookCount--;
                        MyCollectActivity.tv_select_book_num.setText("选中" + MyCollectActivity.allBookCount + "本书籍");
                        selectorBook.setSelected(false);
                        selectorBook.setTag(true);
                        //删除存在的id
                        MyCollectActivity.novelIDs = getNewString(MyCollectActivity.novelIDs, data.getNovel_id() + ",");
                    }
                }
            });
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

    /**
     * Removes the first whole entry oldID (id plus trailing comma) from a comma-terminated list
     * and returns null when the entry is absent. Prefixing with a comma makes a match start at an
     * entry boundary, so "2," is not found inside "12,". The index in the prefixed string equals
     * the entry's start in str. Example: str "12,5,", oldID "5,": ",12,5,".indexOf(",5,") is 3, so
     * the result is "12," plus the empty tail, which is "12,".
     */
    public String getNewString(String str, String oldID) {
        String newString = null;
        int postion = ("," + str).indexOf("," + oldID);
        int length = oldID.length();
        int Length = str.length();
        if (postion >= 0) {
            newString = str.substring(0, postion) + str.substring(postion + length, Length);
        }
        return newString;
    }

}
