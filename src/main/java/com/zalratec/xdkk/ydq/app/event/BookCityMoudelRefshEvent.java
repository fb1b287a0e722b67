/*
 * Carries which book city list to refresh, given as one of the type constants, together with a
 * total page count; both values can be changed after construction.
 */
package com.zalratec.xdkk.ydq.app.event;

public class BookCityMoudelRefshEvent {
    private int type;
    private int total_pages;

    public BookCityMoudelRefshEvent(int type, int total_pages) {
        this.type = type;
        this.total_pages = total_pages;
    }

    public int getType() {
        return type;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Values for type; the constructor accepts any int without checking it against them.
     */
    public static final int MAN = 1;
    public static final int WOMAN = 2;
    public static final int HOT = 3;// 热门刷新

}
