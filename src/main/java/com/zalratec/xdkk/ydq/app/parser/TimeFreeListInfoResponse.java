/*
 * Parses the limited-free book list: data.lists into TimeFreeModel entries in result and
 * data.total_page into pageNum, reached only for a code of 200.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.TimeFreeModel;

import org.json.JSONObject;

/**
 * 备注：限免列表
 */

public class TimeFreeListInfoResponse extends ResponseMessage {



    private int pageNum;

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {

                result=BaseJson.parserArray(TimeFreeModel.class, content.getJSONObject("data").getJSONArray("lists").toString());
                // Runs only if the list mapping above did not throw.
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
