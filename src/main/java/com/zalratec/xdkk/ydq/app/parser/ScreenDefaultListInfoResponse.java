/*
 * Parses filter options. On a 200 response the data value itself, read as an array, is mapped to
 * ScreenModel entries in result.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.ScreenModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class ScreenDefaultListInfoResponse extends ResponseMessage {


    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {


                // Unlike the paged parsers, data here is the array itself rather than an object
                // holding lists.
                result=BaseJson.parserArray(ScreenModel.class, content.getJSONArray("data").toString());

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
