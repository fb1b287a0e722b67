package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalratec.xdkk.ydq.app.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity的管理: keeps the app's open activities (through the application's activity
 * lifecycle callbacks, from the application's onCreate on) so one can be closed by its class name.
 */
public class ActivityTaskManager {

    private static ActivityTaskManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private final Application application = MyApplication.instance;

    private ActivityTaskManager() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static synchronized ActivityTaskManager getInstance() {
        // One manager per application object (a host that creates the application again gets a new one).
        if (instance == null || instance.application != MyApplication.instance) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    /**
     * 关闭指定的Activity
     */
    public void finisActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every open activity of the class with this name (Class.getName()).
     */
    public void removeActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                finisActivity(activity);
            }
        }
    }
}
