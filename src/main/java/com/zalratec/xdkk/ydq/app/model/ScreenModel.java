/*
 * Data holder for one search filter category, pairing its id with its display name.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 搜索的筛选分类
 */
public class ScreenModel {

    /**
     * Kept as a string even when it holds digits.
     */
    private String class_id;//分类id
    private String class_name;//分类名称

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
