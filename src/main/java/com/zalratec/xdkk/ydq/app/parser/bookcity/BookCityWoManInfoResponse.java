/*
 * Maps the "data" object of a reply to a BookCityWoManInfoModel, stored in the inherited result
 * field through BaseJson.parserObject.
 */
package com.zalratec.xdkk.ydq.app.parser.bookcity;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityWoManInfoModel;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.ResponseMessage;

import org.json.JSONObject;

public class BookCityWoManInfoResponse extends ResponseMessage {

	@Override
	protected void parseBody(JSONObject json) throws ParseException {
		// A missing or JSON-null data key leaves result unchanged; any mapping error is only
		// printed.
		if(json.isNull("data"))
			return;
		try {
			result = BaseJson.parserObject(BookCityWoManInfoModel.class, json.getJSONObject("data").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
