/*
 * Carries app-wide settings as strings: an app version, download message, download link and
 * download flag for each of two platforms, upgrade texts, coin and beans amounts, an exchange
 * rate, two percentages and a task entry with picture, link and title. Every field has a plain
 * getter and setter. getTasktitle is the only getter that changes its value, by supplying a fixed
 * fallback. Nothing here compares versions, parses numbers or picks a platform; values come back
 * exactly as stored.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

/**
 * Unlike NovelInfoModel in the same package, this class does not implement Serializable, so it
 * cannot go through Java serialization as it stands.
 */
public class PublicModel {

    /**
     * taskurl : 活动链接
     * tasktitle : 活动标题
     * ios_download_msg : ios的下载提示
     * android_download_msg : android的下载提示
     * ios_download_url : ios的下载链接
     * android_download_url : android的下载链接
     * ios_isdownload : 忽略ios是否下载
     * android_isdownload : 忽略android是否下载
     * ios_version_introduce : ios升级的提示信息
     * adnroid_version_introduce : android升级的提示信息
     */

    private String id;
    /**
     * Version values are plain text; no parsing or comparison of them happens in this class.
     */
    private String ios_app_version;
    private String android_app_version;
    private String ios_download_msg;
    private String android_download_msg;
    private String ios_download_url;
    private String android_download_url;
    /**
     * The download flags are text, not booleans, and no getter here converts them, unlike the
     * iscount getters of the novel and user models.
     */
    private String ios_isdownload;
    private String android_isdownload;
    private String ios_version_introduce;
    /**
     * The field and its accessors share the spelling adnroid_version_introduce, so a rename has to
     * change all of them together.
     */
    private String adnroid_version_introduce;
    private String thousand_beans_cion;
    /**
     * Rate, amounts and percentages are strings with no parsing, unit or range check here.
     */
    private String exchange_rate;
    private String update_time;
    private String beans_coin_num;
    private String minor_apprentice_percentage;
    private String apprentice_percentage;
    /**
     * The three task fields are set independently of each other; only the title gets a fallback
     * when read.
     */
    private String tasklitpic;
    private String taskurl;
    private String tasktitle;

    public String getTasklitpic() {
        return tasklitpic;
    }

    public void setTasklitpic(String tasklitpic) {
        this.tasklitpic = tasklitpic;
    }

    public String getTaskurl() {
        return taskurl;
    }

    public void setTaskurl(String taskurl) {
        this.taskurl = taskurl;
    }

    public String getTasktitle() {
        // A null or empty title returns the fixed fallback label, so the task always has some
        // title text, while the picture and link getters still return null when unset.
        return TextUtils.isEmpty(tasktitle) ? "活动" :tasktitle ;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIos_app_version() {
        return ios_app_version;
    }

    public void setIos_app_version(String ios_app_version) {
        this.ios_app_version = ios_app_version;
    }

    public String getAndroid_app_version() {
        return android_app_version;
    }

    public void setAndroid_app_version(String android_app_version) {
        this.android_app_version = android_app_version;
    }

    public String getIos_download_msg() {
        return ios_download_msg;
    }

    public void setIos_download_msg(String ios_download_msg) {
        this.ios_download_msg = ios_download_msg;
    }

    public String getAndroid_download_msg() {
        return android_download_msg;
    }

    public void setAndroid_download_msg(String android_download_msg) {
        this.android_download_msg = android_download_msg;
    }

    public String getIos_download_url() {
        return ios_download_url;
    }

    public void setIos_download_url(String ios_download_url) {
        this.ios_download_url = ios_download_url;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public void setAndroid_download_url(String android_download_url) {
        this.android_download_url = android_download_url;
    }

    public String getIos_isdownload() {
        return ios_isdownload;
    }

    public void setIos_isdownload(String ios_isdownload) {
        this.ios_isdownload = ios_isdownload;
    }

    public String getAndroid_isdownload() {
        return android_isdownload;
    }

    public void setAndroid_isdownload(String android_isdownload) {
        this.android_isdownload = android_isdownload;
    }

    public String getIos_version_introduce() {
        return ios_version_introduce;
    }

    public void setIos_version_introduce(String ios_version_introduce) {
        this.ios_version_introduce = ios_version_introduce;
    }

    public String getAdnroid_version_introduce() {
        return adnroid_version_introduce;
    }

    public void setAdnroid_version_introduce(String adnroid_version_introduce) {
        this.adnroid_version_introduce = adnroid_version_introduce;
    }

    public String getThousand_beans_cion() {
        return thousand_beans_cion;
    }

    public void setThousand_beans_cion(String thousand_beans_cion) {
        this.thousand_beans_cion = thousand_beans_cion;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getBeans_coin_num() {
        return beans_coin_num;
    }

    public void setBeans_coin_num(String beans_coin_num) {
        this.beans_coin_num = beans_coin_num;
    }

    public String getMinor_apprentice_percentage() {
        return minor_apprentice_percentage;
    }

    public void setMinor_apprentice_percentage(String minor_apprentice_percentage) {
        this.minor_apprentice_percentage = minor_apprentice_percentage;
    }

    public String getApprentice_percentage() {
        return apprentice_percentage;
    }

    public void setApprentice_percentage(String apprentice_percentage) {
        this.apprentice_percentage = apprentice_percentage;
    }
}
