// Stand-in for the Bugtags bug-report SDK: no report service here, every call does nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;

public class Bugtags {

    public static void start(String appKey, Application application, int invokeEvent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
