/*
 * Tells whether a click came within 1000 ms of the previous call, using one static timestamp
 * shared by all callers.
 */
package com.base.util;

import com.base.log.Logger;

/**
 * 防止连续点击时间差
 */
public class NoFastClickUtils {
    private static long LASTCLICKTIME =0;
    private static int SPACETIME = 1000;

    /**
     * 判断是否点击过快(1秒钟响应一次)
     */
    public static boolean isFastClick(){
        long currentTime = System.currentTimeMillis();
        Logger.e("bgs",currentTime+"");
        Logger.e("bgs",LASTCLICKTIME + "");
        Logger.e("bgs","===>>" + (currentTime -LASTCLICKTIME));
        boolean isAllowClick;
        // Returns true for a call 500 ms after the last one and false after 1500 ms; the timestamp
        // updates either way, so clicks each under a second apart keep returning true.
        if(currentTime - LASTCLICKTIME > SPACETIME){
            isAllowClick =  false ;
        }else{
            isAllowClick = true;
        }
        LASTCLICKTIME =currentTime;
        Logger.e("bgs","=允许点击=>>" + isAllowClick  + "|");

        return  isAllowClick;
    }
}
