/*
 * Groups eight BookCityModuleModel sections of one channel page, one per field. Each get/set pair
 * stores and returns the given reference unchanged. toList is the only logic: it lays the sections
 * out in a fixed eight-slot list for index-based use, and every element of that list is a
 * BookCityModuleModel or null.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑推荐             editor_recommended
 * 男生限免             today_limit_free
 * 本周推荐             recommended_push
 * 都市言情             modern_city
 * 东方玄幻             oriental_fantasy
 * 悬疑神怪             suspense_supernatural
 * 新书推荐             new_book_recommend
 * 书荒救星             comprehension_fairy
 */
public class BookCityManInfoModel {
	   
	/**
	 * Each field starts as null and stays null until its setter runs; nothing in this class fills
	 * in a default section.
	 */
	private BookCityModuleModel editor_recommended;
	private BookCityModuleModel today_limit_free;
	private BookCityModuleModel recommended_push;
	private BookCityModuleModel modern_city;
	private BookCityModuleModel oriental_fantasy;
	private BookCityModuleModel comprehension_fairy;
	private BookCityModuleModel suspense_supernatural;
	private BookCityModuleModel new_book_recommend;
   
	public BookCityModuleModel getEditor_recommended() {
		return editor_recommended;
	}
	public void setEditor_recommended(BookCityModuleModel editor_recommended) {
		this.editor_recommended = editor_recommended;
	}
	public BookCityModuleModel getToday_limit_free() {
		return today_limit_free;
	}
	public void setToday_limit_free(BookCityModuleModel today_limit_free) {
		this.today_limit_free = today_limit_free;
	}
	public BookCityModuleModel getRecommended_push() {
		return recommended_push;
	}
	public void setRecommended_push(BookCityModuleModel recommended_push) {
		this.recommended_push = recommended_push;
	}
	public BookCityModuleModel getModern_city() {
		return modern_city;
	}
	public void setModern_city(BookCityModuleModel modern_city) {
		this.modern_city = modern_city;
	}
	public BookCityModuleModel getOriental_fantasy() {
		return oriental_fantasy;
	}
	public void setOriental_fantasy(BookCityModuleModel oriental_fantasy) {
		this.oriental_fantasy = oriental_fantasy;
	}
	public BookCityModuleModel getComprehension_fairy() {
		return comprehension_fairy;
	}
	public void setComprehension_fairy(BookCityModuleModel comprehension_fairy) {
		this.comprehension_fairy = comprehension_fairy;
	}
	public BookCityModuleModel getSuspense_supernatural() {
		return suspense_supernatural;
	}
	public void setSuspense_supernatural(BookCityModuleModel suspense_supernatural) {
		this.suspense_supernatural = suspense_supernatural;
	}
	public BookCityModuleModel getNew_book_recommend() {
		return new_book_recommend;
	}
	public void setNew_book_recommend(BookCityModuleModel new_book_recommend) {
		this.new_book_recommend = new_book_recommend;
	}

    /**
     * Builds a fresh list on each call, with exactly eight slots in field declaration order. So
     * comprehension_fairy sits at index 5, ahead of suspense_supernatural at 6, and
     * new_book_recommend is last at 7. A null field keeps its slot, so the size never changes and
     * later indexes never shift. Reordering these add calls moves every section that a caller
     * reads by position.
     */
    public List<Object> toList(){
    	List<Object> dataList = new ArrayList<>();
    	dataList.add(editor_recommended);
    	dataList.add(today_limit_free);
    	dataList.add(recommended_push);
    	dataList.add(modern_city);
    	dataList.add(oriental_fantasy);
    	dataList.add(comprehension_fairy);
    	dataList.add(suspense_supernatural);
    	dataList.add(new_book_recommend);
    	
    	return dataList;
    }
	
}
