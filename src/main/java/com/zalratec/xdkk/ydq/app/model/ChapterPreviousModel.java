/*
 * Holds a chapter's price and text details as public string fields added on top of Data. Each
 * field starts as an empty string rather than null, so a read before the field is filled gives "".
 * toString lists all six fields and then appends Data's own toString.
 */
package com.zalratec.xdkk.ydq.app.model;

import com.base.bean.Data;

public class ChapterPreviousModel extends Data{

    public String chapter_money = "";
    public String beans_coin = "";
    public String give_coin = "";
    public String discount_money = "";
    public String chapter_name = "";
    public String chapter_desc = "";

    @Override
    public String toString() {
        return "ChapterPreviousModel{" +
                "chapter_money='" + chapter_money + '\'' +
                ", beans_coin='" + beans_coin + '\'' +
                ", give_coin='" + give_coin + '\'' +
                ", discount_money='" + discount_money + '\'' +
                ", chapter_name='" + chapter_name + '\'' +
                ", chapter_desc='" + chapter_desc + '\'' +
                "} " + super.toString();
    }
}
