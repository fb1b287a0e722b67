/*
 * Holds fixed sample values of several types and returns TAG from getTag.
 */
package com.base.util;

class Bean {

    public static final String TAG = "test";

    public static String getTag() {
        return TAG;
    }

    public static final int INT_VALUE = 100;

    public static final String STRING_VALUE = "String_" + "1";

    public static final Boolean BOOLEAN_VALUE = false | false;

    public static final Object OBJECT_VALUE = "234";
}
