/*
 * Carries an action code in id, and optionally either the side bar state or the current book
 * count. Each constructor sets only one of these extras, so the other stays false or zero, and a
 * receiver should read the extra that matches the id.
 */
package com.zalratec.xdkk.ydq.app.event;

public class RackChangeEditModeEvent {


    private int id;

    /**
     * Plain int codes for id; nothing checks that an id is one of them, so an unknown code is
     * stored and passed on unchanged.
     */
    public static final int BOOK_NUM = 500;
    public static final int OPEN = 600;
    public static final int JUMP = 700;
    public static final int JUMP_INVITE = 701;

    public static final int LOGIN_ALERT_CHANGE = 900;

    public static final int JUMP_BOOK_RACK = 1000;
    public static final int VIEW_PAGER = 800;
    //判断当前是否有侧拉栏GuideLayout正在显示
    private boolean isBarOpen;
    //当前数据源中的book数量
    private int bookNum;

    public RackChangeEditModeEvent(int id, boolean isBarOpen) {
        this.id = id;
        this.isBarOpen = isBarOpen;
    }

    /**
     * The (int, int) and (int) constructors differ in argument count; calling with a book count
     * sets bookNum and leaves isBarOpen false.
     */
    public RackChangeEditModeEvent(int id, int bookNum) {
        this.bookNum = bookNum;
        this.id = id;
    }


    public RackChangeEditModeEvent(int id) {
        this.id = id;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isBarOpen() {
        return isBarOpen;
    }

    public void setBarOpen(boolean barOpen) {
        isBarOpen = barOpen;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }
}
