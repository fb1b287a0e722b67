package com.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.base.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide wrappers. The shorter overloads fill in defaults: error 0, placeholder 0, circle true.
 */
public class ImageLoader {
     public static void setImage(Context context, ImageView iv, Object url) {
        setImage(context, iv, url, 0);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId) {
        setImage(context, iv, url, errorId, 0);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId, int placeHolderId) {
        setImage(context, iv, url, errorId, placeHolderId, true);
    }

     /**
      * This overload uses errorId as the placeholder as well.
      */
     public static void setImage(Context context, ImageView iv, Object url, int errorId, boolean isShowCircle) {
        setImage(context, iv, url, errorId, errorId, isShowCircle);
    }

     public static void setImage(Context context, ImageView iv, Object url, int errorId, int placeHolderId, boolean isShowCircle) {
       // Glide.with(context) ties the request to that context's lifecycle.
       RequestManager requestManager =  Glide.with(context);
       // With a null url Glide is never called, and the view gets errorId, or login_head_icon when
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
                    // Returning false lets Glide go on with its own handling of the target, so the
                    // listener only logs.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    System.out.println("====加载图片成功=====");
                    System.out.println(resource);
                    System.out.println(model);
                    System.out.println(target);
                    System.out.println(isFirstResource);
                   // Returning false here lets Glide put the loaded drawable into the ImageView.
                   return false;
                }
            });

            drawable.into(iv);
        } else {
            if(errorId != 0) {
                iv.setImageResource(errorId);
            } else {
                iv.setImageResource(R.drawable.login_head_icon);
            }

        }
    }
}
