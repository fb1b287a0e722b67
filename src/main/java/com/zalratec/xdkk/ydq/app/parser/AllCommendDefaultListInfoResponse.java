/*
 * Parses a paged list of comment entries. On a 200 response from ResponseMessage.parseResponse,
 * data.lists is mapped to AllCommentModel entries in result, and data.total_page is kept for
 * paging.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.AllCommentModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注：书评列表
 */

public class AllCommendDefaultListInfoResponse extends ResponseMessage {


    /**
     * Total pages from the last successful parse; it stays 0 if data is null or parsing fails
     * before total_page is read.
     */
    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        if (!content.isNull("data")) {
            try {

                // getString returns the array value's JSON text, which fastjson then parses as a
                // list. If this mapping throws, total_page is not read.
                result = BaseJson.parserArray(AllCommentModel.class, content.getJSONObject("data").getString("lists").toString());
                setPageNum(content.getJSONObject("data").getInt("total_page"));

            } catch (Exception e) {
                e.printStackTrace();

                LogUtil.e("", "");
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
