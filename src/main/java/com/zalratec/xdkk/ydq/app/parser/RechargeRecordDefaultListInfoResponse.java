/*
 * Parses the recharge history: a page of RechargeRecordModel entries from data.lists goes into
 * result, plus the total page count from data.total_page.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.RechargeRecordModel;

import org.json.JSONObject;

public class RechargeRecordDefaultListInfoResponse extends ResponseMessage {


    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        // Without data, a fresh instance keeps result null and pageNum 0.
        if (!content.isNull("data")) {
            try {

                result=BaseJson.parserArray(RechargeRecordModel.class, content.getJSONObject("data").getJSONArray("lists").toString());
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
