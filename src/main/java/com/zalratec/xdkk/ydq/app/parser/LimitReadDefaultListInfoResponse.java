/*
 * Parses limited-free reading records. data.lists is mapped to TotalIncomeModel entries in result
 * and data.total_page into pageNum, both only when parseResponse saw code 200.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.TotalIncomeModel;

import org.json.JSONObject;

/**
 * 备注：限免阅读记录
 */

public class LimitReadDefaultListInfoResponse extends ResponseMessage {


    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {
                result = BaseJson.parserArray(TotalIncomeModel.class,
                        content.getJSONObject("data").getJSONArray("lists").toString());


                // Reached only when the list mapping succeeded; otherwise pageNum keeps its
                // previous value.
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
