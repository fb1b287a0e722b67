/*
 * Parses recent purchase records. On a 200 response, data.lists is mapped to
 * BuyRecordOfLastFourModel entries in result, and data.total_page is stored for paging.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BuyRecordOfLastFourModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注： 最近购买记录
 */

public class BuyRecordOfLastFourDefaultListInfoResponse extends ResponseMessage {


    /**
     * Total page count from the last parse; it is 0 until a parse succeeds.
     */
    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {


                result=BaseJson.parserArray(BuyRecordOfLastFourModel.class, content.getJSONObject("data").getJSONArray("lists").toString());
                // Set only after the list parse succeeds; any JSON or mapping error skips it and
                // goes to the catch.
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
