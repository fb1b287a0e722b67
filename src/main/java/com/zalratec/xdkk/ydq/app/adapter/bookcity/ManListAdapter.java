/*
 * Backs a book-city ListView in which the row index alone decides what is drawn. Rows 0 to 7 each
 * take a BookCityModuleModel from the list that setData filled, inflate their own layout, show the
 * column name and fill up to three or six book slots from getLists(). Every getView call inflates
 * a fresh row and ignores the recycled view. The only state that outlives a call is the countdown
 * field, which row 1 keeps so it can cancel the previous timer. Every book slot, and every "more"
 * header that gets a listener, first calls checkNotTourist(). If that passes, the handler sets a
 * source tag on the UserReadOrRechargeStatisticsUtil singleton and then opens NovelInfoActivity or
 * BookListActivity; if it fails, a WeChat login dialog opens instead.
 */
package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Rows are not interchangeable, because getView branches on the position number and not on the
 * item's type. The order of the list given to setData therefore decides which section layout each
 * model is drawn with, e.g. the model at index 3 always gets the three-covers-plus-text-lines
 * layout.
 */
public class ManListAdapter extends BaseAdapter {

	/**
	 * Section models in display order. This list is created empty in the constructor and only
	 * refilled in place by setData, so the same list object lives for the adapter's whole life.
	 */
	private List<Object> datas;
	/**
	 * Used to inflate rows, to load covers through the Glide helper, to build the login dialog and
	 * to start activities from click handlers.
	 */
	private Context mContext;
	/**
	 * The single countdown for row 1, kept so the next bind of row 1 can cancel it before starting
	 * another. It stays null until row 1 is first bound.
	 */
	private Couterdown couterdown;

	/**
	 * Starts with an empty list, so getCount reports 0 until setData is called.
	 */
	public ManListAdapter(Context mContext) {
		this.mContext = mContext;
		datas = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Reports the full list size. A list longer than eight still reports the extra rows, but
		// getView has branches only for positions 0 to 7.
		return (datas == null ? 0 : datas.size());
	}

