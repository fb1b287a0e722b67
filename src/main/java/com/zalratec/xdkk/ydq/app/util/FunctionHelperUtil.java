package com.zalratec.xdkk.ydq.app.util;

/**
 * 公用方法
 *
 */
public  class FunctionHelperUtil extends com.base.http.FunctionHelperUtil{


}
