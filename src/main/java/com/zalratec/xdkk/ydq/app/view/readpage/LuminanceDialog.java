/*
 * Shows a full-width dialog pinned to the bottom of the screen with the reader's brightness
 * settings: a brightness slider, a follow-system toggle, an eye-protection (day/night) toggle and
 * a keep-screen-on toggle. onCreate binds the views and loads saved state from the Config
 * singleton into the indicators. Slider moves and the follow-system click both go through
 * changeBright, which saves to Config and passes the new values to the SettingListener. The
 * eye-protection click only flips the local indicator and leaves the real mode change to the
 * listener. Keep-screen-on holds a wake lock until toggled off or until releaseLongLuminance is
 * called.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

/**
 * 亮度设置的弹窗
 *
 */
public class LuminanceDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shared settings store, read in onCreate and written by changeBright.
	 */
	private Config config;

	/**
	 * Copy of Config's day/night flag, loaded in initDayOrNight and flipped only in memory by
	 * changeDayOrNight; nothing here writes it back to Config.
	 */
	private Boolean mDayOrNight; // 白天黑夜模式
	/**
	 * Loaded from Config in onCreate, inverted by the tv_xitong click, and overwritten by every
	 * changeBright call.
	 */
	private Boolean isSystem; // 是否是系统亮度

	SeekBar sb_brightness;
	TextView tv_dark, tv_bright, tv_xitong;
	RelativeLayout rl_eyes, rl_long_luminance;
	ImageView img_long_luminance, img_eyeshield;
	TextView tv_long_luminance, tv_eyeshield;

	private PageFactory pageFactory;
	private SettingListener mSettingListener;
	private Context mContext;
	/**
	 * Tracks whether wakeLock is currently held; keepLongLuminance changes it in step with acquire
	 * and release.
	 */
	private boolean isLongLuminance; // 判断是否是常亮
	private PowerManager powerManager; // 电源管理对象
	private PowerManager.WakeLock wakeLock; // 电源锁

	private LuminanceDialog(Context context, boolean cancelable,
					OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Stores mContext after delegating; onCreate uses it for the power service and
	 * setTextViewSelect uses it for colors.
	 */
	public LuminanceDialog(Context context) {
		this(context, R.style.setting_dialog);
		this.mContext = context;
	}

	public LuminanceDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_luminance);
		tv_dark = (TextView) findViewById(R.id.tv_dark);
		sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
		tv_bright = (TextView) findViewById(R.id.tv_bright);
		tv_xitong = (TextView) findViewById(R.id.tv_xitong);
		rl_eyes = (RelativeLayout) findViewById(R.id.rl_eyes);
		rl_long_luminance = (RelativeLayout) findViewById(R.id.rl_long_luminance);
		img_long_luminance = (ImageView) findViewById(R.id.img_long_luminance);
		img_eyeshield = (ImageView) findViewById(R.id.img_eyeshield);
		tv_long_luminance = (TextView) findViewById(R.id.tv_long_luminance);
		tv_eyeshield = (TextView) findViewById(R.id.tv_eyeshield);
		tv_dark.setOnClickListener(this);
		tv_bright.setOnClickListener(this);
		tv_xitong.setOnClickListener(this);
		rl_eyes.setOnClickListener(this);
		rl_long_luminance.setOnClickListener(this);
		// Stretches the dialog window to the full display width, so together with the bottom
		// gravity it sits like a bottom sheet.
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p);

		powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// Created on each onCreate but only acquired when the user turns keep-screen-on on.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"My Lock");

		config = Config.getInstance();
		pageFactory = PageFactory.getInstance();
		initDayOrNight();// 初始化日夜模式
		isSystem = config.isSystemLight();
		setTextViewSelect(isSystem, viewTag.XITONG);
		// The seek bar listener is attached after this call, so setting the initial progress does
		// not reach changeBright, which would force follow-system off and save again.
		setBrightness(config.getLight());// 初始化进度
		sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only values above 10 are applied, so dragging to 8 leaves the saved light at its
				// last higher value. Every applied move passes false, so moving the slider always
				// turns follow-system off.
				if (progress > 10) {
					changeBright(false, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * Converts a 0–1 fraction to slider progress, e.g. 0.45 becomes 45; fractional parts beyond
	 * two digits are truncated.
	 */
	public void setBrightness(float brightness) {
		int bh = (int) (100 * brightness);
		sb_brightness.setProgress(bh);
	}


	/**
	 * 设置textview  选中或者不选中
	 * @param isSelect is or no
	 * @param tag distinguish
	 */
	private void setTextViewSelect(Boolean isSelect, viewTag tag) {
		// Switches one control between its selected style (primary color, green icon or
		// highlighted background) and its default style.
		switch (tag) {
			case HUYAN:
				if (isSelect) {
					tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
					img_eyeshield.setImageResource(R.mipmap.ic_read_eyes_green);
				} else {
					tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
					img_eyeshield.setImageResource(R.mipmap.ic_read_eyes);
				}
				break;
			case CHANGLIANG:
				if (isSelect) {
					tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
					img_long_luminance.setImageResource(R.mipmap.ic_read_luminance_green);
				} else {
					tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
					img_long_luminance.setImageResource(R.mipmap.ic_read_luminance);
				}
				break;
			case XITONG:
				if (isSelect) {
					tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg));
					tv_xitong.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
				} else {
					tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg_default));
					tv_xitong.setTextColor(getContext().getResources().getColor(R.color.progress_text_color));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 设置弹窗
	 */
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public Boolean isShow() {
		return isShowing();
	}

	/**
	 * Reads Config again, so calling it later re-syncs the eye-protection indicator with the
	 * stored mode.
	 */
	public void initDayOrNight() {
		mDayOrNight = config.getDayOrNight();
		setTextViewSelect(mDayOrNight, viewTag.HUYAN);// 保护视力初始化
	}

	// 白天黑夜切换
	public void changeDayOrNight() {
		if (mDayOrNight) {
			mDayOrNight = false;
			setTextViewSelect(mDayOrNight, viewTag.HUYAN);// 保护视力
		} else {
			mDayOrNight = true;
			setTextViewSelect(mDayOrNight, viewTag.HUYAN);// 保护视力
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_xitong:// 跟随系统亮度
				// Passing the current progress keeps the saved light level unchanged, so only the
				// follow-system flag changes.
				isSystem = !isSystem;
				changeBright(isSystem, sb_brightness.getProgress());
				break;
			case R.id.rl_eyes:// 保护视力模式
				changeDayOrNight();
				mSettingListener.changeDayOrNight();
				break;
			case R.id.rl_long_luminance:// 保持长亮
				keepLongLuminance();
				break;
		}

	}

	/**
	 * 保持长亮
	 */
	public void keepLongLuminance() {
		// WakeLock is reference-counted by default, so the flag ensures each acquire is matched by
		// exactly one release.
		if (isLongLuminance) {
			wakeLock.release(); // 释放电源，手机恢复原来的休眠模式
			isLongLuminance = false;
		} else {
			wakeLock.acquire();
			isLongLuminance = true;
		}
		setTextViewSelect(isLongLuminance, viewTag.CHANGLIANG);
	}

	/**
	 * 退出阅读时释放常亮的电源锁
	 */
	public void releaseLongLuminance() {
		// Does nothing when the lock is not held, so calling it on exit more than once does not
		// trigger an extra release.
		if (isLongLuminance) {
			keepLongLuminance();
		}
	}

	/**
	 * 改变手机亮度，并保存到本地
	 */
	public void changeBright(Boolean isSystem, int progress) {
		// Progress 45 gives a light value of 0.45; the level is saved even when follow-system is
		// on.
		float light = (float) (progress / 100.0);
		this.isSystem = isSystem;
		setTextViewSelect(isSystem, viewTag.XITONG);
		config.setSystemLight(isSystem);
		config.setLight(light);
		if (mSettingListener != null) {
			mSettingListener.changeSystemBright(isSystem, light);
		}
	}

	/**
	 * 设置亮度、日夜模式的监听器
	 */
	public interface SettingListener {
		/**
		 * 改变阅读器的白天或黑夜模式
		 */
		void changeDayOrNight();

		// 改变阅读器的屏幕亮度
		void changeSystemBright(Boolean isSystem, float brightness);
	}

	public void setSettingListener(SettingListener settingListener) {
		mSettingListener = settingListener;
	}

	/**
	 * Keys for setTextViewSelect: eye protection, keep screen on, and follow system.
	 */
	enum viewTag {
		HUYAN, CHANGLIANG, XITONG
	}
}
