/*
 * Maps the data object of a 200 response onto one BookRackTodayFreeChargeModel for the bookshelf's
 * free-today section, held as result.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;

import org.json.JSONObject;

/**
 * 备注：书架今日免费
 */

public class TodayFreeChargeInfoResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject content) throws ParseException {


        if (!content.isNull("data")) {
            try {

                // A parse error is printed and swallowed, leaving result as it was.
                result = BaseJson.parserObject(BookRackTodayFreeChargeModel.class, content.getJSONObject("data").toString());


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
