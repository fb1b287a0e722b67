/*
 * Holds one banner entry in public fields filled by the caller, and presents it to a multi-item
 * adapter with a fixed item type of 0. The type field picks the tap behaviour listed beside
 * WAI_LINK.
 */
package com.base.bean;

import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BannerResp implements Serializable, MultiItemEntity {

    /**
     * novel_id : xxxx
     * banner_litpic : http://xxxxx
     * type : 1
     * jump_link : xxxx
     * name:爱先生被猫追
     */

    public String novel_id;
    public String banner_litpic;
    public String type;
    public String jump_link;
    public String name;

    //2 外链   1 跳转到阅读页面  0  不跳任何
    public static final String WAI_LINK = "2";

    @Override
    public String toString() {
        return "BannerResp{" +
                "novel_id='" + novel_id + '\'' +
                ", banner_litpic='" + banner_litpic + '\'' +
                ", type='" + type + '\'' +
                ", jump_link='" + jump_link + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public String getNovel_id() {
        // When Tools.isEmpty accepts novel_id, the field itself is overwritten with "", so the
        // replacement also shows in later reads and in toString.
        if (Tools.isEmpty(novel_id)) {
            novel_id = "";
        }
        return novel_id;
    }
}
