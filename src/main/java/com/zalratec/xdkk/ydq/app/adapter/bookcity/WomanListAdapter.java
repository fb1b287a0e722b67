/*
 * Turns a list of book-city modules into the rows of a list view. Positions 0 to 5 and 7 each have
 * a fixed layout and read one BookCityModuleModel from the shared datas list. setData replaces
 * that list and asks for a redraw. getView then inflates a fresh view, fills up to three to six
 * book slots from the model's BookListModel list, and hides slots that have no book. Every book
 * tap and "more" tap first calls checkNotTourist, which either lets the action run or shows a
 * WeChat login dialog instead. A tap that passes records a per-module source tag with
 * UserReadOrRechargeStatisticsUtil, then opens NovelInfoActivity or BookListActivity.
 */
package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookListActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.zalratec.xdkk.ydq.app.util.Couterdown;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面列表样式：  模板1
 * （包含3本书，显示书名、简介、字数、类型、作者名 ）
 *
 * 封面列表样式：  模板2
 *（包含6本书，显示书名）
 *
 * 文字列表样式：    模板1
 * （包含书名、简介
 * 该类型最多显示5条数据）
 *
 */

public class WomanListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Used to inflate every row layout, load covers, build dialogs and launch activities. It is
     * only set in the constructor, so all views and dialogs use the context passed there.
     */
    private Context mContext=null;
    /**
     * Backing rows, indexed by list position. getView casts the entries at positions 0 to 5 and 7
     * to BookCityModuleModel, so any other type there throws ClassCastException. The constructor
     * creates it and nothing later reassigns it, so it is never null after construction.
     */
    private List<Object> datas;
    /**
     * Holds the countdown started for the row at position 3, so the next bind of that row can
     * cancel it before starting a new one. Only one reference is kept, so only the most recently
     * started countdown can be cancelled through this field.
     */
    private Couterdown mCouterdown;

    /**
     * Starts with an empty backing list. getCount returns 0 until setData is called, so the list
     * view shows no rows before the first setData.
     */
    public WomanListAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<Object>();
    }

    @Override
    public int getCount() {
        // Falls back to 0 when datas is null. The constructor always creates the list, so in
        // practice the count is simply its size.
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }

        return count;
    }

    /**
     * Replaces every row with the given entries and refreshes the list. A null or empty argument
     * leaves the adapter empty. addAll copies only the references, so adding or removing items in
     * the caller's list later does not change the count here. Changing a model object in place
     * does still show up on the next bind.
     */
    public void setData(List<Object> data) {
        // Clearing first means rows from an earlier call never stay behind. Two calls with lists
        // of 8 and then 3 leave exactly 3 rows, not 8.
        datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        // Makes the list view call getCount and getView again, so the new entries appear without
        // the caller doing anything more.
        notifyDataSetChanged();
    }

    /**
     * Returns the raw entry at the position, either a BookCityModuleModel or null. ArrayList.get
     * throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        if (datas != null) {
            item = datas.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot and not a particular module. After
        // setData, the same id can refer to a different module.
        return position;
    }

    /**
     * Dispatches on the absolute position instead of on a view type. Each position always gets the
     * same layout and the same source tag, whatever model it holds. For positions 0 to 5 and 7 the
     * incoming convertView is ignored and a new view is inflated, so every bind starts from the
     * layout's own visibility. Because of that, a slot hidden on an earlier bind never needs to be
     * shown again. Positions above 7 skip every branch, and the incoming convertView is returned
     * as it was passed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 builds a three-book block. Each book has a cover, name, description, author,
        // word count and an optional label with a separator. Books beyond the third in the model's
        // list are not shown.
        if (position == 0) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_three_item, null);

            // A null entry gives an empty placeholder View, so the row has no content and no click
            // targets. A non-null entry must be a BookCityModuleModel.
            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            // The size checks below call lists.size() directly, so getLists() must return a list,
            // possibly empty. An empty list hides all three items and leaves only the column
            // title.
            final List<BookListModel> lists = model.getLists();
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(model.getColumn_name());

            TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
            TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
            TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
            TextView tv_book_text_size_1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
            TextView tv_book_type_1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);
            ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
            // Separator shown between the word count and the label. It is hidden together with the
            // label when a book has no label, so no separator is left with nothing after it.
            View v1 = convertView.findViewById(R.id.v1);
            LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);



            TextView tv_book_name_2 = (TextView) convertView.findViewById(R.id.tv_book_name_2);
            TextView tv_book_describe_2 = (TextView) convertView.findViewById(R.id.tv_book_describe_2);
            TextView tv_author_name_2 = (TextView) convertView.findViewById(R.id.tv_author_name_2);
            TextView tv_book_text_size_2 = (TextView) convertView.findViewById(R.id.tv_book_text_size_2);
            TextView tv_book_type_2 = (TextView) convertView.findViewById(R.id.tv_book_type_2);
            ImageView img_book_image_2 = (ImageView) convertView.findViewById(R.id.img_book_image_2);
            View v2 = convertView.findViewById(R.id.v2);
            LinearLayout ll_item_2 = (LinearLayout) convertView.findViewById(R.id.ll_item_2);


            TextView tv_book_name_3 = (TextView) convertView.findViewById(R.id.tv_book_name_3);
            TextView tv_book_describe_3 = (TextView) convertView.findViewById(R.id.tv_book_describe_3);
            TextView tv_author_name_3 = (TextView) convertView.findViewById(R.id.tv_author_name_3);
            TextView tv_book_text_size_3 = (TextView) convertView.findViewById(R.id.tv_book_text_size_3);
            TextView tv_book_type_3 = (TextView) convertView.findViewById(R.id.tv_book_type_3);
            ImageView img_book_image_3 = (ImageView) convertView.findViewById(R.id.img_book_image_3);
            View v3 = convertView.findViewById(R.id.v3);
            LinearLayout ll_item_3 = (LinearLayout) convertView.findViewById(R.id.ll_item_3);

            // Each slot k, counting from 1, is filled only when the list has at least k books. For
            // example, with 2 books, slots 1 and 2 get data and listeners, and ll_item_3 is set to
            // GONE.
            if (lists.size()>=1){
                tv_book_name_1.setText(lists.get(0).getNovel_name());
                tv_book_describe_1.setText(lists.get(0).getNovel_desc());
                tv_author_name_1.setText(lists.get(0).getAuthor_name());
                // Appends a fixed unit suffix to whatever getNumber_words returns. A value of 35
                // is shown as "35万字". A null value would be shown as "null万字", because Java string
                // concatenation turns null into "null".
                tv_book_text_size_1.setText(lists.get(0).getNumber_words()+"万字");
                // TextUtils.isEmpty is true for both null and "", so a missing label and a blank
                // label both hide the label view and its separator. Otherwise the label text is
                // set. No VISIBLE call is needed, because the view was just inflated.
                if (TextUtils.isEmpty(lists.get(0).getNovel_label())){
                    tv_book_type_1.setVisibility(View.GONE);
                    v1.setVisibility(View.GONE);
                }else{
                    tv_book_type_1.setText(lists.get(0).getNovel_label());
                }

                // Passes the context, the cover path from getNovel_litpic and the target ImageView
                // to GlideHelperUtil, which loads the image into that view.
                GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_image_1);

                // The listener captures the final list and a fixed index, so it reads whatever the
                // model's list holds at click time. If checkNotTourist() shows the login dialog, nothing
                // is recorded and no screen opens.
                ll_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }
                    }
                });

            }else{
                // With no first book, the whole first item is removed from the layout. Its
                // listener is never set.
                ll_item_1.setVisibility(View.GONE);
            }
            // Same pattern as slot 1, shifted to index 1. The same source tag is recorded for
            // every slot in this block, so the statistics cannot tell which slot was tapped.
            if (lists.size()>=2){
                tv_book_name_2.setText(lists.get(1).getNovel_name());
                tv_book_describe_2.setText(lists.get(1).getNovel_desc());
                tv_author_name_2.setText(lists.get(1).getAuthor_name());
                tv_book_text_size_2.setText(lists.get(1).getNumber_words() + "万字");
                if (TextUtils.isEmpty(lists.get(1).getNovel_label())) {
                    tv_book_type_2.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                } else {
                    tv_book_type_2.setText(lists.get(1).getNovel_label());
                }

                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_image_2);

                // The listener captures the final list and the fixed index 1. It reads whatever
                // the model's list holds at the moment of the click, not at bind time.
                ll_item_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }

                    }
                });
            }else{
                ll_item_2.setVisibility(View.GONE);
            }
            // The third slot needs at least 3 books. A list of exactly 3 fills every slot in this
            // block.
            if (lists.size()>=3){
                tv_book_name_3.setText(lists.get(2).getNovel_name());
                tv_book_describe_3.setText(lists.get(2).getNovel_desc());
                tv_author_name_3.setText(lists.get(2).getAuthor_name());

                tv_book_text_size_3.setText(lists.get(2).getNumber_words()+"万字");
                if (TextUtils.isEmpty(lists.get(2).getNovel_label())){
                    tv_book_type_3.setVisibility(View.GONE);
                    v3.setVisibility(View.GONE);
                }else{
                    tv_book_type_3.setText(lists.get(2).getNovel_label());
                }
                GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_image_3);

                ll_item_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }

                    }
                });
            }else{
                ll_item_3.setVisibility(View.GONE);
            }

        }else if (position==1){
            // Position 1 builds a six-cover grid in layout_list_one_item, each cover showing only
            // a book name. The "change" control is hidden, and the "more" control stays active.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_one_item, null);

            RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_change = (RelativeLayout) convertView.findViewById(R.id.rl_change);
            // layout_list_one_item is shared with positions 3 and 4. Each branch hides the
            // controls it does not use, and rl_change is one of them here.
            rl_change.setVisibility(View.GONE);

            RelativeLayout rl_book_item_one = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = (TextView) convertView.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = (ImageView) convertView.findViewById(R.id.img_book_cover_one);

            RelativeLayout rl_book_item_tow = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = (ImageView) convertView.findViewById(R.id.img_book_cover_tow);

            RelativeLayout rl_book_item_three = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = (TextView) convertView.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = (ImageView) convertView.findViewById(R.id.img_book_cover_three);

            RelativeLayout rl_book_item_four = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_four);
            TextView tv_book_name_four = (TextView) convertView.findViewById(R.id.tv_book_name_four);
            ImageView img_book_cover_four = (ImageView) convertView.findViewById(R.id.img_book_cover_four);

            RelativeLayout rl_book_item_five = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_five);
            TextView tv_book_name_five = (TextView) convertView.findViewById(R.id.tv_book_name_five);
            ImageView img_book_cover_five = (ImageView) convertView.findViewById(R.id.img_book_cover_five);

            RelativeLayout rl_book_item_six = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_six);
            TextView tv_book_name_six = (TextView) convertView.findViewById(R.id.tv_book_name_six);
            ImageView img_book_cover_six = (ImageView) convertView.findViewById(R.id.img_book_cover_six);

            // Unlike position 0, this branch looks up all the views before the null check. A null
            // entry still returns an empty View, and the inflated layout is not used.
            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> lists = model.getLists();
            // The "more" control is wired even when the model's list is empty. A tap can still
            // open the full list, as long as checkNotTourist passes.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNotTourist()) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrwgd");
                        // Opens the full book list, passing the fixed value 11 and the column name
                        // as shown in this row's title. The fixed value does not depend on the
                        // model, so the same value is sent whatever data sits at position 1.
                        BookListActivity.launchBookListActivity(mContext,11, model.getColumn_name());
                    }
                }
            });

            // The six cover slots follow the same rule as the detailed block: slot k needs at
            // least k books, and empty slots are set to GONE. For example, 4 books fill slots one
            // to four and hide slots five and six.
            if (lists.size()>=1){
                tv_book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one);

                // Uses a different source tag from the "more" control above. Opening a book and
                // opening the full list are recorded separately.
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_one.setVisibility(View.GONE);
            }
            if (lists.size()>=2){
                tv_book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_tow.setVisibility(View.GONE);
            }
            if (lists.size()>=3){
                tv_book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_three.setVisibility(View.GONE);
            }
            if (lists.size()>=4){
                tv_book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four);
                rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_four.setVisibility(View.GONE);
            }
            if (lists.size()>=5){
                tv_book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five);
                rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_five.setVisibility(View.GONE);
            }
            // The sixth slot needs at least 6 books. Any books after the sixth are never
            // displayed.
            if (lists.size()>=6){
                tv_book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six);
                rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_six.setVisibility(View.GONE);
            }


        }else if (position==2){
            // Position 2 builds a text-only list of up to five books, each row showing a name and
            // a description, with no covers. The top line and the "more" control are hidden.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_tow_item, null);

            LinearLayout ll_top_line = (LinearLayout) convertView.findViewById(R.id.ll_top_line);
            // This layout's top line is not used here, so it is removed before any data is bound.
            ll_top_line.setVisibility(View.GONE);

            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            LinearLayout ll_line_one = (LinearLayout) convertView.findViewById(R.id.ll_line_one);
            TextView tv_name_one = (TextView) convertView.findViewById(R.id.tv_name_one);
            TextView tv_detail_one = (TextView) convertView.findViewById(R.id.tv_detail_one);
            LinearLayout ll_line_tow = (LinearLayout) convertView.findViewById(R.id.ll_line_tow);
            TextView tv_name_tow = (TextView) convertView.findViewById(R.id.tv_name_tow);
            TextView tv_detail_tow = (TextView) convertView.findViewById(R.id.tv_detail_tow);
            LinearLayout ll_line_three = (LinearLayout) convertView.findViewById(R.id.ll_line_three);
            TextView tv_name_three = (TextView) convertView.findViewById(R.id.tv_name_three);
            TextView tv_detail_three = (TextView) convertView.findViewById(R.id.tv_detail_three);
            LinearLayout ll_line_four = (LinearLayout) convertView.findViewById(R.id.ll_line_four);
            TextView tv_name_four = (TextView) convertView.findViewById(R.id.tv_name_four);
            TextView tv_detail_four = (TextView) convertView.findViewById(R.id.tv_detail_four);
            View view_four = convertView.findViewById(R.id.view_four);
            LinearLayout ll_line_five = (LinearLayout) convertView.findViewById(R.id.ll_line_five);
            TextView tv_name_five = (TextView) convertView.findViewById(R.id.tv_name_five);
            TextView tv_detail_five = (TextView) convertView.findViewById(R.id.tv_detail_five);
            View view_five = convertView.findViewById(R.id.view_five);

            // A null entry returns an empty View before the title is set, so none of the views
            // looked up above are shown.
            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> lists = model.getLists();

            // Rows one to three are hidden only when a book is missing. Their visibility is never
            // set to VISIBLE, so when a book is present they show as the layout defines them.
            if (lists.size()>=1){
                tv_name_one.setText(lists.get(0).getNovel_name());
                tv_detail_one.setText(lists.get(0).getNovel_desc());

                ll_line_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_one.setVisibility(View.GONE);
            }
            if (lists.size()>=2){
                tv_name_tow.setText(lists.get(1).getNovel_name());
                tv_detail_tow.setText(lists.get(1).getNovel_desc());

                ll_line_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_tow.setVisibility(View.GONE);
            }
            if (lists.size()>=3){
                tv_name_three.setText(lists.get(2).getNovel_name());
                tv_detail_three.setText(lists.get(2).getNovel_desc());
                ll_line_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_three.setVisibility(View.GONE);
            }
            // Rows four and five are set to VISIBLE, together with their dividers view_four and
            // view_five, only when a fourth or fifth book exists. With 4 books, row four and
            // view_four are shown and row five is set to GONE. In that case view_five keeps the
            // visibility the layout gives it.
            if (lists.size()>=4){
                ll_line_four.setVisibility(View.VISIBLE);
                view_four.setVisibility(View.VISIBLE);
                tv_name_four.setText(lists.get(3).getNovel_name());
                tv_detail_four.setText(lists.get(3).getNovel_desc());
                ll_line_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_four.setVisibility(View.GONE);
            }
            // The fifth row needs at least 5 books. Books after the fifth are not shown in this
            // text list.
            if (lists.size()>=5){
                ll_line_five.setVisibility(View.VISIBLE);
                view_five.setVisibility(View.VISIBLE);
                tv_name_five.setText(lists.get(4).getNovel_name());
                tv_detail_five.setText(lists.get(4).getNovel_desc());
                ll_line_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_five.setVisibility(View.GONE);
            }

        }else if (position==3){
            // Position 3 builds a six-cover grid with a countdown in its header. The "more"
            // control is hidden and the time area is shown.
            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            if (model == null) {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
            } else {
                // Treats getEnd_time as seconds and converts it to milliseconds by appending three
                // zeros to its text. An end time of 90 becomes "90000", which parses to 90000 ms.
                // Text that is not a plain integer makes Long.parseLong throw
                // NumberFormatException.
                long endTime = Long.parseLong(model.getEnd_time() + "000");//结束时间（秒转毫秒）
                // Remaining time in milliseconds, measured against the device clock when the row
                // is bound. If the end time is 5000 ms after now, t is 5000. An end time already
                // in the past gives a negative t.
                long t = endTime - System.currentTimeMillis();//结束时间减去当前时间

                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.layout_list_one_item, null);

                RelativeLayout rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
                // Shows the countdown area, which the other rows using layout_list_one_item leave
                // alone.
                rl_time.setVisibility(View.VISIBLE);
                RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
                rl_more.setVisibility(View.GONE);
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                final TextView tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
                tv_title.setText(model.getColumn_name());
                // Before a new countdown starts, the one from the previous bind is cancelled. The
                // list view can bind position 3 many times while scrolling, and this keeps only
                // the newest countdown in the field.
                if (mCouterdown != null) {
                    mCouterdown.cancel();
                }
                // Built with the remaining time t and 1000 as its second argument. Each onTick
                // writes the value toClock gives for the remaining milliseconds into this row's
                // tv_count_down.
                Couterdown couterdown = new Couterdown(t, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // tv_count_down is final and is captured here, so each countdown always
                        // updates the view it was built with, even after the list has moved on to
                        // a newer view for this row.
                        tv_count_down.setText(toClock(millisUntilFinished));
                    }
                    @Override
                    public String toClock(long millis) {
                        return super.toClock(millis);
                    }
                };
                // Starting it before the reference is stored is fine: the stored countdown is
                // already running, and the next bind of position 3 cancels it.
                couterdown.start();
                // From here on, this countdown is the one the next bind of position 3 will cancel.
                mCouterdown = couterdown;


                RelativeLayout rl_book_item_one = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_one);
                TextView tv_book_name_one = (TextView) convertView.findViewById(R.id.tv_book_name_one);
                ImageView img_book_cover_one = (ImageView) convertView.findViewById(R.id.img_book_cover_one);

                RelativeLayout rl_book_item_tow = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_tow);
                TextView tv_book_name_tow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
                ImageView img_book_cover_tow = (ImageView) convertView.findViewById(R.id.img_book_cover_tow);

                RelativeLayout rl_book_item_three = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_three);
                TextView tv_book_name_three = (TextView) convertView.findViewById(R.id.tv_book_name_three);
                ImageView img_book_cover_three = (ImageView) convertView.findViewById(R.id.img_book_cover_three);

                RelativeLayout rl_book_item_four = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_four);
                TextView tv_book_name_four = (TextView) convertView.findViewById(R.id.tv_book_name_four);
                ImageView img_book_cover_four = (ImageView) convertView.findViewById(R.id.img_book_cover_four);

                RelativeLayout rl_book_item_five = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_five);
                TextView tv_book_name_five = (TextView) convertView.findViewById(R.id.tv_book_name_five);
                ImageView img_book_cover_five = (ImageView) convertView.findViewById(R.id.img_book_cover_five);

                RelativeLayout rl_book_item_six = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_six);
                TextView tv_book_name_six = (TextView) convertView.findViewById(R.id.tv_book_name_six);
                ImageView img_book_cover_six = (ImageView) convertView.findViewById(R.id.img_book_cover_six);

                // getLists is read only after the countdown has started. A missing list would
                // throw here, after the countdown is already running.
                final List<BookListModel> lists = model.getLists();
                // Same six-slot rule as position 1: slot k is filled when there are at least k
                // books and hidden otherwise.
                if (lists.size() >= 1) {
                    tv_book_name_one.setText(lists.get(0).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);

                    rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                // This row's own source tag is recorded for all six covers, so
                                // taps here are told apart from the other grids in statistics.
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_one.setVisibility(View.GONE);
                }
                if (lists.size() >= 2) {
                    tv_book_name_tow.setText(lists.get(1).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_cover_tow);
                    rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_tow.setVisibility(View.GONE);
                }
                if (lists.size() >= 3) {
                    tv_book_name_three.setText(lists.get(2).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_cover_three);
                    rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_three.setVisibility(View.GONE);
                }
                if (lists.size() >= 4) {
                    tv_book_name_four.setText(lists.get(3).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), img_book_cover_four);
                    rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_four.setVisibility(View.GONE);
                }
                if (lists.size() >= 5) {
                    tv_book_name_five.setText(lists.get(4).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), img_book_cover_five);
                    rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_five.setVisibility(View.GONE);
                }
                if (lists.size() >= 6) {
                    tv_book_name_six.setText(lists.get(5).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), img_book_cover_six);
                    rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNotTourist()) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
                                NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                            }
                        }
                    });
                } else {
                    rl_book_item_six.setVisibility(View.GONE);
                }
            }

        }else if (position==4){
            // Position 4 builds a six-cover grid with a title only. Both the "more" and the
            // "change" controls are hidden.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            // Hidden before the model is read, so a tap on this row can never open the full list.
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_change = (RelativeLayout) convertView.findViewById(R.id.rl_change);
            rl_change.setVisibility(View.GONE);

            RelativeLayout rl_book_item_one = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = (TextView) convertView.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = (ImageView) convertView.findViewById(R.id.img_book_cover_one);

            RelativeLayout rl_book_item_tow = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = (ImageView) convertView.findViewById(R.id.img_book_cover_tow);

            RelativeLayout rl_book_item_three = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = (TextView) convertView.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = (ImageView) convertView.findViewById(R.id.img_book_cover_three);

            RelativeLayout rl_book_item_four = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_four);
            TextView tv_book_name_four = (TextView) convertView.findViewById(R.id.tv_book_name_four);
            ImageView img_book_cover_four = (ImageView) convertView.findViewById(R.id.img_book_cover_four);

            RelativeLayout rl_book_item_five = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_five);
            TextView tv_book_name_five = (TextView) convertView.findViewById(R.id.tv_book_name_five);
            ImageView img_book_cover_five = (ImageView) convertView.findViewById(R.id.img_book_cover_five);

            RelativeLayout rl_book_item_six = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_six);
            TextView tv_book_name_six = (TextView) convertView.findViewById(R.id.tv_book_name_six);
            ImageView img_book_cover_six = (ImageView) convertView.findViewById(R.id.img_book_cover_six);

            // A null entry returns an empty View, and the title and six slots above are never
            // shown.
            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> lists = model.getLists();
            // Same slot rule as the other grids: 0 books hide all six covers, and 6 or more fill
            // all of them.
            if (lists.size()>=1){
                tv_book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one);
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_one.setVisibility(View.GONE);
            }
            if (lists.size()>=2){
                tv_book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_tow.setVisibility(View.GONE);
            }
            if (lists.size()>=3){
                tv_book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_three.setVisibility(View.GONE);
            }
            if (lists.size()>=4){
                tv_book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four);
                rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_four.setVisibility(View.GONE);
            }
            if (lists.size()>=5){
                tv_book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five);
                rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_five.setVisibility(View.GONE);
            }
            if (lists.size()>=6){
                tv_book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six);
                rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_six.setVisibility(View.GONE);
            }


        }else if (position==5){
            // Position 5 builds a mixed block: one detailed item followed by three plain covers.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_four_item, null);


            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
            ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
            TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
            TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
            TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
            TextView tv_book_text_size_1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
            // Separator next to this block's single label. It is hidden together with
            // tv_book_type_1 when the first book has no label.
            View v = convertView.findViewById(R.id.v);
            TextView tv_book_type_1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);

            RelativeLayout rl_book_item_one = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = (TextView) convertView.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = (ImageView) convertView.findViewById(R.id.img_book_cover_one);

            RelativeLayout rl_book_item_tow = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = (ImageView) convertView.findViewById(R.id.img_book_cover_tow);

            RelativeLayout rl_book_item_three = (RelativeLayout) convertView.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = (TextView) convertView.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = (ImageView) convertView.findViewById(R.id.img_book_cover_three);


            final BookCityModuleModel model= (BookCityModuleModel) datas.get(position);
            if (model==null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> lists = model.getLists();
            // The first book goes into the detailed item. With an empty list, ll_item_1 is hidden,
            // and so is each cover below.
            if (lists.size()>=1){
                GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_image_1);
                tv_book_name_1.setText(lists.get(0).getNovel_name());
                tv_book_describe_1.setText(lists.get(0).getNovel_desc());
                tv_author_name_1.setText(lists.get(0).getAuthor_name());
                tv_book_text_size_1.setText(lists.get(0).getNumber_words()+"万字");
                // Handles a missing label the same way as position 0: null and "" both hide the
                // label and its separator.
                if (TextUtils.isEmpty(lists.get(0).getNovel_label())){
                    v.setVisibility(View.GONE);
                    tv_book_type_1.setVisibility(View.GONE);
                }else{
                    tv_book_type_1.setText(lists.get(0).getNovel_label());
                }
                ll_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }

                    }
                });
            }else{
                ll_item_1.setVisibility(View.GONE);
            }
            // The covers take books shifted by one. Cover one shows index 1, cover two index 2 and
            // cover three index 3. For example, with 3 books, ll_item_1 shows book 0, covers one
            // and two show books 1 and 2, and cover three is hidden.
            if (lists.size()>=2){
                tv_book_name_one.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_one);
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }

                    }
                });
            }else{
                rl_book_item_one.setVisibility(View.GONE);
            }
            // Cover two needs at least 3 books, because it shows index 2.
            if (lists.size()>=3){
                tv_book_name_tow.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_tow.setVisibility(View.GONE);
            }
            // Cover three needs at least 4 books. So this block shows at most 4 books in total.
            if (lists.size()>=4){
                tv_book_name_three.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                        }
                    }
                });
            }else{
                rl_book_item_three.setVisibility(View.GONE);
            }


        }else if (position==6){
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            mInflater.inflate(R.layout.layout_list_five_item, null);
            return new View(mContext);

        }else if (position==7){
            // Position 7 builds one detailed item followed by three text lines with a name and a
            // description.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_list_six_item, null);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
            ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
            TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
            TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
            TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
            // Separator before the label. It is hidden along with tv_book_type_1 when the first
            // book's label is null or empty.
            View v = convertView.findViewById(R.id.v);
            TextView tv_book_text_size_1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
            TextView tv_book_type_1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);

            LinearLayout ll_line_one = (LinearLayout) convertView.findViewById(R.id.ll_line_one);
            TextView tv_name_one = (TextView) convertView.findViewById(R.id.tv_name_one);
            TextView tv_detail_one = (TextView) convertView.findViewById(R.id.tv_detail_one);
            LinearLayout ll_line_tow = (LinearLayout) convertView.findViewById(R.id.ll_line_tow);
            TextView tv_name_tow = (TextView) convertView.findViewById(R.id.tv_name_tow);
            TextView tv_detail_tow = (TextView) convertView.findViewById(R.id.tv_detail_tow);
            LinearLayout ll_line_three = (LinearLayout) convertView.findViewById(R.id.ll_line_three);
            TextView tv_name_three = (TextView) convertView.findViewById(R.id.tv_name_three);
            TextView tv_detail_three = (TextView) convertView.findViewById(R.id.tv_detail_three);

            // Same rule as the other positions: a null entry gives an empty View. Any other
            // non-null entry must be a BookCityModuleModel.
            final BookCityModuleModel  moduleModel=  (BookCityModuleModel) datas.get(position);
            if (moduleModel==null){
                return new View(mContext);
            }
            // The list is read before the title is set. Every slot below depends on its size.
            final List<BookListModel> lists =moduleModel.getLists();
            tv_title.setText(moduleModel.getColumn_name());
            // Book 0 fills the detailed item. With no books, ll_item_1 and all three text lines
            // are hidden, and only the title is shown.
            if (lists.size()>=1){
                GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_image_1);
                tv_book_name_1.setText(lists.get(0).getNovel_name());
                tv_book_describe_1.setText(lists.get(0).getNovel_desc());

                tv_author_name_1.setText(lists.get(0).getAuthor_name());
                tv_book_text_size_1.setText(lists.get(0).getNumber_words()+"万字");
                if (TextUtils.isEmpty(lists.get(0).getNovel_label())){
                    v.setVisibility(View.GONE);
                    tv_book_type_1.setVisibility(View.GONE);
                }else{
                    tv_book_type_1.setText(lists.get(0).getNovel_label());
                }

                ll_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                        }

                    }
                });
            }else{
                ll_item_1.setVisibility(View.GONE);
            }

            // The text lines take books shifted by one: line one shows index 1, line two index 2,
            // and line three index 3.
            if (lists.size()>=2){
                tv_name_one.setText(lists.get(1).getNovel_name());
                tv_detail_one.setText(lists.get(1).getNovel_desc());
                ll_line_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_one.setVisibility(View.GONE);
            }
            if (lists.size()>=3){
                tv_name_tow.setText(lists.get(2).getNovel_name());
                tv_detail_tow.setText(lists.get(2).getNovel_desc());
                ll_line_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_tow.setVisibility(View.GONE);
            }
            // The third text line needs at least 4 books, so this block shows at most 4 books in
            // total.
            if (lists.size()>=4){
                tv_name_three.setText(lists.get(3).getNovel_name());
                tv_detail_three.setText(lists.get(3).getNovel_desc());
                ll_line_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNotTourist()) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                        }
                    }
                });
            }else{
                ll_line_three.setVisibility(View.GONE);
            }

        }

        // Returns the view inflated in the branch above. For a position above 7 no branch runs,
        // and this is the convertView that was passed in.
        return convertView;
    }

    /**
     * Shared click handler for the four category entries. Its switch matches only ll_city,
     * ll_erotica, ll_over and ll_free_charge, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        // The guest check runs before the switch. A guest sees the login dialog instead of the
        // toast, whichever id was tapped.
        if (checkNotTourist()) {
            // Each matched id shows a fixed toast text, and nothing else happens.
            switch (v.getId()) {
                case R.id.ll_city:
                    Tools.showToast("城市");
                    break;
                case R.id.ll_erotica:
                    Tools.showToast("现代言情");
                    break;
                case R.id.ll_over:
                    Tools.showToast("完本");
                    break;
                case R.id.ll_free_charge:
                    Tools.showToast("免费");
                    break;
            }
        }
    }

    /**
     * 游客（类型为 "5"）时弹出微信登录提示并返回 false，否则返回 true
     */
    public boolean checkNotTourist() {
        // When there is no user info yet (userInfoModel is null), the check passes and the action
        // goes ahead. Only a loaded model whose getType() equals the string "5" blocks it. Every
        // call that blocks builds and shows a new dialog.
        if (MainActivity.userInfoModel != null && MainActivity.userInfoModel.getType().equals("5")) {
            // A new dialog is made on each blocked tap, using the adapter's context and a bottom
            // dialog style.
            final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
            dialog.setContentView(R.layout.layout_wechat_alert_dialog);
            // tv_clean only closes the dialog. The blocked action is not run again afterwards.
            dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // tv_updates asks for WeChat authorization and then closes the dialog. Whatever the
            // result, the tap that opened the dialog has already returned false.
            dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the snsapi_userinfo scope in the authorization request. The state
                    // value is sent with the request as written here.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test_neng";
                    // Sends the request through the WeChat API object held statically in
                    // MyApplication. The reply is handled outside this adapter.
                    MyApplication.iwxapi.sendReq(req);
                    dialog.dismiss();
                }
            });
            // show() does not block. The method returns right away, and the dialog stays on screen
            // until one of its two buttons dismisses it.
            dialog.show();
            // Returning false makes every caller skip both its statistics call and its navigation,
            // so a guest leaves no source tag behind.
            return false;
        }

        // Reached when userInfoModel is null or its type is anything other than "5". The caller
        // then records its source and opens its screen.
        return true;
    }
}
