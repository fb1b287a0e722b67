/*
 * Holds the result of a login prompt check: a type, whether to pop up the login dialog, the coin
 * and money rewards as strings, and a list of rack books.
 */
package com.zalratec.xdkk.ydq.app.model;

import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;

public class LoginAlertAwardModel {


    /**
     * ispopup : 0(1弹出登录弹框，0 不弹)
     * coin : 288（登陆获得书币奖励）
     * money : 28.8（登陆获得书券奖励）
     */

    private String type;
    private String ispopup;
    private String coin;
    private String money;


    /**
     * Starts as an empty list, so getBooksdata returns a non-null list unless setBooksdata is
     * given null. The getter hands out the live list, so any change a caller makes shows up in
     * this model.
     */
    private ArrayList<RackBookModel> booksdata = new ArrayList<>();

    public ArrayList<RackBookModel> getBooksdata() {
        return booksdata;
    }

    public void setBooksdata(ArrayList<RackBookModel> booksdata) {
        this.booksdata = booksdata;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIspopup() {
        return ispopup;
    }

    public void setIspopup(String ispopup) {
        this.ispopup = ispopup;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
