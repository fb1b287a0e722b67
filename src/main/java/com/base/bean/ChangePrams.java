/*
 * Bundles a background bitmap, a colour and a text size into one Serializable value. Each
 * constructor sets only its own arguments, so the rest keep Java defaults: null bitmap, colour 0
 * and size 0f.
 */
package com.base.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChangePrams implements Serializable {


    public Bitmap bg;
    public int color;
    public float txtSize;

    public ChangePrams(Bitmap bg, int color) {
        this.color = color;
        this.bg = bg;
    }

    public ChangePrams(int color, float txtSize, Bitmap bg) {
        this.color = color;
        this.txtSize = txtSize;
        this.bg = bg;
    }

    public ChangePrams(float txtSize) {
        this.txtSize = txtSize;
    }

    public ChangePrams(Bitmap bg) {
        this.bg = bg;
    }

}
