/*
 * Holds an app update offer as three strings: the update description, the version number and the
 * package path. The only constructor takes all three, so there is no no-argument form, but the
 * setters can replace each value later.
 */
package com.zalratec.xdkk.ydq.app.model;

public class AppUpdateModel {
    /**
     * 更新内容
     */
    String content;
    /**
     * 更新版本号
     */
    String vnumber;

    /**
     * 更新包路径
     */
    String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVnumber() {
        return vnumber;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppUpdateModel(String content, String vnumber, String url) {
        this.content = content;
        this.vnumber = vnumber;
        this.url = url;
    }
}
