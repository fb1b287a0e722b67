/*
 * Holds a char array and a count, which is set on its own and not derived from the array's length.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

/**
 * 一块缓存的章节文字及其字符数
 */
public class Cache {
    private int size;
    private char[] data;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public char[] getData() {
        return data;
    }

    public void setData(char[] data) {
        this.data = data;
    }
}
