/*
 * Builds a fixed six-row home list from a mixed data list in which each index has its own layout
 * and element type. Row 0 holds a banner with category shortcuts. Rows 1 and 2 are six-book grids
 * with a refresh button, row 3 is an empty placeholder, row 4 is a timed free section with a
 * countdown, and row 5 is a three-book list with details. setData replaces the data and asks the
 * list to redraw, and getView rebuilds each row from scratch, binding handlers that open detail,
 * list, web or ranking screens. Book, banner and shortcut taps pass through checkNotTourist, and
 * the adapter keeps only the data list and the row 4 counter between calls.
 */
package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookListActivity;
import com.zalratec.xdkk.ydq.app.activity.FreeChargeActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.RankingActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookCityMoudelRefshEvent;
import com.zalratec.xdkk.ydq.app.model.BannerModel;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.zalratec.xdkk.ydq.app.util.Couterdown;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.view.BannerLayout;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页適配器
 */

public class HomeListAdapter extends BaseAdapter implements View.OnClickListener,BannerLayout.OnBannerItemClickListener{

    /**
     * Used to inflate every row, load cover images, build the login dialog and start each target
     * screen.
     */
    private Context mContext;
    /**
     * Row data addressed by fixed index rather than a uniform list. Index 0 must hold a List of
     * BannerModel, and indexes 1, 2, 4 and 5 must hold a BookCityModuleModel. getView never reads
     * index 3. getView and onItemClick cast by index, so an element of the wrong type throws
     * ClassCastException when that row is built or the banner is tapped.
     */
    private List<Object> datas;
    /**
     * The single countdown for row 4. It is kept across getView calls so that a rebuild can cancel
     * the previous counter before starting a new one, and it stays null until row 4 is first
     * built.
     */
    private Couterdown couterdown;
    private int x,y;
    private int x1,y1;
    private int x2,y2;
    private int x3,y3;
    private int x5,y5;
    private int x6,y6;
    private String tv_a = "";

