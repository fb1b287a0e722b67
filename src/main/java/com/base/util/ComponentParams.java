/*
 * Action key and MIME-type strings for implicit activity launches; SCAN_LOCAL_FILE_TYPE resolves
 * to MAIN_TYPE followed by "/c".
 */
package com.base.util;

public class ComponentParams {

    public static String KEY = "key";

    public static String MAIN_TYPE = "a/b";
    public static String LOCAL_TXT_READS_TYPE = "txt/local";//本地txt阅读
    public static String SCAN_LOCAL_FILE_TYPE = MAIN_TYPE + "/c";//扫描本地文件

    public static String MAIN_SHOPPING_DETAIL_TYPE = "a/shopping/details";//购物商品详情
}