	/**
	 * Replaces the contents, not the list object. The adapter's own list is cleared and refilled
	 * with the element references from data, so later adds or removes on the caller's list do not
	 * reach the adapter. Null or empty input leaves zero rows. notifyDataSetChanged runs in every
	 * case, so calling setData(null) after eight sections redraws an empty list.
	 */
	public void setData(List<Object> data) {
		datas.clear();
		if (data != null && data.size() != 0) {
			datas.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to List.get, so a position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return (datas == null ? null : datas.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable: after a new setData the same id
		// can name a different section.
		return position;
	}

	/**
	 * Everything here depends on position. Row 0 shows three books with details. Row 1 shows six
	 * covers with a countdown. Rows 2, 5, 6 and 7 show six covers. Rows 3 and 4 show three covers
	 * plus three text lines. The element at each of these positions must be a BookCityModuleModel
	 * or null; any other type makes the cast throw ClassCastException. A null model yields an
	 * empty placeholder View.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row 0 inflates a new layout on every call instead of reusing convertView. Each
		// visibility change below therefore starts from the layout's defaults and never has to be
		// undone when the row is bound again with other data.
		if (position == 0) {

			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// With a null parent the inflater does not apply the layout_ attributes on the XML
			// root, and the returned view is not attached anywhere until the ListView adds it.
			convertView = mInflater.inflate(R.layout.layout_list_three_item,
					null);

			// The model is read only after inflating, so a null model here still costs one inflate
			// before the placeholder is returned.
			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			// Returning a bare View keeps the ListView supplied with a row even when the section
			// has no data; the inflated layout is simply dropped.
			if (model == null) {
				return new View(mContext);
			}
			// getLists() is used below without a null check, so a model at this position must
			// carry a list. Its size decides how many of the three slots appear.
			final List<BookListModel> lists = model.getLists();

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			// The section heading comes from the model, not from the layout, so each setData can
			// rename it.
			tv_title.setText(model.getColumn_name());

			// 定义控件
			TextView tv_book_name_1 = (TextView) convertView
					.findViewById(R.id.tv_book_name_1);
			TextView tv_book_describe_1 = (TextView) convertView
					.findViewById(R.id.tv_book_describe_1);
			TextView tv_author_name_1 = (TextView) convertView
					.findViewById(R.id.tv_author_name_1);
			TextView tv_book_text_size_1 = (TextView) convertView
					.findViewById(R.id.tv_book_text_size_1);
			TextView tv_book_type_1 = (TextView) convertView
					.findViewById(R.id.tv_book_type_1);
			View v1 = convertView.findViewById(R.id.v1);

			ImageView img_book_image_1 = (ImageView) convertView
					.findViewById(R.id.img_book_image_1);
			LinearLayout ll_item_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_item_1);

			TextView tv_book_name_2 = (TextView) convertView
					.findViewById(R.id.tv_book_name_2);
			TextView tv_book_describe_2 = (TextView) convertView
					.findViewById(R.id.tv_book_describe_2);
			TextView tv_author_name_2 = (TextView) convertView
					.findViewById(R.id.tv_author_name_2);
			TextView tv_book_text_size_2 = (TextView) convertView
					.findViewById(R.id.tv_book_text_size_2);
			TextView tv_book_type_2 = (TextView) convertView
					.findViewById(R.id.tv_book_type_2);
			ImageView img_book_image_2 = (ImageView) convertView
					.findViewById(R.id.img_book_image_2);
			View v2 = convertView.findViewById(R.id.v2);

			LinearLayout ll_item_2 = (LinearLayout) convertView
					.findViewById(R.id.ll_item_2);

			TextView tv_book_name_3 = (TextView) convertView
					.findViewById(R.id.tv_book_name_3);
			TextView tv_book_describe_3 = (TextView) convertView
					.findViewById(R.id.tv_book_describe_3);
			TextView tv_author_name_3 = (TextView) convertView
					.findViewById(R.id.tv_author_name_3);
			TextView tv_book_text_size_3 = (TextView) convertView
					.findViewById(R.id.tv_book_text_size_3);
			TextView tv_book_type_3 = (TextView) convertView
					.findViewById(R.id.tv_book_type_3);
			View v3 = convertView.findViewById(R.id.v3);
			ImageView img_book_image_3 = (ImageView) convertView
					.findViewById(R.id.img_book_image_3);
			LinearLayout ll_item_3 = (LinearLayout) convertView
					.findViewById(R.id.ll_item_3);

			// Slot k is filled only when the list has at least k books. With two books, slots 1
			// and 2 are filled and ll_item_3 is hidden; books past the third never appear in this
			// row.
			if (lists.size() >= 1) {
				tv_book_name_1.setText(lists.get(0).getNovel_name());
				tv_book_describe_1.setText(lists.get(0).getNovel_desc());
				tv_author_name_1.setText(lists.get(0).getAuthor_name());
				// The word count is concatenated as-is with the 万字 suffix, so 35 is shown as
				// "35万字". No rounding or formatting is applied here.
				tv_book_text_size_1.setText(lists.get(0).getNumber_words()
						+ "万字");
				// TextUtils.isEmpty is true for both null and "". In that case the label and its
				// separator v1 are hidden together, so no lone divider remains beside the author.
				if (TextUtils.isEmpty(lists.get(0).getNovel_label())) {
					tv_book_type_1.setVisibility(View.GONE);
					v1.setVisibility(View.GONE);
				} else {
					// The label text is only set when it is non-empty, so the layout's default
					// text is never overwritten with an empty value.
					tv_book_type_1.setText(lists.get(0).getNovel_label());
				}

				// The cover URL from getNovel_litpic() goes straight to the helper with this
				// slot's ImageView as the target.
				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_image_1);

				// The listener captures the final lists reference and the fixed index 0, and looks
				// the book up again at click time to get its id.
				ll_item_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 // The source tag is set only after checkNotTourist() lets the click
							 // through, so a blocked click records nothing. Position 0 uses one
							 // tag for all three of its slots.
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});

			} else {
				// Hiding the whole container removes the text, cover and click area of the slot in
				// one step; no listener is set on it.
				ll_item_1.setVisibility(View.GONE);
			}

			// Second slot, same rules as the first but reading index 1 and pairing the label with
			// separator v2.
			if (lists.size() >= 2) {
				tv_book_name_2.setText(lists.get(1).getNovel_name());
				tv_book_describe_2.setText(lists.get(1).getNovel_desc());
				tv_author_name_2.setText(lists.get(1).getAuthor_name());
				tv_book_text_size_2.setText(lists.get(1).getNumber_words()
						+ "万字");
				if (TextUtils.isEmpty(lists.get(1).getNovel_label())) {
					tv_book_type_2.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
				} else {
					tv_book_type_2.setText(lists.get(1).getNovel_label());
				}
				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_image_2);

				// Index 1 is hard-coded in this handler, so the slot always opens the second book
				// of the list it was bound with.
				ll_item_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				ll_item_2.setVisibility(View.GONE);
			}

			// Third and last slot of row 0. A missing label here hides v3 along with
			// tv_book_type_3.
			if (lists.size() >= 3) {
				tv_book_name_3.setText(lists.get(2).getNovel_name());
				tv_book_describe_3.setText(lists.get(2).getNovel_desc());
				tv_author_name_3.setText(lists.get(2).getAuthor_name());
				tv_book_text_size_3.setText(lists.get(2).getNumber_words()
						+ "万字");
				if (TextUtils.isEmpty(lists.get(2).getNovel_label())) {
					tv_book_type_3.setVisibility(View.GONE);
					v3.setVisibility(View.GONE);
				} else {
					tv_book_type_3.setText(lists.get(2).getNovel_label());
				}
				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_image_3);

				// Third slot's handler, using the same tag as the other two slots of row 0.
				ll_item_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				ll_item_3.setVisibility(View.GONE);
			}
		} else if (position == 1) {

			// Row 1 reads its model before inflating anything, so for a null model the placeholder
			// is returned without building the layout.
			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			if (model == null) {
				return new View(mContext);
			}

			if (model == null) {
				// 创建布局对象
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(R.layout.layout_list_one_item,
						null);
			} else {
				// Turns getEnd_time() into milliseconds by appending three zeros to its text
				// before parsing. For example, 1234 becomes "1234000", which is 1,234,000 ms. The
				// value must be digits only (a leading minus is also accepted), otherwise
				// Long.parseLong throws NumberFormatException out of getView.
				long end_time = Long.parseLong(model.getEnd_time() + "000");

				long date1 = System.currentTimeMillis();// 开始时间
				// Time left in milliseconds. For example, an end of 1,234,000 and a clock of
				// 1,200,000 give 34,000. The result is negative once the end time has passed, and
				// it is computed once per bind.
				long quot = end_time - date1;

				// 创建布局对象
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(R.layout.layout_list_one_item,
						null);

				RelativeLayout rl_time = (RelativeLayout) convertView
						.findViewById(R.id.rl_time);
				// Row 1 shares layout_list_one_item with rows 2, 5, 6 and 7. Only this row shows
				// the timer block rl_time and hides the "more" block rl_more; it leaves rl_change
				// as the layout defines it.
				rl_time.setVisibility(View.VISIBLE);
				RelativeLayout rl_more = (RelativeLayout) convertView
						.findViewById(R.id.rl_more);
				rl_more.setVisibility(View.GONE);

				TextView tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				final TextView tv_count_down = (TextView) convertView
						.findViewById(R.id.tv_count_down);

				// The title is set before the timer starts, so the heading is already in place
				// when the first tick writes to tv_count_down.
				tv_title.setText(model.getColumn_name());

				// Each getView call for position 1 builds and starts its own countdown. It ticks
				// every 1000 ms and writes only into the tv_count_down of the view inflated in
				// that same call. A countdown from an earlier call is cancelled before the new one
				// is started.
				if (couterdown != null) {
					couterdown.cancel();
				}
				couterdown = new Couterdown(quot, 1000) {
					// Each tick replaces the countdown text with the formatted remainder passed
					// in.
					public void onTick(long millisUntilFinished) {
						String leftTime = toClock(millisUntilFinished);
						tv_count_down.setText(leftTime);
					};

					// This override only delegates to the superclass, so the clock text format is
					// whatever Couterdown's own toClock produces.
					public String toClock(long ms) {
						return super.toClock(ms);
					};
				};

				// The timer is started only after it has been stored in the field, so the next
				// bind of row 1 can always find it and cancel it.
				couterdown.start();

				// 定义控件

				RelativeLayout rl_book_item_one = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_one);

				TextView tv_book_name_one = (TextView) convertView
						.findViewById(R.id.tv_book_name_one);
				final ImageView img_book_cover_one = (ImageView) convertView
						.findViewById(R.id.img_book_cover_one);

				RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_tow);

				TextView tv_book_name_tow = (TextView) convertView
						.findViewById(R.id.tv_book_name_tow);
				final ImageView img_book_cover_tow = (ImageView) convertView
						.findViewById(R.id.img_book_cover_tow);

				RelativeLayout rl_book_item_three = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_three);

				TextView tv_book_name_three = (TextView) convertView
						.findViewById(R.id.tv_book_name_three);
				final ImageView img_book_cover_three = (ImageView) convertView
						.findViewById(R.id.img_book_cover_three);

				RelativeLayout rl_book_item_four = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_four);

				TextView tv_book_name_four = (TextView) convertView
						.findViewById(R.id.tv_book_name_four);
				final ImageView img_book_cover_four = (ImageView) convertView
						.findViewById(R.id.img_book_cover_four);

				RelativeLayout rl_book_item_five = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_five);

				TextView tv_book_name_five = (TextView) convertView
						.findViewById(R.id.tv_book_name_five);
				final ImageView img_book_cover_five = (ImageView) convertView
						.findViewById(R.id.img_book_cover_five);

				RelativeLayout rl_book_item_six = (RelativeLayout) convertView
						.findViewById(R.id.rl_book_item_six);

				TextView tv_book_name_six = (TextView) convertView
						.findViewById(R.id.tv_book_name_six);
				final ImageView img_book_cover_six = (ImageView) convertView
						.findViewById(R.id.img_book_cover_six);

				// Read after the timer is running, so an empty or short list still gets a title
				// and a live countdown; only the book slots depend on the list's size.
				final List<BookListModel> lists = model.getLists();

				// Six slots are filled in order against thresholds 1 to 6. With four books, slots
				// one to four show and slots five and six are hidden; books after the sixth are
				// not shown.
				if (lists.size() >= 1) {
					tv_book_name_one.setText(lists.get(0).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
							.getNovel_litpic(), img_book_cover_one);

					rl_book_item_one.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 // All six slots of row 1 share this one tag, which differs from
								 // row 0's tag.
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_one.setVisibility(View.GONE);
				}

				// Second cover slot; hidden instead of bound when the list holds a single book.
				if (lists.size() >= 2) {
					tv_book_name_tow.setText(lists.get(1).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
							.getNovel_litpic(), img_book_cover_tow);

					rl_book_item_tow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_tow.setVisibility(View.GONE);
				}

				// Third cover slot; the same fill-or-hide rule applies at threshold 3.
				if (lists.size() >= 3) {
					tv_book_name_three.setText(lists.get(2).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
							.getNovel_litpic(), img_book_cover_three);

					rl_book_item_three.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_three.setVisibility(View.GONE);
				}

				// Fourth cover slot; a three-book list hides this slot and the two after it.
				if (lists.size() >= 4) {
					tv_book_name_four.setText(lists.get(3).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(3)
							.getNovel_litpic(), img_book_cover_four);

					rl_book_item_four.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_four.setVisibility(View.GONE);
				}

				// Fifth cover slot, bound only when at least five books are present.
				if (lists.size() >= 5) {
					tv_book_name_five.setText(lists.get(4).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(4)
							.getNovel_litpic(), img_book_cover_five);

					rl_book_item_five.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_five.setVisibility(View.GONE);
				}

				// Sixth and last slot. Index 5 is the highest index this row ever reads.
				if (lists.size() >= 6) {
					tv_book_name_six.setText(lists.get(5).getNovel_name());

					GlideHelperUtil.initBookConverImage(mContext, lists.get(5)
							.getNovel_litpic(), img_book_cover_six);

					rl_book_item_six.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 if(checkNotTourist()) {
								 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
								 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
							 }
						}
					});
				} else {
					rl_book_item_six.setVisibility(View.GONE);
				}
			}
		} else if (position == 2) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Row 2 reuses the six-slot layout without a timer. rl_change is hidden, and rl_more
			// is left visible with a click handler set below.
			convertView = mInflater.inflate(R.layout.layout_list_one_item, null);

			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			RelativeLayout rl_change = (RelativeLayout) convertView
					.findViewById(R.id.rl_change);
			// Hidden here and in rows 5, 6 and 7. Row 1 does not touch this view.
			rl_change.setVisibility(View.GONE);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_one);

			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_tow);

			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_three);

			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);

			RelativeLayout rl_book_item_four = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_four);

			TextView tv_book_name_four = (TextView) convertView
					.findViewById(R.id.tv_book_name_four);
			ImageView img_book_cover_four = (ImageView) convertView
					.findViewById(R.id.img_book_cover_four);

			RelativeLayout rl_book_item_five = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_five);

			TextView tv_book_name_five = (TextView) convertView
					.findViewById(R.id.tv_book_name_five);
			ImageView img_book_cover_five = (ImageView) convertView
					.findViewById(R.id.img_book_cover_five);

			RelativeLayout rl_book_item_six = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_six);

			TextView tv_book_name_six = (TextView) convertView
					.findViewById(R.id.tv_book_name_six);
			ImageView img_book_cover_six = (ImageView) convertView
					.findViewById(R.id.img_book_cover_six);

			// Unlike rows 0 and 1, the null check comes after all view lookups, so a null model
			// still costs a full inflate and twenty lookups before the placeholder is returned.
			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			if (model == null) {
				return new View(mContext);
			}
			// Set only after the null check, because the model is needed for the title.
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			// The header opens BookListActivity with the fixed number 6 and the column name. Rows
			// 3, 4, 5 and 6 pass 7, 8, 9 and 10 at the same place. The header uses its own source
			// tag, separate from the one the book slots use.
			rl_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(checkNotTourist()) {
						 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpftgd");
						 // model is final and captured by the listener, so the column name is read
						 // when the header is tapped.
						 BookListActivity.launchBookListActivity(mContext, 6,model.getColumn_name());
					 }
				}
			});
			// Same fill-or-hide rule as row 1, driven by lists.size() against thresholds 1 to 6.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 // Book slots in row 2 record a tag different from the header's, so
							 // the two kinds of click can be told apart.
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			// Third cover of row 2; hidden when the list holds fewer than three books.
			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Fourth cover of row 2; it and the slots after it are hidden for a three-book list.
			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(3)
						.getNovel_litpic(), img_book_cover_four);

				rl_book_item_four.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}

			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(4)
						.getNovel_litpic(), img_book_cover_five);

				rl_book_item_five.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}

			// Last cover of row 2, reading index 5.
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(5)
						.getNovel_litpic(), img_book_cover_six);

				rl_book_item_six.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}
		} else if (position == 3) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Row 3 uses layout_list_tow_item. Books 1 to 3 go into cover slots with a name, and
			// books 4 to 6 go into text lines with a name and a description, so only a six-book
			// list fills both halves.
			convertView = mInflater.inflate(R.layout.layout_list_tow_item, null);

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);
			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);
			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);
			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);

			LinearLayout ll_line_one = (LinearLayout) convertView
					.findViewById(R.id.ll_line_one);
			TextView tv_name_one = (TextView) convertView
					.findViewById(R.id.tv_name_one);
			TextView tv_detail_one = (TextView) convertView
					.findViewById(R.id.tv_detail_one);

			LinearLayout ll_line_tow = (LinearLayout) convertView
					.findViewById(R.id.ll_line_tow);
			TextView tv_name_tow = (TextView) convertView
					.findViewById(R.id.tv_name_tow);
			TextView tv_detail_tow = (TextView) convertView
					.findViewById(R.id.tv_detail_tow);

			LinearLayout ll_line_three = (LinearLayout) convertView
					.findViewById(R.id.ll_line_three);
			TextView tv_name_three = (TextView) convertView
					.findViewById(R.id.tv_name_three);
			TextView tv_detail_three = (TextView) convertView
					.findViewById(R.id.tv_detail_three);

			// As in row 2, the model is checked only after every view has been looked up.
			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			// This row's header passes 7 to BookListActivity together with the column name.
			rl_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(checkNotTourist()) {
						 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxddsgd");
						 BookListActivity.launchBookListActivity(mContext, 7,model.getColumn_name());
					 }
				}
			});
			// The three cover slots use the same threshold rule as the grid rows, for indexes 0 to
			// 2.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Text line one shows the fourth book (index 3), not the first. With five books, lines
			// one and two show books 4 and 5 and line three is hidden.
			if (lists.size() >= 4) {
				tv_name_one.setText(lists.get(3).getNovel_name());
				// The description is shown only in these text lines; the cover slots above show
				// the name and picture only.
				tv_detail_one.setText(lists.get(3).getNovel_desc());

				// Each text line opens its own book with the same tag the cover slots of this row
				// use.
				ll_line_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_one.setVisibility(View.GONE);
			}

			// Second text line, bound to index 4 when at least five books are present.
			if (lists.size() >= 5) {
				tv_name_tow.setText(lists.get(4).getNovel_name());
				tv_detail_tow.setText(lists.get(4).getNovel_desc());

				ll_line_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_tow.setVisibility(View.GONE);
			}

			// Third text line, bound to index 5. A list with fewer than six books hides it.
			if (lists.size() >= 6) {
				tv_name_three.setText(lists.get(5).getNovel_name());
				tv_detail_three.setText(lists.get(5).getNovel_desc());

				ll_line_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_three.setVisibility(View.GONE);
			}
		} else if (position == 4) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Row 4 is built exactly like row 3, using its own source tags and the number 8 for
			// its header.
			convertView = mInflater.inflate(R.layout.layout_list_tow_item, null);

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);
			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);
			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
			.findViewById(R.id.rl_book_item_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);
			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);

			LinearLayout ll_line_one = (LinearLayout) convertView
					.findViewById(R.id.ll_line_one);
			TextView tv_name_one = (TextView) convertView
					.findViewById(R.id.tv_name_one);
			TextView tv_detail_one = (TextView) convertView
					.findViewById(R.id.tv_detail_one);

			LinearLayout ll_line_tow = (LinearLayout) convertView
					.findViewById(R.id.ll_line_tow);
			TextView tv_name_tow = (TextView) convertView
					.findViewById(R.id.tv_name_tow);
			TextView tv_detail_tow = (TextView) convertView
					.findViewById(R.id.tv_detail_tow);

			LinearLayout ll_line_three = (LinearLayout) convertView
					.findViewById(R.id.ll_line_three);
			TextView tv_name_three = (TextView) convertView
					.findViewById(R.id.tv_name_three);
			TextView tv_detail_three = (TextView) convertView
					.findViewById(R.id.tv_detail_three);

			// As in row 3, the null check comes only after the view lookups.
			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			rl_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(checkNotTourist()) {
						 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxhgd");
						 // The number passed here, 8, is the only difference in how this header
						 // opens BookListActivity compared with row 3's header.
						 BookListActivity.launchBookListActivity(mContext, 8,model.getColumn_name());
					 }
				}
			});
			// Cover slots for books 1 to 3 of row 4, with the same thresholds as row 3.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Books 4 to 6 of row 4 go into the text lines, each showing a name and a description.
			if (lists.size() >= 4) {
				tv_name_one.setText(lists.get(3).getNovel_name());
				tv_detail_one.setText(lists.get(3).getNovel_desc());

				ll_line_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 5) {
				tv_name_tow.setText(lists.get(4).getNovel_name());
				tv_detail_tow.setText(lists.get(4).getNovel_desc());

				ll_line_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_tow.setVisibility(View.GONE);
			}

			// Last text line of row 4; it reads index 5, the highest index used.
			if (lists.size() >= 6) {
				tv_name_three.setText(lists.get(5).getNovel_name());
				tv_detail_three.setText(lists.get(5).getNovel_desc());

				ll_line_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
							 NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				ll_line_three.setVisibility(View.GONE);
			}

		} else if (position == 5) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Rows 5 and 6 repeat row 2's shape: six covers, rl_change hidden, and a "more" header
			// that passes 9 and 10 respectively.
			convertView = mInflater
					.inflate(R.layout.layout_list_one_item, null);

			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			RelativeLayout rl_change = (RelativeLayout) convertView
					.findViewById(R.id.rl_change);
			rl_change.setVisibility(View.GONE);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_one);

			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_tow);

			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_three);

			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);

			RelativeLayout rl_book_item_four = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_four);

			TextView tv_book_name_four = (TextView) convertView
					.findViewById(R.id.tv_book_name_four);
			ImageView img_book_cover_four = (ImageView) convertView
					.findViewById(R.id.img_book_cover_four);

			RelativeLayout rl_book_item_five = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_five);

			TextView tv_book_name_five = (TextView) convertView
					.findViewById(R.id.tv_book_name_five);
			ImageView img_book_cover_five = (ImageView) convertView
					.findViewById(R.id.img_book_cover_five);

			RelativeLayout rl_book_item_six = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_six);

			TextView tv_book_name_six = (TextView) convertView
					.findViewById(R.id.tv_book_name_six);
			ImageView img_book_cover_six = (ImageView) convertView
					.findViewById(R.id.img_book_cover_six);

			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			// Null model check, again placed after the view lookups as in rows 2 to 4.
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			rl_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(checkNotTourist()) {
						 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxxgd");
						 // Row 5's header passes 9 together with the column name.
						 BookListActivity.launchBookListActivity(mContext, 9,model.getColumn_name());
					 }
				}
			});

			// Six cover slots filled against thresholds 1 to 6, each with row 5's item tag.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Fourth cover of row 5, hidden when fewer than four books are present.
			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(3)
						.getNovel_litpic(), img_book_cover_four);

				rl_book_item_four.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}

			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(4)
						.getNovel_litpic(), img_book_cover_five);

				rl_book_item_five.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}

			// Sixth cover of row 5, reading index 5.
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(5)
						.getNovel_litpic(), img_book_cover_six);

				rl_book_item_six.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		} else if (position == 6) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Row 6 has the same structure as row 5, with its own tags and header number 10.
			convertView = mInflater
					.inflate(R.layout.layout_list_one_item, null);

			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			RelativeLayout rl_change = (RelativeLayout) convertView
					.findViewById(R.id.rl_change);
			rl_change.setVisibility(View.GONE);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_one);

			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_tow);

			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_three);

			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);

			RelativeLayout rl_book_item_four = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_four);

			TextView tv_book_name_four = (TextView) convertView
					.findViewById(R.id.tv_book_name_four);
			ImageView img_book_cover_four = (ImageView) convertView
					.findViewById(R.id.img_book_cover_four);

			RelativeLayout rl_book_item_five = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_five);

			TextView tv_book_name_five = (TextView) convertView
					.findViewById(R.id.tv_book_name_five);
			ImageView img_book_cover_five = (ImageView) convertView
					.findViewById(R.id.img_book_cover_five);

			RelativeLayout rl_book_item_six = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_six);

			TextView tv_book_name_six = (TextView) convertView
					.findViewById(R.id.tv_book_name_six);
			ImageView img_book_cover_six = (ImageView) convertView
					.findViewById(R.id.img_book_cover_six);

			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			rl_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(checkNotTourist()) {
						 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxylygd");
						 // Row 6's header passes 10 together with the column name.
						 BookListActivity.launchBookListActivity(mContext, 10,model.getColumn_name());
					 }
				}
			});
			// Cover slots for row 6, using the same per-slot threshold rule as rows 2 and 5.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Fourth cover of row 6; slots from here on need at least four books.
			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(3)
						.getNovel_litpic(), img_book_cover_four);

				rl_book_item_four.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}

			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(4)
						.getNovel_litpic(), img_book_cover_five);

				rl_book_item_five.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}

			// Last cover of row 6.
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(5)
						.getNovel_litpic(), img_book_cover_six);

				rl_book_item_six.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}

		} else if (position == 7) {
			// 创建布局对象
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Row 7 hides both header extras. It has no "more" entry, and only its book slots
			// react to clicks.
			convertView = mInflater
					.inflate(R.layout.layout_list_one_item, null);

			RelativeLayout rl_more = (RelativeLayout) convertView
					.findViewById(R.id.rl_more);
			// Hidden, and unlike rows 2 to 6 no listener is ever set on rl_more here.
			rl_more.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			RelativeLayout rl_change = (RelativeLayout) convertView
					.findViewById(R.id.rl_change);
			rl_change.setVisibility(View.GONE);

			RelativeLayout rl_book_item_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_one);

			TextView tv_book_name_one = (TextView) convertView
					.findViewById(R.id.tv_book_name_one);
			ImageView img_book_cover_one = (ImageView) convertView
					.findViewById(R.id.img_book_cover_one);

			RelativeLayout rl_book_item_tow = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_tow);

			TextView tv_book_name_tow = (TextView) convertView
					.findViewById(R.id.tv_book_name_tow);
			ImageView img_book_cover_tow = (ImageView) convertView
					.findViewById(R.id.img_book_cover_tow);

			RelativeLayout rl_book_item_three = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_three);

			TextView tv_book_name_three = (TextView) convertView
					.findViewById(R.id.tv_book_name_three);
			ImageView img_book_cover_three = (ImageView) convertView
					.findViewById(R.id.img_book_cover_three);

			RelativeLayout rl_book_item_four = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_four);

			TextView tv_book_name_four = (TextView) convertView
					.findViewById(R.id.tv_book_name_four);
			ImageView img_book_cover_four = (ImageView) convertView
					.findViewById(R.id.img_book_cover_four);

			RelativeLayout rl_book_item_five = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_five);

			TextView tv_book_name_five = (TextView) convertView
					.findViewById(R.id.tv_book_name_five);
			ImageView img_book_cover_five = (ImageView) convertView
					.findViewById(R.id.img_book_cover_five);

			RelativeLayout rl_book_item_six = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_six);

			TextView tv_book_name_six = (TextView) convertView
					.findViewById(R.id.tv_book_name_six);
			ImageView img_book_cover_six = (ImageView) convertView
					.findViewById(R.id.img_book_cover_six);

			final BookCityModuleModel model = (BookCityModuleModel) datas
					.get(position);
			// The same late null check as rows 2 to 6.
			if (model == null) {
				return new View(mContext);
			}
			tv_title.setText(model.getColumn_name());
			final List<BookListModel> lists = model.getLists();

			// Six cover slots, all recording row 7's single tag when tapped.
			if (lists.size() >= 1) {
				tv_book_name_one.setText(lists.get(0).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(0)
						.getNovel_litpic(), img_book_cover_one);

				rl_book_item_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_one.setVisibility(View.GONE);
			}

			if (lists.size() >= 2) {
				tv_book_name_tow.setText(lists.get(1).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(1)
						.getNovel_litpic(), img_book_cover_tow);

				rl_book_item_tow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_tow.setVisibility(View.GONE);
			}

			if (lists.size() >= 3) {
				tv_book_name_three.setText(lists.get(2).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(2)
						.getNovel_litpic(), img_book_cover_three);

				rl_book_item_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_three.setVisibility(View.GONE);
			}

			// Fourth cover of row 7; hidden when fewer than four books are present.
			if (lists.size() >= 4) {
				tv_book_name_four.setText(lists.get(3).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(3)
						.getNovel_litpic(), img_book_cover_four);

				rl_book_item_four.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_four.setVisibility(View.GONE);
			}

			if (lists.size() >= 5) {
				tv_book_name_five.setText(lists.get(4).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(4)
						.getNovel_litpic(), img_book_cover_five);

				rl_book_item_five.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 if(checkNotTourist()) {
							 UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							 NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_five.setVisibility(View.GONE);
			}

			// Last cover slot of the last section, reading index 5.
			if (lists.size() >= 6) {
				tv_book_name_six.setText(lists.get(5).getNovel_name());

				GlideHelperUtil.initBookConverImage(mContext, lists.get(5)
						.getNovel_litpic(), img_book_cover_six);

				rl_book_item_six.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(checkNotTourist()) {
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
							NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
						 }
					}
				});
			} else {
				rl_book_item_six.setVisibility(View.GONE);
			}
		}
		// For rows 0 to 7 this is the layout inflated in the matching branch. For any other
		// position it is the convertView argument as it was passed in.
		return convertView;
	}

	/**
	 * 非游客返回 true；游客弹出微信授权对话框并返回 false
	 */
	public boolean checkNotTourist() {
		// The click is allowed whenever MainActivity.userInfoModel is null, or its getType() is
		// anything other than "5". Only a loaded model whose type equals "5" is blocked. Once a
		// model is set, getType() must not be null, otherwise the equals call throws
		// NullPointerException.
		if (MainActivity.userInfoModel == null || !MainActivity.userInfoModel.getType().equals("5")) {
			return true;
		}else {
			// A new dialog is built on every blocked click, using the bottom dialog style and the
			// WeChat alert layout.
			final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom2);
			dialog.setContentView(R.layout.layout_wechat_alert_dialog);
			// This button only closes the dialog. The click that was blocked is not carried out.
			dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Builds a WeChat SDK authorization request for the snsapi_userinfo scope. The
					// state string travels with the request unchanged.
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test_neng";
					// The request is sent through the shared IWXAPI held on MyApplication, and the
					// dialog is closed right after. Nothing in this adapter waits for the login
					// result, so the book or list that was tapped is not opened afterwards.
					MyApplication.iwxapi.sendReq(req);
					dialog.dismiss();
				}
			});
			dialog.show();
			// Returns at once while the dialog is still on screen, so the caller skips both its
			// statistics tag and its launch.
			return false;
		}
	}

}
