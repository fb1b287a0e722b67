/*
 * Base of all the response parsers. parseResponse turns a JSON string into a JSONObject and reads
 * code and msg through parseHeader. Only when code equals 200 does it hand the object to the
 * subclass's parseBody, which fills result. Callers then check isSuccess or getErrorCode and read
 * the result through getResult.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.activity.BaseActivity;

import org.json.JSONObject;

public abstract class ResponseMessage {


	@SuppressWarnings("unused")
	private BaseActivity mContext;

	/**
	 * Written by subclasses in parseBody; it stays null when the code is not 200.
	 */
	protected Object result;

	/**
	 * 成功
	 */
	public static final int SUCCESS = 200;


	/**
	 * 成功的返回,解析code，message
	 *
	 * @param content
	 * @throws Exception
	 */
	private void parseHeader(JSONObject content) throws Exception {
		if (!content.isNull("code")) {
			// code may arrive as a number or a string: both 200 and "200" become 200 through
			// toString and parseInt. A non-numeric value throws NumberFormatException, which is
			// caught in parseResponse.
			setErrorCode(Integer.parseInt(content.get("code").toString()));
		}
		if (!content.isNull("msg")) {
			message = content.get("msg").toString();
		}
	}


	/**
	 * 解析数据
	 *
	 * @param response
	 * @throws ParseException
	 * @throws ClassCastException
	 */
	public void parseResponse(String response) throws ParseException, ClassCastException {

		// Null or empty input is ignored, so errorCode stays 0 and isSuccess is false.
		if (null != response && !response.equals("")) {
			try {
				JSONObject content = new JSONObject(response);
				parseHeader(content);
				if (errorCode == SUCCESS) {
					parseBody(content);


				}
			} catch (ParseException e) {
				throw e;

			} catch (ClassCastException e) {
				throw e;
			} catch (Exception e) {
				// Other failures, such as malformed JSON, are printed and swallowed; the caller
				// sees only the state set before the failure.
				e.printStackTrace();
			}
		}
	}



	/**
	 * 返回body数据的解析
	 *
	 * @param content
	 * @throws ParseException
	 */
	protected abstract void parseBody(JSONObject content) throws ParseException;


	/**
	 * 错误代码
	 */
	private int errorCode;

	/**
	 * error description
	 */
	private String message;


	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}


	public int getErrorCode() {
		return errorCode;
	}


	public <T> T getResult() {
		// Unchecked cast: a wrong target type fails at the caller's assignment, not here.
		return (T) result;
	}

	public void setResult(Object result) {
		this.result = result;
	}


	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}






	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


}
