/*
 * Shows a fixed nine-row page of book modules. The caller passes setData a list where slot 0 holds
 * a list of BannerModel and slots 1 to 8 each hold a BookCityModuleModel; getView chooses the
 * layout and the binding for a row from its position alone. Row 0 shows a banner image, rows 4 and
 * 5 show one detailed book plus three text lines, and the other rows show a grid of up to six
 * covers. A tap on a book opens NovelInfoActivity with that book's id, and some rows first set a
 * source tag on the shared UserReadOrRechargeStatisticsUtil instance. Since binding depends on
 * index, the order of the list given to setData is the contract: each slot must hold the type that
 * row casts to.
 */
package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookListActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.model.BannerModel;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The onClick method below only reacts to four category view ids by showing a toast. The rows
 * built in getView register their own anonymous listeners, not this adapter, so this handler runs
 * only for views that other code hands it to.
 */
public class FreeChargeListAdapter extends BaseAdapter  implements View.OnClickListener{

	/**
	 * Used to inflate layouts, load cover images and start activities. Every click listener
	 * created in getView captures it, so it stays referenced for as long as those rows and
	 * listeners exist.
	 */
	private Context mContext;
	/**
	 * Row data in display order, where the index decides both the expected element type and the
	 * layout. It is assigned only in the constructor and then refilled in place by setData, so
	 * outside code never sees a different list object.
	 */
	private  List<Object> datas;

	/**
	 * 构造方法初始化
	 *
	 * @param mContext
	 */
	public FreeChargeListAdapter(Context mContext) {
		this.mContext = mContext;
		// Starting empty makes getCount return 0, so no row is built and no cast in getView runs
		// until setData has supplied the modules.
		datas = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// The count follows the list size. A five-element list builds only rows 0 to 4. getView
		// has branches for positions 0 to 8, so a longer list asks for rows that match no branch.
		return datas != null ? datas.size() : 0;
	}

	/**
	 * Replaces the whole content with the caller's elements. ArrayList.addAll copies the
	 * references into the adapter's own list, so later adds or removes on the caller's list do not
	 * change what is shown until setData is called again.
	 */
	public void setData(List<Object> list) {
		// Clearing first makes this a replace and not an append. Without it the new modules would
		// land at index 9 and beyond, while positions 0 to 8, which hold the old data, would keep
		// being shown.
		datas.clear();
		// Null or empty input leaves the adapter empty. It still reaches the notify call below, so
		// the attached list view drops its old rows and does not keep stale ones.
		if (null != list && list.size() != 0) {
			datas.addAll(list);
		}
		// Makes the attached AdapterView re-query getCount and rebuild the visible rows. Like any
		// adapter change, it has to happen on the UI thread.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw slot: a List for row 0 and a BookCityModuleModel or null for the others.
		// An index at or past getCount throws IndexOutOfBoundsException from ArrayList.get.
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id. Each position has a fixed meaning, so an id names the same
		// module only while the caller keeps the same slot order.
		return position;
	}

