// Stand-in for the android-PageFlip listener asked whether a flip may start.
package com.eschao.android.widget.pageflip;

public interface OnPageFlipListener {
    boolean canFlipForward();

    boolean canFlipBackward();
}
