/*
 * Describes one section: a title, two time values, a page count, a link and the list of books
 * shown in it. All of these are kept exactly as given, with no parsing or checks.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import com.zalratec.xdkk.ydq.app.model.BookListModel;

import java.util.List;

public class BookCityModuleModel {

    /**
     * Both time values are held as plain strings, and nothing here parses or compares them.
     */
    private String current_time;

    private String end_time;

    private String column_name;

    /**
     * Stays 0 when never set, since it is a primitive int.
     */
    private int total_pages;

    private String change_link;

    private List<BookListModel>   lists;

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	

	public String getChange_link() {
		return change_link;
	}

	public void setChange_link(String change_link) {
		this.change_link = change_link;
	}

	public List<BookListModel> getLists() {
		return lists;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getLists.
	 */
	public void setLists(List<BookListModel> lists) {
		this.lists = lists;
	}
	
    
}
