/*
 * Loads an image into an ImageView through Glide, with optional error and placeholder drawables
 * and an optional circular crop. The overloads each fill in a default and call the six-argument
 * form. That form logs every load failure and success to standard output. When the source is null,
 * it sets a local drawable without starting a load.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.base.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {
     /**
      * Shorter overloads end with no error or placeholder drawable and with the circular crop on.
      */
     public static void setImage(Context context, ImageView iv, Object url) {
        setImage(context, iv, url, 0);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId) {
        setImage(context, iv, url, errorId, 0);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId, int placeHolderId) {
        setImage(context, iv, url, errorId, placeHolderId, true);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId, boolean isShowCircle) {
        // Reuses errorId as the placeholder as well.
        setImage(context, iv, url, errorId, errorId, isShowCircle);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId, int placeHolderId, boolean isShowCircle) {
       RequestManager requestManager =  Glide.with(context);
       // A null source starts no request; the ImageView gets errorId, or login_head_icon when
       // errorId is 0.
       if(url != null) {
          DrawableRequestBuilder<Object> drawable =   requestManager.load(url).listener(new RequestListener<Object, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                   System.out.println("====加载图片失败=====");
                    System.out.println(e);
                    System.out.println(model);
                    System.out.println(target);
                    System.out.println(isFirstResource);
                    // Returning false in both callbacks lets Glide go on with its own handling,
                    // such as showing the error drawable or setting the loaded image.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    System.out.println("====加载图片成功=====");
                    System.out.println(resource);
                    System.out.println(model);
                    System.out.println(target);
                    System.out.println(isFirstResource);
                   return false;
                }
            });

            // Zero ids leave Glide's defaults; the circle crops the picture to its centred circle.
            if (errorId != 0) {
                drawable.error(errorId);
            }
            if (placeHolderId != 0) {
                drawable.placeholder(placeHolderId);
            }
            if (isShowCircle) {
                drawable.bitmapTransform(new CircleTransformation(context));
            }
            drawable.into(iv);
        } else {
            if(errorId != 0) {
                iv.setImageResource(errorId);
            } else {
                iv.setImageResource(R.drawable.login_head_icon);
            }

        }
    }

    /**
     * Crops a picture to the largest circle at its centre.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output is a square whose side is the shorter source edge; outWidth and outHeight
            // do not change it.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The negative shift centres the longer edge: a 200 x 100 bitmap gives size 100 and a
            // translate of (-50, 0), so source columns 50 to 149 fill the square.
            matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Only pixels inside the circle are painted; the corners of the ARGB_8888 bitmap stay
            // transparent.
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return circle;
        }

        @Override
        public String getId() {
            // Glide uses this id as part of the cache key for transformed results, so it must
            // differ from every other transformation's id.
            return "com.base.util.ImageLoader.CircleTransformation";
        }
    }
}
