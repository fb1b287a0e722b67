/*
 * Decodes a drawable resource at exactly the requested size: a bounds-only pass reads the source
 * size, a subsampled pass decodes it, and a final scale corrects any remaining mismatch.
 */
package com.zalratec.xdkk.ydq.app.view.readpage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtil {

    /**
     * 按所需尺寸采样解码资源图片，再缩放到 reqWidth x reqHeight，用作整页背景
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubles the sample while halving again still covers both sides; a 2160x3840 source for
        // 1080x1920 stops at 2, since 4 would give 540 wide.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        // Width and height are scaled independently, so the aspect ratio is not kept.
        if (bitmap.getWidth() != reqWidth || bitmap.getHeight() != reqHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        return bitmap;
    }
}
