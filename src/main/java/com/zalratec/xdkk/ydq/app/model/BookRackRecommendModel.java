/*
 * Carries one shelf recommendation: id, description text, book id, a type and a jump link. Only
 * type is numeric.
 */
package com.zalratec.xdkk.ydq.app.model;

public class BookRackRecommendModel {
    /**
     * id : 1
     * recommend_desc : 每日签到文案    描述
     * novel_id : 22            小说id
     * type : 1                轮播图类型
     */


    private String id;
    private String recommend_desc;
    private String novel_id;
    /**
     * An int, so an entry with no type reads as 0, which the sample above does not use.
     */
    private int type;
    private String jump_link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecommend_desc() {
        return recommend_desc;
    }

    public void setRecommend_desc(String recommend_desc) {
        this.recommend_desc = recommend_desc;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_nid(String novel_id) {
        this.novel_id = novel_id;
    }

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
}
