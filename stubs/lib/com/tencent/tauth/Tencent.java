// Stand-in for the QQ Connect SDK entry point. QQ is not installed: login reports an error to the
// listener, and no QQ result ever comes back to be handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed"));
        return -1;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
