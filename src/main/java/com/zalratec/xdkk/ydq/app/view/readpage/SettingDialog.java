/*
 * Shows a settings dialog at the bottom of the screen for brightness, font size, typeface and
 * background. onCreate sets up the widgets from values in the Config singleton and builds the
 * background swatches in code. Every change is reported through the optional SettingListener, but
 * only brightness is written to Config here. The fixed buttons and all swatches share one onClick,
 * which recognises a swatch by its Integer tag.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

/**
 * 阅读设置弹窗：亮度、字号、字体和背景。字号和背景由阅读页收到回调后保存，亮度在这里保存。
 */
public class SettingDialog extends Dialog implements View.OnClickListener {
    /**
     * Inclusive limits, in sp, for the plus and minus buttons.
     */
    private static final int MIN_FONT_SP = 12;
    private static final int MAX_FONT_SP = 30;
    /**
     * 背景类型 0-6 的色块，0 为纸张背景
     */
    private static final int[] BG_COLORS = {0, R.color.read_bg_1, R.color.read_bg_2, R.color.read_bg_3,
            R.color.read_bg_4, R.color.read_bg_5, R.color.read_bg_6};

    private Config config;
    private SettingListener mSettingListener;
    private SeekBar sb_brightness;
    private TextView tv_system, tv_font_size, tv_font_minus, tv_font_plus, tv_typeface;
    private LinearLayout ll_book_bg;
    /**
     * Whether system brightness is followed; any accepted slider drag clears it.
     */
    private Boolean isSystem;
    /**
     * Current size in sp; the listener receives pixels.
     */
    private int mFontSp;
    /**
     * Starts false in every new dialog and is not read from Config, so the label and the first
     * toggle start from the default face.
     */
    private boolean isSerif;

    public SettingDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_reader_setting);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sb_brightness = (SeekBar) findViewById(R.id.sb_setting_brightness);
        tv_system = (TextView) findViewById(R.id.tv_setting_system);
        tv_font_size = (TextView) findViewById(R.id.tv_font_size);
        tv_font_minus = (TextView) findViewById(R.id.tv_font_minus);
        tv_font_plus = (TextView) findViewById(R.id.tv_font_plus);
        tv_typeface = (TextView) findViewById(R.id.tv_typeface);
        ll_book_bg = (LinearLayout) findViewById(R.id.ll_book_bg);
        tv_system.setOnClickListener(this);
        tv_font_minus.setOnClickListener(this);
        tv_font_plus.setOnClickListener(this);
        tv_typeface.setOnClickListener(this);

        config = Config.getInstance();
        isSystem = config.isSystemLight();
        setSelect(tv_system, isSystem);
        // Stored light is a 0-1 fraction shown as a percent, so 0.45 becomes 45; the cast
        // truncates.
        sb_brightness.setProgress((int) (100 * config.getLight()));
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags above 10 count, and each turns system brightness off and saves.
                // Values of 10 or less are ignored, so the last saved level stays.
                if (fromUser && progress > 10) {
                    isSystem = false;
                    changeBright();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Config holds pixels. Dividing by scaledDensity and rounding gives sp, so 54 px at 3.0 is
        // 18 sp; changeFontSize converts back with sp2px.
        mFontSp = Math.round(config.getFontSize() / getContext().getResources().getDisplayMetrics().scaledDensity);
        tv_font_size.setText(String.valueOf(mFontSp));
        initBookBg();
    }

    /**
     * 背景色块，点中的显示 √
     */
    private void initBookBg() {
        // Seven swatches, each 36 dp tall with zero width and weight 1, so they share the row
        // equally, with 4 dp side margins.
        int size = CommonUtil.convertDpToPixel(getContext(), 36);
        int margin = CommonUtil.convertDpToPixel(getContext(), 4);
        for (int i = 0; i < BG_COLORS.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.paper);
            } else {
                tv.setBackgroundColor(getContext().getResources().getColor(BG_COLORS[i]));
            }
            // The tag is the background type, and onClick uses it to recognise a swatch.
            tv.setTag(i);
            tv.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(margin, 0, margin, 0);
            ll_book_bg.addView(tv, lp);
        }
        selectBookBg(config.getBookBg());
    }

    private void selectBookBg(int type) {
        // Marks only the child whose index equals type, so a type outside 0-6 leaves every swatch
        // unmarked.
        for (int i = 0; i < ll_book_bg.getChildCount(); i++) {
            ((TextView) ll_book_bg.getChildAt(i)).setText(i == type ? "√" : "");
        }
    }

    private void setSelect(TextView tv, boolean select) {
        tv.setBackgroundResource(select ? R.drawable.button_bg : R.drawable.button_bg_default);
        tv.setTextColor(getContext().getResources().getColor(select ? R.color.colorPrimary : R.color.color_666666));
    }

    /**
     * 保存亮度设置并回调
     */
    private void changeBright() {
        // The level comes from the slider even when switching to system brightness, so the manual
        // level is kept in Config.
        float light = sb_brightness.getProgress() / 100f;
        setSelect(tv_system, isSystem);
        config.setSystemLight(isSystem);
        config.setLight(light);
        if (mSettingListener != null) {
            mSettingListener.changeSystemBright(isSystem, light);
        }
    }

    private void changeFontSize(int sp) {
        // Out-of-range steps are ignored, so minus at 12 or plus at 30 changes nothing and sends
        // no callback.
        if (sp < MIN_FONT_SP || sp > MAX_FONT_SP) {
            return;
        }
        mFontSp = sp;
        tv_font_size.setText(String.valueOf(sp));
        if (mSettingListener != null) {
            // 18 sp at scaledDensity 3.0 is sent as 54 px.
            mSettingListener.changeFontSize(CommonUtil.sp2px(getContext(), sp));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_system) {
            isSystem = !isSystem;
            changeBright();
        } else if (v == tv_font_minus) {
            changeFontSize(mFontSp - 1);
        } else if (v == tv_font_plus) {
            changeFontSize(mFontSp + 1);
        } else if (v == tv_typeface) {
            isSerif = !isSerif;
            tv_typeface.setText(isSerif ? "衬线字体" : "默认字体");
            if (mSettingListener != null) {
                mSettingListener.changeTypeFace(isSerif ? Typeface.SERIF : Typeface.DEFAULT);
            }
        } else if (v.getTag() instanceof Integer) {
            int type = (Integer) v.getTag();
            selectBookBg(type);
            if (mSettingListener != null) {
                mSettingListener.changeBookBg(type);
            }
        }
    }

    public void setSettingListener(SettingListener settingListener) {
        mSettingListener = settingListener;
    }

    /**
     * 设置改变的回调
     */
    public interface SettingListener {
        // 改变屏幕亮度
        void changeSystemBright(Boolean isSystem, float brightness);

        // 改变字号，单位像素
        void changeFontSize(int fontSize);

        // 改变字体
        void changeTypeFace(Typeface typeface);

        // 改变背景，0-6
        void changeBookBg(int type);
    }
}
