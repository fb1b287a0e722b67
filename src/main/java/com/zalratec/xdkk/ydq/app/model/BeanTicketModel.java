/*
 * Describes one ledger entry: a numeric source type, a time, an amount and a type name. getType
 * turns the stored int into a label, so the raw code cannot be read back through the getter.
 */
package com.zalratec.xdkk.ydq.app.model;

public class BeanTicketModel {
    /**
     * type : 1  1充值,2收徒,3系统赠送,4签到,5APP首次登陆,6绑定手机,7阅读奖励,8每天首次分享小说,9开启宝箱,10任务福利
     * time : 1553057774
     */


    private int type;
    private long time;
    private int money;
    private String type_name;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Maps the code to a label: 1 gives "充值", 4 gives "签到" and 10 gives "任务福利". 0 or any value
     * outside 1 to 10 gives the empty string. type_name is a separate field and is returned as
     * stored.
     */
    public String getType() {
        String str = "";
        switch (type) {
            case 1:
                str = "充值";
                break;
            case 2:
                str = "收徒";
                break;
            case 3:
                str = "系统赠送";
                break;
            case 4:
                str = "签到";
                break;
            case 5:
                str = "APP首次登陆";
                break;
            case 6:
                str = "绑定手机";
                break;
            case 7:
                str = "阅读奖励";
                break;
            case 8:
                str = "每天首次分享小说";
                break;
            case 9:
                str = "开启宝箱";
                break;
            case 10:
                str = "任务福利";
                break;
        }
        return str;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
