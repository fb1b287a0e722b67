/*
 * Parses a book-city book list. On a 200 response, data.List becomes a list of BookListModel in
 * result, and data.pages becomes the page count.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookListModel;

import org.json.JSONObject;

/**
 * 备注：书城书单
 */

public class BookListInfoResponse extends ResponseMessage {


    /**
     * Stays 0 until a parse reaches the pages key.
     */
    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {

                result = BaseJson.parserArray(BookListModel.class, content.getJSONObject("data").getJSONArray("List").toString());


                // Read after result is set, so a missing pages key still leaves the list available
                // while pageNum keeps its old value.
                setPageNum(content.getJSONObject("data").getInt("pages"));
            } catch (Exception e) {
                e.printStackTrace();

            }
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
