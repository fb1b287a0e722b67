/*
 * Runs a 60-second countdown after a verification code is requested, ticking once per second. Each
 * tick and the finish look up the button through MyApplication.why, so the page that starts the
 * service must set that name first; an unknown name turns both steps into no-ops while the timer
 * still runs. Starting the service again cancels the running timer and restarts from 60, and the
 * service stops itself when the count ends.
 */
package com.zalratec.xdkk.ydq.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.activity.BackPasswordActivity;
import com.zalratec.xdkk.ydq.app.activity.BindingNextActivity;
import com.zalratec.xdkk.ydq.app.activity.PasswordResetActivity;
import com.zalratec.xdkk.ydq.app.activity.RegisterActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

/**
 * 获取短信验证码后的倒计时：每秒刷新 MyApplication.why 所指页面的“获取验证码”按钮，结束后恢复可点击并停止服务
 */
public class TimerService extends Service {

    private CountDownTimer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any countdown still running so two timers never write to the button at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView tv = getCodeView();
                if (tv != null) {
                    // Disabled on every tick so the button cannot be pressed while counting.
                    tv.setEnabled(false);
                    // Integer division truncates, e.g. 59999 ms left shows 59.
                    tv.setText(millisUntilFinished / 1000 + "秒后重新获取");
                }
            }

            @Override
            public void onFinish() {
                TextView tv = getCodeView();
                if (tv != null) {
                    tv.setEnabled(true);
                    tv.setText("获取验证码");
                }
                // Ends the service once the button is restored.
                stopSelf();
            }
        };
        timer.start();
        // The system does not restart the service if it is killed, so the countdown is lost then.
        return START_NOT_STICKY;
    }

    /**
     * 启动倒计时的页面上的验证码按钮
     */
    private TextView getCodeView() {
        // A switch on a String, so a null why throws NullPointerException.
        switch (MyApplication.why) {
            case "RegisterActivity":
                return RegisterActivity.tv_get_verification_code;
            case "BackPasswordActivity":
                return BackPasswordActivity.tv_get_verification_code;
            case "PasswordResetActivity":
                return PasswordResetActivity.tv_get_verification_code;
            case "BindingNextActivity":
                return BindingNextActivity.tv_verification_code;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops further ticks from touching views after the service is gone, e.g. after
        // stopService.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
}
