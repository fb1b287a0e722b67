/*
 * Activity base whose onCreate sets the content view from a layout id or a built view, then runs
 * config, loading-dialog creation, view setup, data setup and event-bus registration in that fixed
 * order, and logs the time taken. It receives sticky main-thread events and hands each to
 * doEvents, and unregisters in onDestroy. It reports resume and pause to two analytics libraries.
 * The loading show and hide helpers may be called from any thread and move to the UI thread when
 * needed.
 */
package com.base.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.base.Keys;
import com.base.dialog.CustomLoadingDialogI;
import com.base.encode.HandlerHelperAdapter;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.url.Ports;
import com.base.util.SmoothTool;
import com.base.util.Tools;
import com.base.widget.LoadingII;
import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本的Activity配置
 *
 * @Params useWrapLogical 是否用封装逻辑 默认为是
 *
 */
public abstract class BaseActivityWrap extends AppCompatActivity implements Keys, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Ports, Handler.Callback {
    public HandlerHelperAdapter mHandler;
    /**
     * Set to false before onCreate runs, for example in a subclass constructor, to skip the whole
     * content-view, init and registration sequence; events then never reach doEvents.
     */
    public boolean useWrapLogical = true;
    public String TAG;
    public LoadingII mLoadingII; // 自定义Loading动画
    public boolean isShowLoading = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long t = System.currentTimeMillis();
        mHandler = new HandlerHelperAdapter<>(this, this);
        super.onCreate(savedInstanceState);
        if (useWrapLogical) {
            int rID = getContentViewRsId();
            // A zero or negative id selects createView, which by default returns an empty plain
            // View.
            if (rID <= 0) {
                setContentView(createView());
            } else {
                setContentView(rID);
            }
            configInit();
            // The dialog is created only after configInit, so showLoadingDialog called from
            // configInit shows nothing; it is never created when useWrapLogical is false.
            mCustomLoadingDialogI = new CustomLoadingDialogI(this);
            initViews();
            initDatas();
            // Registration comes last so events, including sticky ones delivered at once on
            // register, reach a subclass whose views and data are already set up.
            reg();
        }
        long t2 = System.currentTimeMillis();
        // Elapsed time in milliseconds and in whole seconds by integer division, e.g. 1500 ms logs
        // as 1500 and 1.
        Logger.log("time", TAG + "解析耗时##" + (t2 - t) + "##毫秒##" + (t2 - t) / 1000 + "##秒##");
    }

    /**
     * 配置初始化
     */
    public void configInit() {
        Logger.e(TAG, "#配置初始化#");
    }

    public void reg() {
        // The check avoids a second register call, which the event bus rejects for an already
        // registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public BaseActivityWrap() {
        TAG = getClass().getSimpleName();
    }

    /**
     * 返回<=0时使用createView()创建的视图
     *
     * @return 布局资源id
     */
    public abstract int getContentViewRsId();

    protected View createView() {
        return new View(this);
    }


    public abstract void initViews();

    public abstract void initDatas();

    public CustomLoadingDialogI mCustomLoadingDialogI;

    protected void showLoadingDialog() {
        if ((mCustomLoadingDialogI != null && isShowLoading)) {
            mCustomLoadingDialogI.show();
        }
    }

    public void showToast(String msg) {
        Tools.showToast(msg);
    }

    protected void closeLoadingDialog() {
        if (mCustomLoadingDialogI != null) {
            mCustomLoadingDialogI.dismiss();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 消息机制处理，注册在OnCreate中，反注册在OnDestroy
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onMessageEventMain(EventBusUtils.Events events) {
        final int cmd = events.cmd;
        if (cmd == Keys.KEY_CMD_HIDDEN_DIALOG) {
        }
        // Being sticky means the last posted event of this type arrives on registration; every
        // event is passed to doEvents whatever its cmd.
        doEvents(events);
    }

    public void doEvents(EventBusUtils.Events events) {

    }

    public void showLoading() {
        // On the main thread the view is changed directly; from any other thread the same work is
        // posted with runOnUiThread, because views may only be touched on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 当前线程是主线程
            if (mLoadingII != null) {
                if (mLoadingII.getAnimation() != null) {
                    mLoadingII.clearAnimation();
                }
                mLoadingII.setVisibility(View.VISIBLE);
            }
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingII != null) {
                    if (mLoadingII.getAnimation() != null) {
                        mLoadingII.clearAnimation();
                    }
                    mLoadingII.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 当前线程是主线程
            if (mLoadingII != null) {
                if (mLoadingII.getAnimation() != null) {
                    mLoadingII.clearAnimation();
                }
                SmoothTool.exec(mLoadingII);
            }
            // Both the inline loading view and the dialog are dismissed, so one call undoes either
            // showLoading or showLoadingDialog.
            closeLoadingDialog();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingII != null) {
                    if (mLoadingII.getAnimation() != null) {
                        mLoadingII.clearAnimation();
                    }
                    SmoothTool.exec(mLoadingII);
                }
                closeLoadingDialog();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler the message was not consumed, so its own handleMessage
        // still runs.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

}
