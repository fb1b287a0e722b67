/*
 * Parses a novel's detail on a 200 response as a single NovelInfoModel taken from data.novel_info.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;

import org.json.JSONObject;

/**
 * 备注：小说详情
 */

public class NovelInfoDefaultListInfoResponse extends ResponseMessage {


    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        if (!content.isNull("data")) {
            try {
                // Uses parserObject rather than parserArray, so result is one model, not a list.
                result=BaseJson.parserObject(NovelInfoModel.class, content.getJSONObject("data").getString("novel_info").toString());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
