/*
 * Renders a screen-sized page background for the reader from the saved reader settings. exe()
 * reads the screen size and NovelReaderConfig, then starts from a fresh RGB_565 bitmap. In night
 * mode it fills that bitmap with black; otherwise it picks a background by type. Type 0 decodes
 * the paper drawable sampled to the screen size, and types 1 to 6 fill with their matching read_bg
 * color. Any other type returns the bitmap as it was created.
 */
package com.zalratec.xdkk.ydq.app.readlogical.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.base.util.PhoneUtils;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.view.novelreadview.NovelReaderConfig;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BitmapUtil;

public class Bmps {

    public static Bitmap exe(Context mContext) {
        // The application context is used for resources and settings, so this code keeps no
        // reference to the Activity passed in.
        mContext = mContext.getApplicationContext();
        int mScreenWidth = PhoneUtils.getPhoneWidth(mContext);
        int mScreenHeight = PhoneUtils.getPhoneHeight(mContext);

        NovelReaderConfig novelReaderConfig = NovelReaderConfig.getInstance(mContext);

        //添加背景和字体颜色
        Bitmap bg = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bg);

        // getDayOrNight() returning true selects night mode, which overrides any background type.
        if (novelReaderConfig.getDayOrNight()) {
            //夜间模式
            canvas.drawColor(Color.BLACK);
        } else {
            int type = novelReaderConfig.getBookBgType();
            switch (type) {
                case 0:
                    try {
                        // On success, bg is replaced by the decoded bitmap, so the canvas, which
                        // is still bound to the first bitmap, no longer affects the result.
                        bg = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.paper, mScreenWidth, mScreenHeight);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // If decoding runs out of memory, the blank screen-sized bitmap is kept
                        // and filled with read_bg_1, the same color as type 1.
                        canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    }
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_default);
                    break;
                case 1:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_1);
                    break;
                case 2:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_2);
                    break;
                case 3:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_3);
                    break;
                case 4:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
                case 5:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_5));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
                case 6:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_6));
                    //字体颜色
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
            }
        }
        return bg;
    }
}