    /**
     * Starts with an empty list, so getCount is 0 and no row is built until setData supplies data.
     */
    public HomeListAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
    }

    /**
     * Replaces the contents rather than appending, because the list is cleared first. The
     * references are added into the adapter's own ArrayList, so later adds or removes on the
     * caller's list don't reach the adapter. notifyDataSetChanged then makes the list view ask for
     * its rows again.
     */
    public void setData(List<Object> data){
        datas.clear();
        // Null or empty input leaves the adapter empty after the clear above, and the view is
        // still notified.
        if (data == null || data.size()==0) {
        }else {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }


    /**
     * The list is assigned once in the constructor and never replaced, so the count is the number
     * of elements passed to the last setData. Positions 6 and up match no branch in getView.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (datas != null){
            count = datas.size();
        }
        return count;
    }

    /**
     * Returns the raw element, whose type depends on the position (see datas). An index outside 0
     * to count-1 throws IndexOutOfBoundsException from the list.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        if (datas != null) {
            item = datas.get(position);
        }
        return item;
    }

    /**
     * The position itself is the id, so an id names a slot in the layout and not a particular book
     * or module.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the row by position alone, not by item type. Each branch inflates a fresh layout and
     * overwrites convertView, so recycled views are never reused. Every time a row comes back on
     * screen, its click listeners and, for row 4, its countdown are rebuilt. A null model at rows
     * 1, 2, 4 or 5 gives an empty placeholder View. Positions above 5 match no branch and return
     * the convertView passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Row 0: the banner and the five category shortcuts share one layout.
      if (position == 0){
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          // Inflating with a null parent means the inflater does not apply layout params from the
          // XML root.
          convertView = mInflater.inflate(R.layout.layout_home_top_item, null);
          BannerLayout bannerLayout = (BannerLayout) convertView.findViewById(R.id.bl_banner);
          LinearLayout ll_city = (LinearLayout) convertView.findViewById(R.id.ll_city);
          LinearLayout ll_erotica = (LinearLayout) convertView.findViewById(R.id.ll_erotica);
          LinearLayout ll_over = (LinearLayout) convertView.findViewById(R.id.ll_over);
          LinearLayout ll_free_charge = (LinearLayout) convertView.findViewById(R.id.ll_free_charge);
          LinearLayout ll_ranking = (LinearLayout) convertView.findViewById(R.id.ll_ranking);
          // All five shortcuts share this adapter's onClick, which tells them apart by view id.
          ll_city.setOnClickListener(this);
          ll_erotica.setOnClickListener(this);
          ll_over.setOnClickListener(this);
          ll_free_charge.setOnClickListener(this);
          ll_ranking.setOnClickListener(this);
          // Unchecked cast: index 0 must hold a List of BannerModel, or this line throws
          // ClassCastException.
          List<BannerModel> modelList = (List<BannerModel>) datas.get(position);
          // An empty or null banner list hides only the banner, so the category shortcuts
          // inflated above stay visible.
          if (modelList == null||modelList.size()<=0)
          {
              bannerLayout.setVisibility(View.GONE);
          } else
          {
              // Only the image URLs go to the banner, in the same order as the model list.
              // onItemClick can therefore map a tapped index straight back: tapping the third
              // image gives position 2, which reads modelList entry 2.
              List<String> urls = new ArrayList<>();
              for (BannerModel bannerModel : modelList) {
                  urls.add(bannerModel.getBanner_litpic());
              }
              bannerLayout.setViewUrls(urls);
              // The tap listener is attached only when there are banners to show.
              bannerLayout.setOnBannerItemClickListener(this);
          }
      }else if (position == 1){
          // Row 1: a six-cover grid with a change button in place of the more link. Its book taps
          // are tagged "ycns" for the statistics util before NovelInfoActivity opens.
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
          RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
          // layout_list_one_item serves rows 1, 2 and 4, and only row 4 shows the more link, so it
          // is hidden here.
          rl_more.setVisibility(View.GONE);
          TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
          final RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
          final ImageView iv_change_img = (ImageView)convertView.findViewById(R.id.iv_change_img);
          rl_change.setVisibility(View.VISIBLE);

          final RelativeLayout rl_book_item_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
          TextView tv_book_name_one = (TextView)convertView.findViewById(R.id.tv_book_name_one);
          ImageView img_book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

          final RelativeLayout rl_book_item_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
          TextView tv_book_name_tow = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
          ImageView img_book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

          final RelativeLayout rl_book_item_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
          TextView tv_book_name_three = (TextView)convertView.findViewById(R.id.tv_book_name_three);
          ImageView img_book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

          final RelativeLayout rl_book_item_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
          TextView tv_book_name_four = (TextView)convertView.findViewById(R.id.tv_book_name_four);
          ImageView img_book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

          final RelativeLayout rl_book_item_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
          TextView tv_book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
          ImageView img_book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

          final RelativeLayout rl_book_item_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
          TextView tv_book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
          ImageView img_book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);

          // Unchecked cast. A null model returns an empty View early, discarding the layout
          // inflated above.
          final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
          if (model == null) {
              return new View(mContext);
          }
          // The column name comes from the module model, so the title changes whenever the data
          // for index 1 does.
          tv_title.setText(model.getColumn_name());

          //书籍信息
          final List<BookListModel> lists = model.getLists();

          // The button does not reload anything itself. It posts an event carrying row id 1 and
          // the module's total page count, and subscribers registered on the default EventBus
          // decide what to fetch.
          rl_change.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Each tap loads its own Animation, so every row's refresh event is posted when
                  // its own animation ends.
                  final Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                  iv_change_img.startAnimation(rotate);
                  rotate.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {
                      }
                      @Override
                      public void onAnimationEnd(Animation animation) {
                          // model is the instance captured when this row was built, so the page
                          // count sent is the one from the data that built it.
                          EventBus.getDefault().post(new BookCityMoudelRefshEvent(1,model.getTotal_pages()));
                      }

                      @Override
                      public void onAnimationRepeat(Animation animation) {

                      }
                  });
              }
          });

          // Each of the six slots is filled only if the list reaches its index, and is hidden
          // otherwise. For example, four books fill slots one to four and hide five and six. Books
          // past the sixth are not shown. getLists() must not return null here, since size() is
          // called on it with no check.
          if (lists.size() >= 1) {
              tv_book_name_one.setText(lists.get(0).getNovel_name());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
              // The listener reads lists.get(0) at tap time, from the list object captured when
              // the row was built.
              rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // The source is set before the launch, so the statistics util already holds
                      // "ycns" when NovelInfoActivity starts. When checkNotTourist returns false,
                      // neither step runs.
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                      }
                  }
              });
          } else {
              // Hiding the empty slot keeps its placeholder cover and name out of the grid.
              rl_book_item_one.setVisibility(View.GONE);
          }
          if (lists.size() >= 2) {
              tv_book_name_tow.setText(lists.get(1).getNovel_name());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_cover_tow);
              rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                      }
                  }
              });
          } else {
              rl_book_item_six.setVisibility(View.GONE);
          }
      }else if (position == 2){
          // Row 2 is built the same way as row 1. It sends row id 2 in its refresh event and tags
          // its six slots with "ycgirl" as the statistics source.
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
          RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
          rl_more.setVisibility(View.GONE);
          TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);

          final RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
          final ImageView iv_change_img = (ImageView)convertView.findViewById(R.id.iv_change_img);
          rl_change.setVisibility(View.VISIBLE);

          final RelativeLayout rl_book_item_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
          TextView tv_book_name_one = (TextView)convertView.findViewById(R.id.tv_book_name_one);
          ImageView img_book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

          final RelativeLayout rl_book_item_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
          TextView tv_book_name_tow = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
          ImageView img_book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

          final RelativeLayout rl_book_item_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
          TextView tv_book_name_three = (TextView)convertView.findViewById(R.id.tv_book_name_three);
          ImageView img_book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

          final RelativeLayout rl_book_item_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
          TextView tv_book_name_four = (TextView)convertView.findViewById(R.id.tv_book_name_four);
          ImageView img_book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

          final RelativeLayout rl_book_item_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
          TextView tv_book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
          ImageView img_book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

          final RelativeLayout rl_book_item_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
          TextView tv_book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
          ImageView img_book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
          // Unchecked cast. As in row 1, a null model is caught below and replaced by an empty
          // View.
          final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);

          if (model == null) {
              return new View(mContext);
          }
          tv_title.setText(model.getColumn_name());
          //书籍信息
          final List<BookListModel> lists = model.getLists();

          rl_change.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  final Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                  iv_change_img.startAnimation(rotate);
                  rotate.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {

                      }

                      @Override
                      public void onAnimationEnd(Animation animation) {
                          // Row id 2 lets subscribers tell that this row, not row 1, asked for the
                          // refresh.
                          EventBus.getDefault().post(new BookCityMoudelRefshEvent(2,model.getTotal_pages()));
                      }

                      @Override
                      public void onAnimationRepeat(Animation animation) {

                      }
                  });
              }
          });
          // Same slot rule as row 1: a slot is shown only if the list reaches its index, and
          // getLists() must not return null.
          if (lists.size() >= 1) {
              tv_book_name_one.setText(lists.get(0).getNovel_name());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
              rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                      }
                  }
              });
          } else {
              rl_book_item_six.setVisibility(View.GONE);
          }

      }else if (position == 3)
      {
          // Row 3: the hot-tag layout is inflated and then dropped, and an empty View is returned,
          // so none of that layout's content appears.
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          mInflater.inflate(R.layout.layout_home_hot_tag_item, null);
          return new View(mContext);
      }else if (position == 4){

          // Row 4 reads its model before inflating, so a null model returns early without
          // inflating anything.
          final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
          if (model == null) {
              return new View(mContext);
          }
          // Appending "000" to the string multiplies the value by 1000, treating end_time as
          // seconds; for example, "1500" becomes 1500000 ms. A null end_time becomes "null000",
          // and that or any other non-numeric value makes parseLong throw NumberFormatException.
          long endTime = Long.parseLong(model.getEnd_time() + "000");
          // Remaining time in milliseconds. Once the end time has passed, this is zero or
          // negative, and it is passed to the counter as is.
          long t = endTime - System.currentTimeMillis();
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
          // Of the three rows that use this layout, only this one makes the time bar visible and
          // sets its label text.
          RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
          TextView tv = (TextView)convertView.findViewById(R.id.tv);
          tv.setText(R.string.more_book_no_money);
          rl_time.setVisibility(View.VISIBLE);
          RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
          rl_more.setVisibility(View.VISIBLE);
          // The more link opens FreeChargeActivity directly, without the checkNotTourist gate used
          // by the book slots.
          rl_more.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent free = new Intent(mContext, FreeChargeActivity.class);
                  mContext.startActivity(free);
              }
          });
          TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
          final TextView tv_count_down = (TextView)convertView.findViewById(R.id.tv_count_down);
          tv_title.setText(model.getColumn_name());

          // A new counter is created and started every time this row is built, and the one from
          // an earlier build is cancelled first. onTick gets the remaining milliseconds, which
          // toClock formats for tv_count_down.
          if (couterdown != null) {
              couterdown.cancel();
          }
          // The counter counts down from t in 1000 ms steps. Its tick callback writes into the
          // tv_count_down captured from this build, not into any later rebuild of the row.
          couterdown = new Couterdown(t,1000){
              @Override
              public void onTick(long millisUntilFinished) {
                  tv_count_down.setText(toClock(millisUntilFinished));
              }

              @Override
              public String toClock(long millis) {
                  return super.toClock(millis);
              }
          };
          // Started only after any earlier counter held in the field has been cancelled, so this
          // adapter keeps one live counter at a time.
          couterdown.start();
          RelativeLayout rl_book_item_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
          TextView tv_book_name_one = (TextView)convertView.findViewById(R.id.tv_book_name_one);
          ImageView img_book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

          RelativeLayout rl_book_item_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
          TextView tv_book_name_tow = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
          ImageView img_book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

          RelativeLayout rl_book_item_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
          TextView tv_book_name_three = (TextView)convertView.findViewById(R.id.tv_book_name_three);
          ImageView img_book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

          RelativeLayout rl_book_item_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
          TextView tv_book_name_four = (TextView)convertView.findViewById(R.id.tv_book_name_four);
          ImageView img_book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

          RelativeLayout rl_book_item_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
          TextView tv_book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
          ImageView img_book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

          RelativeLayout rl_book_item_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
          TextView tv_book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
          ImageView img_book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
          //书籍信息
          final List<BookListModel> lists = model.getLists();
          // Same six-slot rule as rows 1 and 2, with "syjrxm" as the statistics source. This row
          // has no change button.
          if (lists.size() >= 1) {
              tv_book_name_one.setText(lists.get(0).getNovel_name());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
              rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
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
                      if(checkNotTourist()) {
                          UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                      }
                  }
              });
          } else {
              rl_book_item_six.setVisibility(View.GONE);
          }
      }else if (position == 5){

          // Row 5 uses layout_list_three_item, showing up to three books, each with name,
          // description, author, word count and label. Its taps set no statistics source before
          // opening NovelInfoActivity.
          LayoutInflater mInflater = LayoutInflater.from(mContext);
          convertView = mInflater.inflate(R.layout.layout_list_three_item, null);

          // Unchecked cast. A null model returns an empty View, discarding the layout inflated
          // just above.
          final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
          if (model == null) {
              return new View(mContext);
          }
          //书籍信息
          final List<BookListModel> lists = model.getLists();

          TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
          tv_title.setText(model.getColumn_name());

          TextView tv_book_name_1 = (TextView)convertView.findViewById(R.id.tv_book_name_1);//1
          TextView tv_book_describe_1 = (TextView)convertView.findViewById(R.id.tv_book_describe_1);
          TextView tv_author_name_1 = (TextView)convertView.findViewById(R.id.tv_author_name_1);
          TextView tv_book_text_size_1 = (TextView)convertView.findViewById(R.id.tv_book_text_size_1);
          TextView tv_book_type_1 = (TextView)convertView.findViewById(R.id.tv_book_type_1);
          ImageView img_book_image_1 = (ImageView)convertView.findViewById(R.id.img_book_image_1);
          LinearLayout ll_item_1 = (LinearLayout)convertView.findViewById(R.id.ll_item_1);

          TextView tv_book_name_2 = (TextView)convertView.findViewById(R.id.tv_book_name_2);//2
          TextView tv_book_describe_2 = (TextView)convertView.findViewById(R.id.tv_book_describe_2);
          TextView tv_author_name_2 = (TextView)convertView.findViewById(R.id.tv_author_name_2);
          TextView tv_book_text_size_2 = (TextView)convertView.findViewById(R.id.tv_book_text_size_2);
          TextView tv_book_type_2 = (TextView)convertView.findViewById(R.id.tv_book_type_2);
          ImageView img_book_image_2 = (ImageView)convertView.findViewById(R.id.img_book_image_2);
          LinearLayout ll_item_2 = (LinearLayout)convertView.findViewById(R.id.ll_item_2);

          TextView tv_book_name_3 = (TextView)convertView.findViewById(R.id.tv_book_name_3);//3
          TextView tv_book_describe_3 = (TextView)convertView.findViewById(R.id.tv_book_describe_3);
          TextView tv_author_name_3 = (TextView)convertView.findViewById(R.id.tv_author_name_3);
          TextView tv_book_text_size_3 = (TextView)convertView.findViewById(R.id.tv_book_text_size_3);
          TextView tv_book_type_3 = (TextView)convertView.findViewById(R.id.tv_book_type_3);
          ImageView img_book_image_3 = (ImageView)convertView.findViewById(R.id.img_book_image_3);
          LinearLayout ll_item_3 = (LinearLayout)convertView.findViewById(R.id.ll_item_3);

          // Each of the three cards is filled when the list reaches it and hidden otherwise; with
          // two books, card three is hidden. getLists() must not return null.
          if (lists.size() >= 1) {
              tv_book_name_1.setText(lists.get(0).getNovel_name());
              tv_book_describe_1.setText(lists.get(0).getNovel_desc());
              tv_author_name_1.setText(lists.get(0).getAuthor_name());
              // "万字" is appended as the unit, so the word count is shown in ten-thousands of
              // characters; a value of 35 displays as 35万字.
              tv_book_text_size_1.setText(lists.get(0).getNumber_words() + "万字");
              tv_book_type_1.setText(lists.get(0).getNovel_label());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_image_1);
              ll_item_1.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                      }
                  }
              });
          } else {
              ll_item_1.setVisibility(View.GONE);
          }
          if (lists.size() >= 2) {
              tv_book_name_2.setText(lists.get(1).getNovel_name());
              tv_book_describe_2.setText(lists.get(1).getNovel_desc());
              tv_author_name_2.setText(lists.get(1).getAuthor_name());
              tv_book_text_size_2.setText(lists.get(1).getNumber_words() + "万字");
              tv_book_type_2.setText(lists.get(1).getNovel_label());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_image_2);
              ll_item_2.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                      }
                  }
              });
          } else {
              ll_item_2.setVisibility(View.GONE);
          }
          if (lists.size() >= 3) {
              tv_book_name_3.setText(lists.get(2).getNovel_name());
              tv_book_describe_3.setText(lists.get(2).getNovel_desc());
              tv_author_name_3.setText(lists.get(2).getAuthor_name());
              tv_book_text_size_3.setText(lists.get(2).getNumber_words() + "万字");
              tv_book_type_3.setText(lists.get(2).getNovel_label());
              GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_image_3);
              ll_item_3.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(checkNotTourist()) {
                          NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                      }
                  }
              });
          } else {
              ll_item_3.setVisibility(View.GONE);
          }
      }
      // Rows 0, 1, 2, 4 and 5 reach this point with their freshly inflated view. Positions above 5
      // reach it with the convertView they were given.
      return convertView;
    }

    /**
     * Handles the five header shortcuts from row 0. The three category shortcuts set a statistics
     * source, then open BookListActivity with list type 1, 2 or 3 and a title from string
     * resources. Free charge and ranking open their screens with no source set. An id not listed
     * does nothing, and if the gate blocks, no shortcut runs.
     */
    @Override
    public void onClick(View v) {
      if(checkNotTourist()) {
          switch (v.getId()) {
              case R.id.ll_city:
                  UserReadOrRechargeStatisticsUtil.getInstance().setSource("syds");
                  BookListActivity.launchBookListActivity(mContext, 1, mContext.getString(R.string.city));
                  break;
              case R.id.ll_erotica:
                  UserReadOrRechargeStatisticsUtil.getInstance().setSource("syxy");
                  BookListActivity.launchBookListActivity(mContext, 2, mContext.getString(R.string.erotica));
                  break;
              case R.id.ll_over:
                  UserReadOrRechargeStatisticsUtil.getInstance().setSource("sywb");
                  BookListActivity.launchBookListActivity(mContext, 3, mContext.getString(R.string.over));
                  break;
              case R.id.ll_free_charge:
                  Intent free = new Intent(mContext, FreeChargeActivity.class);
                  mContext.startActivity(free);
                  break;
              case R.id.ll_ranking:
                  Intent ranking = new Intent(mContext, RankingActivity.class);
                  mContext.startActivity(ranking);
                  break;
          }
      }
    }

    /**
     * position is an index into the banner's URL list, which was built in the same order as the
     * list at index 0, so it selects the matching BannerModel. Type 1 opens the novel, type 2
     * opens WebActivity, and type 3 opens BookListActivity as list type 13 with the banner's id.
     * Any other type does nothing.
     */
    @Override
    public void onItemClick(int position) {
        if(checkNotTourist()) {
            // Reads index 0 afresh on each tap, so it relies on that element still being a banner
            // list with at least position + 1 entries.
            List<BannerModel> list = (List<BannerModel>) datas.get(0);
            BannerModel m = list.get(position);
            if (m.getType() == 1) {
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("banner");
                NovelInfoActivity.launchNovelInfoActivity(mContext, m.getNovel_id());
            } else if (m.getType() == 2) {
                Bundle bundle = new Bundle();
                // WebActivity receives the jump link under "url" and a fixed "活动" title through
                // the extras bundle.
                bundle.putString("url", m.getJump_link());
                bundle.putString("title", "活动");
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if (m.getType() == 3) {
                String id = m.getId();
                String name = m.getName();
                // A banner with no name falls back to the R.string.special title.
                // TextUtils.isEmpty treats null and an empty string alike.
                if (TextUtils.isEmpty(name)) {
                    BookListActivity.launchBookListActivity(mContext, 13, mContext.getString(R.string.special), id);
                } else {
                    BookListActivity.launchBookListActivity(mContext, 13, name, id);
                }
            }
        }
    }

    /**
     * Builds an animation that slides a view from a pixel offset of (x, y) back to its own
     * position over 400 ms, easing in and out, and keeps the final state after it ends. For
     * example, x = 200 and y = 0 start the view 200 pixels to the right and move it left into
     * place. A repeat count of 0 means it runs once.
     */
    public Animation animationStyle(float x,float y){
        Animation translateAnimation = new TranslateAnimation(x,0,y,0);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(0);
        return translateAnimation;
    }

    /**
     * Returns true when the tap may go ahead: when no user is loaded, or
     * when the user's type is anything other than "5". For type "5" it shows the login prompt and
     * returns false, so every caller drops the action.
     */
    public boolean checkNotTourist()
    {
        // Reads MainActivity's static user model on every call, so the gate follows whichever user
        // is held at tap time.
        if (MainActivity.userInfoModel != null&&MainActivity.userInfoModel.getType().equals("5"))
        {
            // The dialog is local to this call, so each blocked tap builds and shows its own
            // prompt with the bottom dialog style.
            final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom2);

            dialog.setContentView(R.layout.layout_wechat_alert_dialog);

            // The cancel button only closes the dialog. The blocked action stays dropped either
            // way, because this method has already returned false.
            dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Sends a WeChat SendAuth request for the snsapi_userinfo scope through the app-wide
            // iwxapi, then closes the dialog. This method does not wait for the result of that
            // request.
            dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // send oauth request
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test_neng";
                    MyApplication.iwxapi.sendReq(req);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // show() does not block, so false is returned at once and the caller drops its action
            // while the prompt is still on screen.
            return false;
        }
        return true;
    }
}
