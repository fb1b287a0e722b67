// Stand-in for the Umeng social-share WeChat callback activity: a plain Activity the wxapi entries extend.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
