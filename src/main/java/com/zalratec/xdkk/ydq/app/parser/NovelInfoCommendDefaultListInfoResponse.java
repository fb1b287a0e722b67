/*
 * Parses the comments shown on a novel's detail page from data.evaluate_lists into NovelInfoModel
 * entries; no page count is kept.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * 备注：小说详情中的评论
 */

public class NovelInfoCommendDefaultListInfoResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        if (!content.isNull("data")) {
            try {
                // getString returns the array's JSON text, which fastjson then parses as a list.
                result=BaseJson.parserArray(NovelInfoModel.class, content.getJSONObject("data").getString("evaluate_lists").toString());


            } catch (Exception e) {
                e.printStackTrace();

                LogUtil.e("", "");
            }
        }
    }

}
