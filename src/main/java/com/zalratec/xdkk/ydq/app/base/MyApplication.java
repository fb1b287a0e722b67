/*
 * Boots the app in two phases: attachBaseContext installs MultiDex and starts the Sophix patch
 * loader, then onCreate does the rest. onCreate runs in every process of the app but stops early
 * unless the process name equals the package name. In the main process it sets the static
 * instance, starts push on the calling thread, and hands LitePal, reader config and share SDK
 * setup to a thread pool without waiting. It also registers a receiver that routes notification
 * clicks to PushJump. The static SDK handles stay null until that pool task has run, and are never
 * set in other processes.
 */
package com.zalratec.xdkk.ydq.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.brodcastreceive.BroadcastTaskImpl;
import com.base.brodcastreceive.RecvCallBack;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.base.util.TimeWatchUtil;
import com.base.util.Tools;
import com.bugtags.library.Bugtags;
import com.jalderio.push.ExampleUtil;
import com.jalderio.push.Push;
import com.jalderio.push.PushMsgBean;
import com.zalratec.xdkk.ydq.app.helper.PushJump;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.Config;
import com.zalratec.xdkk.ydq.app.view.readpage.PageFactory;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {


    public static final String TAG = "MyApplication";

    /**
     * Reassigned on each getToken and setToken call; it holds no state between calls.
     */
    private SharedPreferences setting;

    /**
     * Set by initWXSDK on the pool thread, so it can still be null just after onCreate returns.
     */
    public static IWXAPI iwxapi;

    public static IWeiboShareAPI mWeiboShareAPI;

    public static Tencent mTencent;

    /**
     * Assigned only in the main process, and only after the process check in onCreate.
     */
    public static Application instance;


    /**
     * 获取Application实例
     *
     * @return (MyApplication) instance
     */
    public static MyApplication getInstance() {
        // Only onCreate assigns instance, always with this object, so the cast matches; before
        // onCreate and in other processes this returns null.
        return (MyApplication) instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long tiem1 = System.currentTimeMillis();
        // Runs before initAliHotFix so that classes in secondary dex files can load while Sophix
        // starts.
        MultiDex.install(this);
        initAliHotFix();
        long tiem2 = System.currentTimeMillis();
        // Integer division truncates the seconds, so a 1534 ms start logs 1534 ms and 1 s.
        System.out.println("##启动解析耗时##" + (tiem2 - tiem1) + "##毫秒##" + ((tiem2 - tiem1) / 1000) + "##秒##");
        Logger.log(TAG, "##启动解析耗时##" + (tiem2 - tiem1) + "##毫秒##" + ((tiem2 - tiem1) / 1000) + "##秒##");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this check every extra process of the app would repeat push, SDK and receiver
        // setup.
        if (!isAppMainProcess(this)) {
            Logger.log("time","MyApplication非主进程");
            return;
        }
        long tiem1 = System.currentTimeMillis();
        instance = this;
        // Starts keeping the open activities, so that the pay result can close the purchase screens.
        ActivityTaskManager.getInstance();
        TimeWatchUtil mTimeWatchUtil = TimeWatchUtil.createTimeWatch("time");
        ResLibConfig.CONTEXT = getApplicationContext();
        mTimeWatchUtil.addStep("1");

        // 设置VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        mTimeWatchUtil.addStep("2");
        //初始化极光推送
        push();
        mTimeWatchUtil.addStep("3");
        //输出极光推送key
        String appKey = ExampleUtil.getAppKey(MyApplication.this);
        Logger.e("task", "==极光推送key==" + appKey);
        mTimeWatchUtil.addStep("4");

        // onCreate does not wait for this task, so Config, PageFactory and the WeChat, QQ and
        // Weibo handles may not exist yet when the first screen opens.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                initAppForMainProcess();
            }
        });

        initBugTags();

        mTimeWatchUtil.addStep("5");

        notificationCick();

        mTimeWatchUtil.addStep("6");
        Logger.log(TAG, mTimeWatchUtil.outputTimeList());
        long tiem2 = System.currentTimeMillis();
        System.out.println("##启动解析耗时##" + (tiem2 - tiem1) + "##毫秒##" + ((tiem2 - tiem1) / 1000) + "##秒##");
        Logger.log("time","MyApplication##启动解析耗时##" + (tiem2 - tiem1) + "##毫秒##" + ((tiem2 - tiem1) / 1000) + "##秒##");

        int phoneWidth = PhoneUtils.getPhoneWidth(this);
        int phoneHeight = PhoneUtils.getPhoneHeight(this);
        Logger.log(TAG, "宽:" + phoneWidth + "\n" + "高:" + phoneHeight);
    }

    private BroadcastTaskImpl mBroadcastTaskImpl;

    private void notificationCick() {
        // Only the action act_notification_clicks with a non-null bean extra reaches PushJump; any
        // other intent is only logged.
        mBroadcastTaskImpl = BroadcastTaskImpl.of(this, new RecvCallBack() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.e("task", "=====推送消息跳转=====" + action);
                if ("act_notification_clicks".equals(action)) {
                    PushMsgBean bean = (PushMsgBean) intent.getSerializableExtra("bean");
                    if (bean!=null) {
                        PushJump.jumps(context, bean);
                    }
                }
            }
        }, false).register("act_notification_clicks");
    }

    /**
     * Created lazily on the first push call and reused on later calls.
     */
    Push mPush;

    /**
     * 推送
     *
     * @return 推送注册ID
     */
    public String push() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        if (mPush == null) {
            mPush = new Push();
        }
        // If the first read is empty, mPush.attach runs and the ID is read once more; that second
        // value is returned without another check.
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (Tools.isEmpty(rid)) {
            mPush.attach(this);
            rid = JPushInterface.getRegistrationID(getApplicationContext());
        }
        return rid;
    }


    /**
     * 初始主进程
     */
    private void initAppForMainProcess() {
        TimeWatchUtil mTimeWatchUtil = TimeWatchUtil.createTimeWatch("timeII");
        // Each step is timed under timeII, and the whole list is logged at the end.
        LitePalApplication.initialize(this);
        mTimeWatchUtil.addStep("1");
        Config.createConfig(MyApplication.this);
        mTimeWatchUtil.addStep("2");
        PageFactory.createPageFactory(MyApplication.this);
        mTimeWatchUtil.addStep("3");
        initWXSDK();
        mTimeWatchUtil.addStep("4");
        initQQSDK();
        mTimeWatchUtil.addStep("5");
        initWBSDK();
        mTimeWatchUtil.addStep("6");
        initUmeng();
        mTimeWatchUtil.addStep("7");
        mTimeWatchUtil.addStep("8");
        Logger.log(TAG, mTimeWatchUtil.outputTimeList());
    }

    /**
     * 初始化bugtags
     */
    private void initBugTags() {
        Bugtags.start("", this, 0);
    }


    /**
     * 初始化阿里热修复
     */
    private void initAliHotFix() {
        // If the package lookup throws, appVersion stays empty and Sophix is still started with
        // it.
        String appVersion = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (Exception e) {
        }
        // initialize must finish on this builder chain before queryAndLoadNewPatch below asks for
        // a new patch.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)  //基线版本
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                    }
                }).initialize();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }



    //友盟SDK
    private void initUmeng() {
        //普通统计场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }


    /**
     * Public, but within this class it is called only from the pool task; the app must be
     * registered before ShareUtil stores share info.
     */
    public void initWXSDK() {
        // 将该app注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        ShareUtil.insertShareInfo(this);
    }


    public void initQQSDK() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }

    public void initWBSDK() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    }


    /**
     * The returned token comes from LocalSaveServ.
     */
    public String getToken() {
        setting = getSharedPreferences("userInfo", MODE_PRIVATE);
        setting.getString("user_token", "");
        return LocalSaveServ.getToken(this);

    }

    /**
     * Writes the token to two places: synchronously to user_token in the userInfo preferences
     * through commit, and to LocalSaveServ.
     */
    public void setToken(String mToken) {
        setting = getSharedPreferences("userInfo", MODE_PRIVATE);
        setting.edit().putString("user_token", mToken).commit();
        LocalSaveServ.saveToken(this, mToken);
    }


    public static String why = "";


    /**
     * Returns null both when the system gives no process list and when no entry has the pid;
     * getAppNameByPID returns an empty string instead.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Android calls onTerminate only in emulated processes, so on devices the receiver stays
     * registered until the process ends.
     */
    @Override
    public void onTerminate() {
        if (mBroadcastTaskImpl != null) {
            mBroadcastTaskImpl.unregister();
        }

        super.onTerminate();
    }

    /**
     * 根据pid获得进程的名称
     *
     * @param pid
     * @param context
     * @return 进程名称，找不到时返回空字符串
     */
    public static String getAppNameByPID(Context context, int pid) {
        // Logs each pid it compares, and returns an empty string when no running process has the
        // pid.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            Logger.log("time","pid=" + pid + "|===>" + processInfo.pid);
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }


    /**
     * Returns false on any exception, and when the name is empty or differs from the package name,
     * ignoring case; for package pkg, a process named pkg gives true and one named pkg:remote
     * gives false.
     */
    public static boolean isAppMainProcess(Context app) {
        boolean ismain = false;
        try {
            int pid = android.os.Process.myPid();
            String process = MyApplication.getAppNameByPID(app, pid);
            Logger.log("time", "process:" + process);
            if (!TextUtils.isEmpty(process) && app.getPackageName().equalsIgnoreCase(process)) {
                ismain = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ismain;
    }
}
