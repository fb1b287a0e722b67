/*
 * Parses the user's purchase records: the MyBuyRecordModel entries from data.lists go into result,
 * and data.total_page is stored as pageNum for the caller.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.MyBuyRecordModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注： 我的购买记录
 */

public class MyBuyRecordDefaultListInfoResponse extends ResponseMessage {


    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        // isNull is true both for a missing data key and for an explicit JSON null, so in either
        // case result stays as it was.
        if (!content.isNull("data")) {
            try {


                result=BaseJson.parserArray(MyBuyRecordModel.class, content.getJSONObject("data").getJSONArray("lists").toString());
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
