/*
 * Holds the sections of one home page: a list of banners and five BookCityModuleModel sections,
 * each set and read through plain accessors. toList flattens them into one list in a fixed order
 * so a caller can walk them by index. Nothing is checked or copied on the way in.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import com.zalratec.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class BookCityHomeInfoModel {

	//轮播
    private List<BannerModel> index_banner;

    //原创男生
    private BookCityModuleModel  original_boys;
    //原创女生
    private BookCityModuleModel  original_girls;
    //热搜标签
    private BookCityModuleModel  hot_search_label;
    //限免
    private BookCityModuleModel  today_limit_free;
    //五折阅读
    private BookCityModuleModel  five_fold_read;
    
	public List<BannerModel> getIndex_banner() {
		return index_banner;
	}
	public void setIndex_banner(List<BannerModel> index_banner) {
		this.index_banner = index_banner;
	}
	
	public BookCityModuleModel getOriginal_boys() {
		return original_boys;
	}
	public void setOriginal_boys(BookCityModuleModel original_boys) {
		this.original_boys = original_boys;
	}
	public BookCityModuleModel getOriginal_girls() {
		return original_girls;
	}
	public void setOriginal_girls(BookCityModuleModel original_girls) {
		this.original_girls = original_girls;
	}
	public BookCityModuleModel getHot_search_label() {
		return hot_search_label;
	}
	public void setHot_search_label(BookCityModuleModel hot_search_label) {
		this.hot_search_label = hot_search_label;
	}
	public BookCityModuleModel getToday_limit_free() {
		return today_limit_free;
	}
	public void setToday_limit_free(BookCityModuleModel today_limit_free) {
		this.today_limit_free = today_limit_free;
	}
	public BookCityModuleModel getFive_fold_read() {
		return five_fold_read;
	}
	public void setFive_fold_read(BookCityModuleModel five_fold_read) {
		this.five_fold_read = five_fold_read;
	}
	
	 /**
	  * Returns a new list of exactly six entries, one per field, in this order: banners,
	  * original_boys, original_girls, hot_search_label, today_limit_free, five_fold_read. An unset
	  * field goes in as null rather than being skipped. So index 0 always holds the banner list or
	  * null, and indexes 1 to 5 always hold the sections.
	  */
	 public List<Object> toList(){
	    	List<Object> dataList = new ArrayList<>();
	    	dataList.add(index_banner);
	    	dataList.add(original_boys);
	    	dataList.add(original_girls);
	    	dataList.add(hot_search_label);
	    	dataList.add(today_limit_free);
	    	dataList.add(five_fold_read);
	    	
	    	return dataList;
	    }
}
