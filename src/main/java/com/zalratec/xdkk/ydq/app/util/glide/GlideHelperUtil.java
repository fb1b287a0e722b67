/*
 * Wraps Glide so callers load a URL into an ImageView with one call: book covers show a default
 * image while loading and on failure, avatars fall back to a default head, and a blurred variant
 * serves backgrounds.
 */
package com.zalratec.xdkk.ydq.app.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;

/**
 * 使用glide加载网络图片的封装
 */
public class GlideHelperUtil {
    /**
     * 加载书籍封面Image的封装，加载失败时显示默认图片
     */
    public static void initBookConverImage(Context mContext, String url, ImageView mImage) {
        //初始默认图片
        DrawableRequestBuilder<Integer> defaultImgUrl = Glide.with(mContext)
                .load(R.mipmap.ic_book_detault_img);
        // The default-image request is passed as thumbnail, so it shows until the URL loads, and
        // error() shows the same image if the URL fails.
        Glide.with(mContext)
                .load(url)
                .thumbnail(defaultImgUrl)
                .error(R.mipmap.ic_book_detault_img)
                .into(mImage);
    }

    /**
     * 加载用户头像Image的封装
     */

    public static void initUserHeadImage(Context mContext, String url,
                                         ImageView mImage) {
        //初始默认图片
        Glide.with(mContext)
                .load(R.mipmap.ic_default_head);
        Glide.with(mContext)
                .load(url)
                .error(R.mipmap.ic_default_head)
                .into(mImage);
    }

    //高斯模糊背景图片
    public static void initDimImage(Context mContext, String url, ImageView mImage) {
        // dontAnimate skips the fade so the blurred bitmap appears at once, and bitmapTransform
        // applies the blur before display.
        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .error(R.mipmap.ic_book_detault_img)
                .bitmapTransform(new BlurTransformation(mContext, 14, 3))
                .into(mImage);
    }
}
