/*
 * Data holder for one system message that can travel through a Bundle as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the four strings in the same order, content, time,
 * novel_id, postTime, or fields come back swapped; CREATOR is what the framework uses to rebuild
 * instances.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息（可通过Bundle传给系统消息页面）
 */
public class MessageModel implements Parcelable {

    private String system_content;//消息内容
    private String time;//消息时间
    private String novel_id;//关联的小说id
    /**
     * Filled locally rather than by parsing; this class never sets it on its own.
     */
    private String postTime;//本地显示的日期（每天第一条）

    public MessageModel() {
    }

    protected MessageModel(Parcel in) {
        system_content = in.readString();
        time = in.readString();
        novel_id = in.readString();
        postTime = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR for Parcelable unpacking to find it.
     */
    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor above; null strings round-trip as null.
        dest.writeString(system_content);
        dest.writeString(time);
        dest.writeString(novel_id);
        dest.writeString(postTime);
    }

    public String getSystem_content() {
        return system_content;
    }

    public void setSystem_content(String system_content) {
        this.system_content = system_content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }
}
