/*
 * Draws a small battery gauge into a bitmap and puts it in an ImageView. of stores the view and
 * context and calls attach, which builds the paint and reads the sticky battery intent. beginDraw
 * turns that intent's level and scale into a filled rectangle inside an outlined one. The reading
 * is a snapshot taken at attach time, so the gauge changes only after attach runs again.
 */
package com.base.encode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.base.util.PhoneUtils;

public class DrawBattery {
    public Paint batterryPaint;
    public ImageView mImageView;
    public Intent batteryInfoIntent;
    public Context mContext;
    public static DrawBattery of(Context mContext,ImageView imageView){
        DrawBattery mDrawBattery = new DrawBattery();
        mDrawBattery.mImageView = imageView;
        mDrawBattery.mContext = mContext;
        return mDrawBattery.attach();
    }
    public DrawBattery attach(){
        batterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batterryPaint.setTextAlign(Paint.Align.LEFT);
        //注册广播接收器，得到电池电量相关信息
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new
                IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return this;
    }

    //画电池方法
    public DrawBattery beginDraw() {

        // The 200 by 200 canvas is larger than the gauge, which sits at the top-left with the rest
        // left transparent.
        int width = 200;
        int hight = 200;
        Bitmap mBitmap = Bitmap.createBitmap(width,hight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
        Paint mPaint = new Paint();

        //抓取电池电量，getIntExtra("level", 0)是当前电量，getIntExtra("scale", 100)是最大电量。
        float mBatteryPercentage = (float) batteryInfoIntent.getIntExtra("level", 0) / batteryInfoIntent.getIntExtra("scale", 100);

        RectF rect1 = new RectF();
        RectF rect2 = new RectF();
        int mBatteryWidth = PhoneUtils.dip2px(mContext,20);  // 电池主体的宽度
        int mBatteryHeight = PhoneUtils.dip2px(mContext,10);  // 电池主体的高度
        int rect2Offset = PhoneUtils.dip2px(mContext,1);  // 电池主体中真实电量的偏移量
        int rect1Offset = PhoneUtils.dip2px(mContext,5);  // 电池主体和电池头部的偏移量

        //先画出外层矩形，设置好左、上、右、下的空间
        rect1.set(0, 0, mBatteryWidth, mBatteryHeight);
        //内层矩形可以根据电池电量百分比拼出相应的宽度。
        rect2.set(0, 0, mBatteryWidth * mBatteryPercentage , mBatteryHeight);
        //分别画出内外矩形就好了
        batterryPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawRect(rect1,batterryPaint);
        // batterryPaint keeps Paint's default black colour, so both the outline and the fill are
        // drawn in black.
        batterryPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawRect(rect2,batterryPaint);

        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);

        mImageView.setImageBitmap(mBitmap);
        return this;
    }


}