	/**
	 * Builds a row from its slot: 0 is the banner, 1 to 3 and 6 to 8 are six-cover grids from
	 * layout_list_one_item, and 4 and 5 are a featured book plus lines from layout_list_six_item.
	 * Each branch inflates a new view with a null parent and does not read the recycled
	 * convertView, so nothing carries over from another row. A null module gives an empty
	 * placeholder View.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Slot 0 must hold a List<BannerModel>. A BookCityModuleModel there fails the cast on the
		// list itself.
		if(position == 0){
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_seven_item, null);
			ImageView iv_banner_image = (ImageView) convertView.findViewById(R.id.iv_banner_image);
			// This cast is unchecked because generics are erased at runtime. A list of another
			// element type passes here and fails only when an element is used as a BannerModel on
			// the next line.
			List<BannerModel> modelList = (List<BannerModel>) datas.get(position);
			// position is always 0 in this branch, so this reads the first banner only. An empty
			// banner list throws IndexOutOfBoundsException. Glide fetches the image asynchronously
			// and fills the view when it arrives.
			Glide.with(mContext).load(modelList.get(position).getBanner_litpic()).into(iv_banner_image);

		}else if(position == 1){
			// Row 1 hides both the more and change controls. Its time area is left as the layout
			// defines it, unlike rows 2, 3 and 6, which hide rl_time.
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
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
			// Here the null check comes after inflating and looking up all the views, so a null
			// module throws that work away and returns an empty placeholder. Rows 2, 3 and 6 check
			// before they inflate.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			// lists is final so the anonymous listeners can capture it. They call lists.get(i)
			// when tapped, not when bound, so the module's list must not shrink after binding or a
			// later tap throws.
			final List<BookListModel> lists = model.getLists();
			// Slots fill in order: slot n binds when the list has at least n books and is set GONE
			// otherwise. With three books, slots one to three bind and four to six disappear.
			// Books after the sixth are never shown.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				// The whole item container takes the tap, not just the cover or the title.
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// In row 1 every slot sets this same tag before launching, so the tag is
						// already stored when the launch call runs.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});

			} else {
				// A hidden slot never gets a listener, so a GONE item cannot open anything.
				rl_book_item_one.setVisibility(View.GONE);
			}
			// Same rule as above, for slot two, which needs at least two books.
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());

					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());

					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four );
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());

					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());

					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}
		}else if(position == 2){
			// Rows 2, 3 and 6 check for a null module before inflating, so a null slot returns a
			// placeholder without any layout work.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			RelativeLayout rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
			// Hides the time area that rows 1, 7 and 8 leave as inflated, along with the more
			// button. This branch does not touch rl_change, which keeps the layout default.
			rl_time.setVisibility(View.GONE);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			rl_more.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(model.getColumn_name());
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

			final List<BookListModel> lists = model.getLists();

			// Uses the same at-least-n rule as row 1, so an empty list hides all six slots but the
			// title set above still shows.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				// In row 2 the first slot launches without setting a source tag. Slots two to six
				// set one before launching.
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag is written before the launch so it is already stored when
						// NovelInfoActivity is started.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());

					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four );
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		}else  if(position == 3){
			// Row 3 binds exactly like row 2, including the hidden time and more areas, but none
			// of its slots set a source tag. A tap only launches NovelInfoActivity with that
			// book's id.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			RelativeLayout rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
			rl_time.setVisibility(View.GONE);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			rl_more.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(model.getColumn_name());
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

			// Captured by the listeners below and read when tapped, like in row 1.
			final List<BookListModel> lists = model.getLists();

			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}
			// Slot two follows the same at-least-n rule as the other grid rows.
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());

					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four );
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		}else if(position == 4){
			// Rows 4 and 5 use the six-item layout. Book one gets a cover, name, description,
			// author, word count and label; books two to four each get a name and description
			// line. A fifth book or later is not shown.
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_six_item, null);

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
			ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
			TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
			TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
			TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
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

			// As in row 1, all views are found before this null check, so a null module throws
			// away the inflated layout and returns a placeholder.
			BookCityModuleModel moduleModel = (BookCityModuleModel) datas.get(position);
			if (moduleModel == null) {
				return new View(mContext);
			}
			// Read before any slot binds. An empty list hides the featured block and all three
			// lines, but the title set on the next line still shows.
			final List<BookListModel> lists = moduleModel.getLists();
			tv_title.setText(moduleModel.getColumn_name());

			// The featured block needs only one book, so it is hidden only when the list is empty.
			if (lists.size() >= 1) {
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_image_1 );
				tv_book_name_1.setText(lists.get(0).getNovel_name());
				tv_book_describe_1.setText(lists.get(0).getNovel_desc());
				tv_author_name_1.setText(lists.get(0).getAuthor_name());
				// The suffix 万字 marks the number as tens of thousands of characters: a
				// getNumber_words value of 35 is shown as 35万字.
				tv_book_text_size_1.setText(lists.get(0).getNumber_words() + "万字");
				tv_book_type_1.setText(lists.get(0).getNovel_label());

				// None of the listeners in rows 4 and 5 set a source tag. They go straight to
				// NovelInfoActivity.
				ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			}else {
				ll_item_1.setVisibility(View.GONE);
			}
			
			// Text line n shows book n+1. With two books only the first line binds, and lines two
			// and three are set GONE.
			if (lists.size() >= 2) {
				tv_name_one.setText(lists.get(1).getNovel_name());
				tv_detail_one.setText(lists.get(1).getNovel_desc());

				ll_line_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());

					}
				});

			}else {
				ll_line_one.setVisibility(View.GONE);
			}

			// Needs a third book, which goes to the second text line.
			if (lists.size() >= 3) {
				tv_name_tow.setText(lists.get(2).getNovel_name());
				tv_detail_tow.setText(lists.get(2).getNovel_desc());

				ll_line_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());

					}
				});

			}else {
				ll_line_tow.setVisibility(View.GONE);
			}

			// Needs a fourth book, the last one this layout can show.
			if (lists.size() >= 4) {
				tv_name_three.setText(lists.get(3).getNovel_name());
				tv_detail_three.setText(lists.get(3).getNovel_desc());

				ll_line_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());

					}
				});

			}else {
				ll_line_three.setVisibility(View.GONE);
			}
		}else if(position == 5){
			// Row 5 repeats row 4's binding for the module in slot 5: the same
			// featured-plus-three-lines shape and no source tags.
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_six_item, null);

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
			ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
			TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
			TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
			TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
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

			// The null check again comes after the view lookups, as in row 4.
			BookCityModuleModel moduleModel = (BookCityModuleModel) datas.get(position);
			if (moduleModel == null) {
				return new View(mContext);
			}
			final List<BookListModel> lists = moduleModel.getLists();
			tv_title.setText(moduleModel.getColumn_name());

			// With one book only the featured block shows. All three text lines are hidden by the
			// checks that follow.
			if (lists.size() >= 1) {
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_image_1 );
				tv_book_name_1.setText(lists.get(0).getNovel_name());
				tv_book_describe_1.setText(lists.get(0).getNovel_desc());
				tv_author_name_1.setText(lists.get(0).getAuthor_name());
				tv_book_text_size_1.setText(lists.get(0).getNumber_words() + "万字");
				tv_book_type_1.setText(lists.get(0).getNovel_label());

				ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			}else {
				ll_item_1.setVisibility(View.GONE);
			}

			// Same at-least-n rule: line one needs a second book.
			if (lists.size() >= 2) {
				tv_name_one.setText(lists.get(1).getNovel_name());
				tv_detail_one.setText(lists.get(1).getNovel_desc());

				ll_line_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());

					}
				});

			}else {
				ll_line_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_name_tow.setText(lists.get(2).getNovel_name());
				tv_detail_tow.setText(lists.get(2).getNovel_desc());

				ll_line_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());

					}
				});

			}else {
				ll_line_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_name_three.setText(lists.get(3).getNovel_name());
				tv_detail_three.setText(lists.get(3).getNovel_desc());

				ll_line_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());

					}
				});

			}else {
				ll_line_three.setVisibility(View.GONE);
			}
		}else if(position == 6){
			// Row 6 binds like row 2, except that every slot, the first one included, sets the
			// same tag before launching.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			// Hides the time area and the more button. rl_change is left at the layout default, as
			// in rows 2 and 3.
			RelativeLayout rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
			rl_time.setVisibility(View.GONE);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			rl_more.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(model.getColumn_name());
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

			// Captured by the six listeners below and read when tapped.
			final List<BookListModel> lists = model.getLists();

			// Slots fill in order, so an empty list leaves only the title visible.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Unlike row 2, the first slot here also tags the source before launching.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());

					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four );
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );;
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		}else if(position == 7){
			// Row 7 is the only row that shows its more button; the other grid rows set it GONE.
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			// Set explicitly so this row shows the button whatever default the layout gives it.
			rl_more.setVisibility(View.VISIBLE);
			rl_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The more button uses a different tag from the book slots in this row, so its
					// taps record a separate source.
					UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcdgd");
					// Passes the literal 12 and the text of R.string.geng_duo to
					// BookListActivity.launchBookListActivity.
					BookListActivity.launchBookListActivity(mContext, 12,mContext.getString(R.string.geng_duo));
				}
			});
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
			// Read after the more button has been wired. A null module returns a placeholder,
			// which drops the inflated row together with that button.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());

			final List<BookListModel> lists = model.getLists();

			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each of row 7's six slots sets the same tag before launching the book's
						// page.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four);
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		}else if(position == 8){
			// Row 8 has the same setup as row 1: the more and change controls are hidden and the
			// time area is left as inflated.
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);
			RelativeLayout rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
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
			// The null check follows the view lookups here too, as in rows 1 and 7.
			BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());

			final List<BookListModel> lists = model.getLists();

			// Slots fill in order under the same at-least-n rule as the other grid rows.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(0).getNovel_litpic(),img_book_cover_one );
				rl_book_item_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Row 8's taps set no source tag before launching.
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}
			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(1).getNovel_litpic(),img_book_cover_tow );
				rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());

					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(2).getNovel_litpic(),img_book_cover_three );
				rl_book_item_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(3).getNovel_litpic(),img_book_cover_four );
				rl_book_item_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());

					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}
			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(4).getNovel_litpic(),img_book_cover_five );
				rl_book_item_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,lists.get(5).getNovel_litpic(),img_book_cover_six );
				rl_book_item_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		}

		// Reached by every branch that did not return a placeholder. For positions 0 to 8 this is
		// the view inflated above; for any other position it is the convertView passed in,
		// unchanged.
		return convertView;
	}


	/**
	 * Shows a short toast naming a category for four specific view ids. The text is passed as a
	 * literal to Tools.showToast and is not read from string resources.
	 */
	@Override
	public void onClick(View v) {
		// Switching on R.id values needs them to be compile-time constants, which holds in an
		// application module. In a library module R fields are not final, and this switch would
		// not compile.
		switch (v.getId()) {
		case R.id.ll_erotica:

			Tools.showToast("现代言情");
			break;
		case R.id.ll_over:
			
			Tools.showToast("完本");
			break;
		case R.id.ll_city:
			
			Tools.showToast("城市");
			break;
		case R.id.ll_free_charge:
			
			Tools.showToast("免费");
			break;
		// Any other id, including the ids of the row views bound in getView, is ignored here.
		default:
			break;
		}

	}

}
