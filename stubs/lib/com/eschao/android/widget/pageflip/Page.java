// Stand-in for an android-PageFlip page: holds the bitmaps of its first (shown) and second (under it)
// side instead of GL textures. The bitmaps belong to the caller and are never recycled here.
package com.eschao.android.widget.pageflip;

import android.graphics.Bitmap;

public class Page {
    private Bitmap mFirst;
    private Bitmap mSecond;

    public boolean isFirstTextureSet() {
        return mFirst != null;
    }

    public boolean isSecondTextureSet() {
        return mSecond != null;
    }

    public void setFirstTexture(Bitmap bitmap) {
        mFirst = bitmap;
    }

    public void setSecondTexture(Bitmap bitmap) {
        mSecond = bitmap;
    }

    public void setFirstTextureWithSecond() {
        mFirst = mSecond;
        mSecond = null;
    }

    public void setSecondTextureWithFirst() {
        mSecond = mFirst;
        mFirst = null;
    }

    public void deleteSecondPageTextures() {
        mSecond = null;
    }
}
