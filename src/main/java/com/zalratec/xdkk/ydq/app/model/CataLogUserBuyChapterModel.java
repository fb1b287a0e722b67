/*
 * Records what a user has bought in a book's catalog as three strings: the purchase type, the
 * batch chapter id and the end chapter id of the free range.
 */
package com.zalratec.xdkk.ydq.app.model;

public class CataLogUserBuyChapterModel {

    /**
     * 类型:0 已经购买,1.整本购买,2.批量购买
     */
    private String buy_type;

    /**
     * 只有 buy_type 为2的时候才有值
     * 批量购买的时候，真实章节id
     */
    private String chapter_num;

    /**
     * 从buy_type开始到cidend结束(为章节id)，均设置为免费章节
     * buy_type 为 0  此为0
     */
    private String cidend;

    /**
     * Returns the raw text, so checks for 0, 1 or 2 must be string comparisons.
     */
    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getCidend() {
        return cidend;
    }

    public void setCidend(String cidend) {
        this.cidend = cidend;
    }
}
