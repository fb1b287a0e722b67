/*
 * Parses total income records. data.lists is mapped to TotalIncomeRecordModel entries in result
 * and data.total_page into pageNum.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注：总收入记录
 */

public class TotalIncomeRecordDefaultListInfoResponse extends ResponseMessage {


    /**
     * Holds the last parsed total_page; it is 0 until then.
     */
    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {
                // getJSONObject throws if data is present but is not an object, which sends
                // control to the catch with result unchanged.
                result = BaseJson.parserArray(TotalIncomeRecordModel.class,
                        content.getJSONObject("data").getJSONArray("lists").toString());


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
