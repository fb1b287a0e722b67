/*
 * Parses book-list responses in one of two shapes, chosen at construction. With isPage true the
 * models come from data.List; otherwise data itself is the array. The pages value is then read
 * into pageNum.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookListModel;

import org.json.JSONObject;

/**
 *
 * 备注： 返回多个书单
 */

public class BookListDefaultInfoResponse extends ResponseMessage {
	/**
	 * Fixed per instance and must match the server's shape for this request; a mismatched lookup
	 * throws, and result stays unset.
	 */
	private boolean isPage;

	private int pageNum;

	public BookListDefaultInfoResponse(boolean isPage) {
		this.isPage=isPage;

	}

	@Override
	protected void parseBody(JSONObject content) throws ParseException {

		boolean b = content.isNull("data");

		try {
			if (!b) {

				if (isPage) {
					result = BaseJson.parserArray(BookListModel.class, content.getJSONObject("data").getJSONArray("List").toString());

				}else {

					result = BaseJson.parserArray(BookListModel.class, content.getJSONArray("data").toString());

				}
				// Runs after either branch and needs data to be an object with a pages key. A
				// throw here goes to the catch below, after result has already been set.
				setPageNum(content.getJSONObject("data").getInt("pages"));


			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}




	/**
	 * 获取 page num
	 *
	 * @return
	 */
	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
