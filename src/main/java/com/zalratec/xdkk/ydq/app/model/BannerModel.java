/*
 * Describes one carousel banner: name, id, image address, a click-action type, a jump link and a
 * book id. type is the only numeric field. The accessors store and return values unchanged, and
 * nothing here ties jump_link or novel_id to a particular type.
 */
package com.zalratec.xdkk.ydq.app.model;

public class BannerModel {

    /**
     * "name":"轮播图片名称",
     * "id":"轮播图片id",
     * "banner_litpic":"轮播图片地址",
     * "type":"轮播图片点击后触发的事件判断",
     * "jump_link":"跳转链接",
     * "novel_id":"书籍ID"
     */
    private String name;
    private String id;
    private String banner_litpic;
    private int type;
    private String jump_link;
    private String novel_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanner_litpic() {
        return banner_litpic;
    }

    public void setBanner_litpic(String banner_litpic) {
        this.banner_litpic = banner_litpic;
    }

    /**
     * Returns 0 when no type was set, because an int field defaults to zero, and none of the
     * listed actions is given that value.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }
}
