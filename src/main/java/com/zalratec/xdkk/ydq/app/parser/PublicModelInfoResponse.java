/*
 * Maps the whole data object of a 200 response onto a single PublicModel, which is held as result.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class PublicModelInfoResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        if (!content.isNull("data")) {
            try {

                // No nested key is read; fastjson skips any fields in data that PublicModel does
                // not declare.
                result = BaseJson.parserObject(PublicModel.class, content.getJSONObject("data").toString());

            } catch (Exception e) {
                e.printStackTrace();

                LogUtil.e("", "");
            }
        }
    }

}
