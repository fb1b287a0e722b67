// Stand-in for the android-PageFlip flip states. END_FLIP: no flip yet. END_WITH_FORWARD: the first page ended turned away,
// showing the second; END_WITH_BACKWARD: the first page ended lying flat.
package com.eschao.android.widget.pageflip;

public enum PageFlipState {
    BEGIN_FLIP,
    FORWARD_FLIP,
    BACKWARD_FLIP,
    END_WITH_FORWARD,
    END_WITH_BACKWARD,
    END_FLIP
}
