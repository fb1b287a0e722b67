/*
 * Holds the sections of a free-reading page: a list of banners, then eight BookCityModuleModel
 * sections, including separate boys and girls sections at two chapter counts. The accessors store
 * and return references unchanged. toList lays everything out in one nine-slot list for callers
 * that walk the page by index.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import com.zalratec.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class FreeChargeInfoModel {

	 /**
	  * Starts as null, and toList passes that null through at index 0 instead of an empty list.
	  */
	 private List<BannerModel> free_banner;	 //banner
	 
	  private BookCityModuleModel time_free;   //0元专区

	  /**
	   * The four boys and girls fields form two pairs. toList keeps each pair side by side: the 50
	   * pair at indexes 2 and 3, the 100 pair at 4 and 5.
	   */
	  private BookCityModuleModel boys_favorite_free50;//男生限免50章
	  private BookCityModuleModel girls_favorite_free50;//女生限免50章
	  private BookCityModuleModel boys_favorite_free100;//男生限免100章
	  private BookCityModuleModel girls_favorite_free100;//女生限免100章

	  private BookCityModuleModel finished_promotion;//完结推荐
	  private BookCityModuleModel a_fold_read;//一折阅读
	  private BookCityModuleModel new_book_free;//新书限免推荐
	  
	public List<BannerModel> getFree_banner() {
		return free_banner;
	}
	public void setFree_banner(List<BannerModel> free_banner) {
		this.free_banner = free_banner;
	}
	public BookCityModuleModel getTime_free() {
		return time_free;
	}
	public void setTime_free(BookCityModuleModel time_free) {
		this.time_free = time_free;
	}
	public BookCityModuleModel getBoys_favorite_free50() {
		return boys_favorite_free50;
	}
	public void setBoys_favorite_free50(BookCityModuleModel boys_favorite_free50) {
		this.boys_favorite_free50 = boys_favorite_free50;
	}
	public BookCityModuleModel getGirls_favorite_free50() {
		return girls_favorite_free50;
	}
	public void setGirls_favorite_free50(BookCityModuleModel girls_favorite_free50) {
		this.girls_favorite_free50 = girls_favorite_free50;
	}
	public BookCityModuleModel getBoys_favorite_free100() {
		return boys_favorite_free100;
	}
	public void setBoys_favorite_free100(BookCityModuleModel boys_favorite_free100) {
		this.boys_favorite_free100 = boys_favorite_free100;
	}
	public BookCityModuleModel getGirls_favorite_free100() {
		return girls_favorite_free100;
	}
	public void setGirls_favorite_free100(BookCityModuleModel girls_favorite_free100) {
		this.girls_favorite_free100 = girls_favorite_free100;
	}
	public BookCityModuleModel getFinished_promotion() {
		return finished_promotion;
	}
	public void setFinished_promotion(BookCityModuleModel finished_promotion) {
		this.finished_promotion = finished_promotion;
	}
	public BookCityModuleModel getA_fold_read() {
		return a_fold_read;
	}
	public void setA_fold_read(BookCityModuleModel a_fold_read) {
		this.a_fold_read = a_fold_read;
	}
	public BookCityModuleModel getNew_book_free() {
		return new_book_free;
	}
	public void setNew_book_free(BookCityModuleModel new_book_free) {
		this.new_book_free = new_book_free;
	}

   	
	  /**
	   * Builds a new list of exactly nine entries: the banner list at index 0, time_free at 1, the
	   * four gendered sections at 2 to 5, then finished_promotion, a_fold_read and new_book_free
	   * at 6 to 8. Every field is added even when null, so positions never shift. Index 0 is a
	   * List of BannerModel, and every other slot is a BookCityModuleModel.
	   */
	  public List<Object> toList(){
	    	List<Object> dataList = new ArrayList<>();
	    	
	    	dataList.add(free_banner);
	    	
	    	dataList.add(time_free);
	    	
	    	dataList.add(boys_favorite_free50);
	    	dataList.add(girls_favorite_free50);
	    	dataList.add(boys_favorite_free100);
	    	dataList.add(girls_favorite_free100);
	    	
	    	dataList.add(finished_promotion);
	    	dataList.add(a_fold_read);
	    	dataList.add(new_book_free);
	    	
	    	
	    	return dataList;
	    }
}
