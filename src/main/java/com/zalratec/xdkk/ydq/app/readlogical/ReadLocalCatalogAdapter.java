/*
 * Recycler adapter for a local book's chapter list: bindData fills each row from a ChapterModel
 * with its chapter name and text color and forwards taps on the row layout to the inherited item
 * click listener, along with the row position.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class ReadLocalCatalogAdapter extends BaseRecyclerViewAdapter<ChapterModel> {
	/**
	 * Set to 1 by the constructor; setFreeType changes it for later binds.
	 */
	private int freeType; //免费章节展示的类型,如果这里是1 说明这本书所有的都是免费的,不展示 $ 符号
	private String bookName;

	public ReadLocalCatalogAdapter(Context context, List<ChapterModel> datas, int resId,String bookName) {
		super(context, datas, resId);
		this.bookName = bookName;
		this.datas = datas;
		this.freeType = 1;
	}
	
	public int getFreeType() {
		return freeType;
	}

	public void setFreeType(int freeType) {
		this.freeType = freeType;
	}

	@Override
	protected void bindData(final BaseViewHolderUtil holder, final ChapterModel localFiles, final int position) {
		// 获取控件
		ImageView iv_book_money = (ImageView) holder.getView(R.id.iv_book_money);
		TextView tv_chapter = (TextView) holder.getView(R.id.tv_chapter);
		TextView tv_chapter_content = (TextView) holder.getView(R.id.tv_chapter_content);
		LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
		RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);

		
		if(freeType == 1){
			iv_book_money.setVisibility(View.GONE);
		}else if(localFiles.getIsfree() == 0){
			// 免费
			iv_book_money.setVisibility(View.GONE);
		}else{
			iv_book_money.setVisibility(View.VISIBLE);
		}
		
		// Setting the color and text on every bind overwrites what a reused row holder still
		// carries.
		tv_chapter.setTextColor(context.getResources().getColor(R.color.tabs_text_color));
		iv_book_money.setVisibility(View.GONE);
		tv_chapter.setText(localFiles.getChapter_name());

		//点击章节
		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListner != null) {
					onItemClickListner.onItemClickListner(holder.getRootView(), position);
				}
			}
		});
	}
}
