/*
 * Holds the extra fields of a pushed notification. Gson fills the public fields by matching JSON
 * keys to field names, as MyReceiver does with the EXTRA string.
 */
package com.jalderio.push;

import java.io.Serializable;

/**
 * 推送消息扩展字段
 */

public class PushMsgBean implements Serializable {

    public int jump_type;  //跳转类型
    public String novel_id; // 书籍id
    public String url; // 跳转链接
    public String htitle; // 跳转链接标题

    @Override
    public String toString() {
        return "PushMsgBean{" +
                "jump_type=" + jump_type +
                ", novel_id='" + novel_id + '\'' +
                ", url='" + url + '\'' +
                ", htitle='" + htitle + '\'' +
                '}';
    }
}
