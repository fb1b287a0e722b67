/*
 * Holds a start, end and length together with a list of text lines; nothing in the class ties the
 * three numbers to each other or to the list.
 */
package com.base.helper;

import java.util.ArrayList;
import java.util.List;

public class History {

    public int start;

    public int end;

    public int length;

    public List<String> lines = new ArrayList<>();

    public History() {
    }

    public History(int start, int end, int length) {
        this.start = start;
        this.end = end;
        this.length = length;
    }

    /**
     * Prints how many lines there are rather than the lines themselves.
     */
    @Override
    public String toString() {
        return "History{" +
                "start=" + start +
                ", end=" + end +
                ", length=" + length +
                ", lines=" + lines.size() +
                '}';
    }
}
