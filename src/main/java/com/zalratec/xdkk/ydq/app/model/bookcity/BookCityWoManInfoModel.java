/*
 * Groups seven BookCityModuleModel sections and one single BannerModel for another channel page.
 * The plain accessors keep each given reference as is. toList turns them into one fixed eight-slot
 * list of mixed element types, so a reader must go by position, or check each element's type,
 * before casting.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import com.zalratec.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑推荐             editor_recommended
 * 热销文本             selling_hot_text
 * 精彩好文             wonderful_text
 * 本周限免             today_limit_free
 * 神豪文              emperor_arrogance
 * 霸道总裁             president_overbearing_love
 * 猜你喜欢             you_may_like
 * 女频选择频道           woman_channel_banner
 */
public class BookCityWoManInfoModel {
	   
	private BookCityModuleModel editor_recommended;
	private BookCityModuleModel today_limit_free;
	private BookCityModuleModel selling_hot_text;
	private BookCityModuleModel emperor_arrogance;
	private BookCityModuleModel president_overbearing_love;
	private BookCityModuleModel you_may_like;
	private BookCityModuleModel wonderful_text;
	/**
	 * The home and free pages carry a list of banners, but this field holds one BannerModel, and
	 * toList adds it as one element.
	 */
	private  BannerModel     woman_channel_banner;
	public BookCityModuleModel getEditor_recommended() {
		return editor_recommended;
	}
	public void setEditor_recommended(BookCityModuleModel editor_recommended) {
		this.editor_recommended = editor_recommended;
	}
	public BookCityModuleModel getSelling_hot_text() {
		return selling_hot_text;
	}
	public void setSelling_hot_text(BookCityModuleModel selling_hot_text) {
		this.selling_hot_text = selling_hot_text;
	}
	public BookCityModuleModel getWonderful_text() {
		return wonderful_text;
	}
	public void setWonderful_text(BookCityModuleModel wonderful_text) {
		this.wonderful_text = wonderful_text;
	}
	public BookCityModuleModel getToday_limit_free() {
		return today_limit_free;
	}
	public void setToday_limit_free(BookCityModuleModel today_limit_free) {
		this.today_limit_free = today_limit_free;
	}
	public BookCityModuleModel getEmperor_arrogance() {
		return emperor_arrogance;
	}
	public void setEmperor_arrogance(BookCityModuleModel emperor_arrogance) {
		this.emperor_arrogance = emperor_arrogance;
	}
	public BookCityModuleModel getPresident_overbearing_love() {
		return president_overbearing_love;
	}
	public void setPresident_overbearing_love(BookCityModuleModel president_overbearing_love) {
		this.president_overbearing_love = president_overbearing_love;
	}
	public BannerModel getWoman_channel_banner() {
		return woman_channel_banner;
	}
	public void setWoman_channel_banner(BannerModel woman_channel_banner) {
		this.woman_channel_banner = woman_channel_banner;
	}
	public BookCityModuleModel getYou_may_like() {
		return you_may_like;
	}
	public void setYou_may_like(BookCityModuleModel you_may_like) {
		this.you_may_like = you_may_like;
	}
	
	 /**
	  * Returns a new eight-element list whose order is not the field order: editor_recommended,
	  * selling_hot_text, wonderful_text, today_limit_free, emperor_arrogance,
	  * president_overbearing_love, then the banner at index 6 and you_may_like last at index 7. A
	  * null field still takes its slot. For example, an unset wonderful_text leaves null at index
	  * 2, and today_limit_free stays at index 3.
	  */
	 public List<Object> toList(){
	    	List<Object> dataList = new ArrayList<>();
	    	dataList.add(editor_recommended);
	    	dataList.add(selling_hot_text);
	    	dataList.add(wonderful_text);
	    	dataList.add(today_limit_free);
	    	dataList.add(emperor_arrogance);
	    	dataList.add(president_overbearing_love);
	    	dataList.add(woman_channel_banner);
	    	dataList.add(you_may_like);
	    	
	    	return dataList;
	    }
}
