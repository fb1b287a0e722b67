package com.zalratec.xdkk.ydq.app.model;

/**
 * 书友都在搜的书籍：与热门搜索的书籍字段相同
 */
public class SearchNovelModel extends SearchHotBookModel {
}
