/*
 * Parses the user's collection list. data.lists becomes MyCollectModel entries in result and
 * data.total_page becomes pageNum; parseBody runs only for a code of 200.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.MyCollectModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注：用户收藏
 */

public class MyCollectionDefaultListInfoResponse extends ResponseMessage {

    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {

                result = BaseJson.parserArray(MyCollectModel.class,
                        content.getJSONObject("data").getJSONArray("lists").toString());


                // Read after the list, so a failed list mapping never updates the page count on
                // its own.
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
