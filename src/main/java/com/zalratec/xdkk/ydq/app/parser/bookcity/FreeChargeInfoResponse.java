/*
 * Maps the "data" object of a reply to a FreeChargeInfoModel, stored in the inherited result field
 * through BaseJson.parserObject.
 */
package com.zalratec.xdkk.ydq.app.parser.bookcity;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.bookcity.FreeChargeInfoModel;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.ResponseMessage;

import org.json.JSONObject;

/**
 * 免费收费
 */
public class FreeChargeInfoResponse extends ResponseMessage {

	@Override
	protected void parseBody(JSONObject json) throws ParseException {
		// A missing or JSON-null data key leaves result unchanged; any mapping error is only
		// printed and swallowed.
		if(json.isNull("data"))
			return;
		try {
			result = BaseJson.parserObject(FreeChargeInfoModel.class, json.getJSONObject("data").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
