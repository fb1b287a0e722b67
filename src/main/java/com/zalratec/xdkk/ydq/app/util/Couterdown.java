package com.zalratec.xdkk.ydq.app.util;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * 限时免费的倒计时: subclasses show toClock(millisUntilFinished) in onTick.
 */
public abstract class Couterdown extends CountDownTimer {

    public Couterdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Remaining time as "HH:mm:ss"; the hours are not cut at a day, so 26 hours shows "26:00:00".
     */
    public String toClock(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void onFinish() {
        // The last onTick has already shown the time; nothing more to do.
    }
}
