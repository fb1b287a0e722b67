/*
 * Parses the similar-book recommendations on a novel's detail page from data.similar_books into a
 * list of NovelInfoModel.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;

import org.json.JSONObject;

/**
 * 备注：小说详情相似推荐
 */

public class NovelInfoSimilarDefaultListInfoResponse extends ResponseMessage {


    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {

                // Shares NovelInfoModel with the detail and comment parsers. A parse error is
                // printed and result stays as it was.
                result=BaseJson.parserArray(NovelInfoModel.class, content.getJSONObject("data").getString("similar_books").toString());


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
