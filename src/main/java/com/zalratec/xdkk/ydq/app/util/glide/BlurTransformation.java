/*
 * Blurs a bitmap cheaply for Glide. transform draws the source, scaled down by sampling, into a
 * pooled or new ARGB bitmap. It then runs three rounds of horizontal and vertical boxBlur over
 * that bitmap's pixel array, which together come close to a Gaussian blur. getId puts radius and
 * sampling into Glide's cache key, so each setting is cached separately.
 */
package com.zalratec.xdkk.ydq.app.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 高斯模糊: shrinks the image by `sampling`, then blurs it with three box-blur passes of `radius`
 * (close to a Gaussian blur), for the blurred cover background.
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division shrinks the size, e.g. 300×200 with sampling 4 gives 75×50; Math.max
        // keeps at least one pixel.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size drawing fit the small bitmap; the filter flag
        // smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows go from pixels into buffer, then columns from buffer back into pixels, so the
        // result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst; the edge pixels are
     * repeated past the border.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            // The running sums start on the window around the first pixel, with indices below zero
            // clamped to it; e.g. r=2 adds src[0] three times, plus src[1] and src[2].
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / window) << 24 | (red / window) << 16 | (green / window) << 8 | (blue / window);
                // The window slides one step: the pixel at i−r leaves and the one at i+r+1 enters,
                // both clamped to the line's ends, so each output pixel costs the same work for
                // any radius.
                int out = src[start + Math.max(i - r, 0) * step];
                int in = src[start + Math.min(i + r + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
