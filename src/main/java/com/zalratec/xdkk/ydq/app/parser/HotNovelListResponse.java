/*
 * Parses a page of novels: the SearchNovelModel entries from data.lists go into result, and the
 * total page count from data.total_page goes into pageNum.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.SearchNovelModel;

import org.json.JSONObject;

public class HotNovelListResponse extends ResponseMessage {

    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        // A null or absent data value leaves result and pageNum untouched, and no error is
        // reported.
        if (!content.isNull("data")) {
            try {

                result=BaseJson.parserArray(SearchNovelModel.class, content.getJSONObject("data").getJSONArray("lists").toString());
                setPageNum(content.getJSONObject("data").getInt("total_page"));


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
