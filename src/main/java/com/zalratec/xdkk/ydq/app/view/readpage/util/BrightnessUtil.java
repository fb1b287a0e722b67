/*
 * Reads the global brightness setting and sets brightness for one activity window only; the system
 * setting is never written.
 */
package com.zalratec.xdkk.ydq.app.view.readpage.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度：读取系统亮度，设置当前窗口亮度
 */
public class BrightnessUtil {

    /**
     * @return 系统屏幕亮度 0-255
     */
    public static int getScreenBrightness(Activity activity) {
        // 125 is returned when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * @param brightness 0-1
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Editing the params alone changes nothing; setAttributes applies them to the window.
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * @param brightness 0-255
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Maps 0-255 to a fraction, so 255 gives 1.0 and 51 gives 0.2.
        setBrightness(activity, brightness / 255f);
    }
}
