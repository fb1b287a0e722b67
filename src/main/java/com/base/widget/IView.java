/*
 * Draws a string as wrapped multi-line text, and separately renders a fixed receipt-style bitmap
 * to a PNG file. The chaining setters store colour, size and typeface, and beginDraw stores the
 * text and requests a redraw. onDraw builds a StaticLayout from those fields each time it runs.
 * The static printBill method stands alone: it draws labelled rows onto an off-screen white
 * bitmap, writes it to external storage and returns whether that succeeded.
 */
package com.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.base.R;
import com.base.log.Logger;
import com.base.util.Tools;

import java.io.File;
import java.io.FileOutputStream;

public class IView extends View {
    public int color;
    public float size;
    public String msg;
    private Typeface typeface;

    public IView(Context context) {
        super(context);
    }

    public IView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IView setTxtColor(int color) {
        this.color = color;
        return this;
    }

    public IView setTxtSize(float size) {
        this.size = size;
        return this;
    }
    public IView setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * The only setter here that calls invalidate(); colour, size and typeface changes appear at
     * the next redraw.
     */
    public IView beginDraw(String msg) {
        this.msg = msg;
        invalidate();
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Tools.isEmpty(msg)) {
            return;
        }
        // Zero means unset, so fully transparent black (0) can never be chosen. The default is
        // written back into the field and reused by later draws.
        if (color == 0) {
            this.color = Color.rgb(50, 65, 78);
        }
        // Likewise, a size of 0 is replaced by the sp18 dimension and kept.
        if (size == 0) {
            this.size = getResources().getDimension(R.dimen.sp18);//默认字体大小
        }
        TextPaint tp;//自定义画笔TextPaint
        canvas.save();
        tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tp.setColor(color);
        tp.setStyle(Paint.Style.FILL);
        tp.setTextSize(size);
        if(typeface != null)
        {
            tp.setTypeface(typeface);
        }
        getResources().getDimension(R.dimen.reading_line_spacing);
        // Wraps the text to the canvas width with no extra line spacing (multiplier 1.0, add 0.0),
        // starting at the canvas origin.
        StaticLayout myStaticLayout = new StaticLayout(msg, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        myStaticLayout.draw(canvas);
        canvas.restore();
        // Line count and heights are logged on each draw; the view's own size is not adjusted to
        // fit the text.
        int lineCount = myStaticLayout.getLineCount();
        myStaticLayout.getLineStart(1);
        Logger.log("bug","lineCount="+lineCount);
        Logger.log("bug","myStaticLayout.getHeight()="+myStaticLayout.getHeight());
        Logger.log("bug","getHeight="+getHeight());
    }

    public static Boolean printBill(Activity context) {
        try {
            int width = 800;//用于设置位图的宽
            //位图的高度
            int heights = 420 + 50;
            // The bitmap is 800 by 470 pixels, but every row is laid out 400 pixels wide, so only
            // the left half holds text.
            Bitmap bitmap = Bitmap.createBitmap(width, heights, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            //把背景设置成白色
            canvas.drawColor(Color.WHITE);
            //创建一个用于描绘文本的TextPaint
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);//抗锯齿
            textPaint.setStrokeWidth(1);
            textPaint.setColor(Color.BLACK);//设置颜色
            textPaint.setTypeface(Typeface.SANS_SERIF);
            textPaint.setTextSize(32);//设置字体大小

            String text = "备注信息";
            // Centred within those 400 pixels, not within the full 800-pixel bitmap.
            StaticLayout title = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制
            canvas.translate(0, 0);
            title.draw(canvas);

            text = "======================\r\n";
            StaticLayout splitStr = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制

            canvas.translate(0, 50);
            // Each translate adds to the previous one, so the six rows below the title start at y
            // = 50, 100, 150, 200, 250 and 300.
            splitStr.draw(canvas);

            text = "客户姓名： 9\r\n";
            StaticLayout name = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制

            canvas.translate(0, 50);
            name.draw(canvas);

            text = "门店名称： 9\r\n";
            StaticLayout move = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制
            canvas.translate(0, 50);
            move.draw(canvas);

            text = "款项类型： 9\r\n";
            StaticLayout remark = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制
            canvas.translate(0, 50);
            remark.draw(canvas);

            text = "ERP单号： 9\r\n";
            StaticLayout erp = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //切换画布的开始位置和方向，准备绘制
            canvas.translate(0, 50);
            erp.draw(canvas);

            text = "HY单号: 9\r\n";
            StaticLayout hy = new StaticLayout(text, textPaint, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            canvas.translate(0, 50);
            hy.draw(canvas);

            canvas.save(Canvas.ALL_SAVE_FLAG);//保存
            canvas.restore();

            // Overwrites image.png at the root of external storage on each call.
            String gFilePath = Environment.getExternalStorageDirectory() + "/image.png";
            System.out.println(gFilePath);

            FileOutputStream fos = new FileOutputStream(new File(gFilePath));
            // The stream is closed even if compressing throws; that exception then reaches the
            // outer catch, and the method returns false.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//把位图的内容写入到指定的文件中

                fos.flush();
            } finally {
                fos.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
