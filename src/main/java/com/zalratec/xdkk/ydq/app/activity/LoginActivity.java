/*
 * Offers WeChat, QQ and phone-number login, and trades a QQ or Weibo access token for a backend
 * token. WeChat only sends an auth request through the shared MyApplication.iwxapi and shows a
 * loading dialog, which onResume closes. QQ login goes through MyApplication.mTencent with
 * loginListener, and Weibo SSO goes through AuthListener. Each posts its token to a backend
 * callback with QQ_LOGIN or WB_LOGIN as the request id. onResponse picks the branch by that id,
 * stores the returned token in MyApplication, posts a UserInfoModel on EventBus and finishes. The
 * activity is registered on EventBus from initData until onDestroy, so that JumpAdWebPageEvent can
 * open the ad page passed in the extras and close this screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.JumpAdWebPageEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录接口
 */

public class LoginActivity extends BaseActivity {
    private static final int WEI_BO = 123;
    /**
     * Request ids handed to startHttp; they come back as the id argument of onResponse, and that
     * is how the QQ and Weibo replies are told apart.
     */
    public final int QQ_LOGIN = 2;
    public final int WB_LOGIN = 3;
    private TextView tv_wx_login;
    private TextView tv_qq_login;
    private TextView tv_phone_login;
    public static LoginActivity _instance = null;
    private IUiListener loginListener;
    /**
     * Set to "all" in initQQ and passed to mTencent.login as the requested permission scope.
     */
    private String scope;
    private IUiListener userInfoListener;
    private UserInfo qq_userInfo;
    private AuthInfo mAuthInfo;
    //封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
    private Oauth2AccessToken mAccessToken;
    //提供 SSO 授权登录
    private SsoHandler mSsoHandler;
    private UsersAPI mUsersAPI;
    /**
     * adUrl and title are read from the launch extras in initData and used only by onMessageEvent.
     */
    private String adUrl;
    private String title;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        //注册事件
        EventBus.getDefault().register(this);
        // initQQ builds loginListener, so it must run before the QQ button can be clicked;
        // otherwise login would receive a null listener.
        initQQ();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, adUrl stays null and onMessageEvent skips the web page.
            adUrl = getIntent().getExtras().getString("adUrl");
            title = getIntent().getExtras().getString("title");
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.replace_user));
        tv_wx_login = (TextView) findViewById(R.id.tv_wx_login);
        tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
    }

    @Override
    public void initFunction() {
        tv_wx_login.setOnClickListener(this);
        tv_qq_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Returning from the WeChat app resumes this activity, and this dismisses the dialog shown
        // when the WeChat button was tapped.
        closeLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on the main thread. It opens the ad page only when adUrl is non-empty, but it closes
     * this activity in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JumpAdWebPageEvent event) {
        if (!TextUtils.isEmpty(adUrl)) {
            WebActivity.startWebActivity(this, adUrl, title);
        }
        ActivityTaskManager.getInstance().finisActivity(this);
    }

        /**
         * QQ、微博 SDK 授权结果回调
         */

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("task", "=授权回调=" + requestCode);
        // Only this pair of request and result codes is passed to the QQ SDK; handleResultData
        // then drives loginListener, which sends the token to the backend.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // mSsoHandler is set only by weiBoLogin, so this forwarding runs only after a Weibo
            // SSO attempt has started.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_login: {
                // The install check returns before the loading dialog is shown, so a missing
                // client leaves only a toast.
                if (!isWeixinAvilible(this)) {
                    //请先安装微信
                    Tools.showToast("请先安装微信");
                    return;
                }
                showLoadingDialog();
                SendAuth.Req req = new SendAuth.Req();
                // Asks WeChat for user-info scope; state is a fixed string sent along with the
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test_neng";
                MyApplication.iwxapi.sendReq(req);
                Logger.e("task", "====|微信登录界面请求====");
            }
            break;
            case R.id.tv_qq_login: {
                if (!isQQClientAvailable(this)) {
                    //请先安装QQ
                    Tools.showToast("请先安装QQ");
                    return;
                }
                MyApplication.mTencent.login(this, scope, loginListener);
            }
            break;
            case R.id.tv_phone_login:
                launchActivity(PhoneLoginActivity.class);
                break;
        }
    }

    /**
     * 判断 用户是否安装微信客户端
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package looking for the WeChat package name. A null list yields
        // false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same linear scan as isWeixinAvilible, matching the QQ package name instead.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 微博登录
     */
    private void weiBoLogin() {
        // 创建微博实例
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
        // Kept in a field because onActivityResult must forward the SSO result to this same
        // handler.
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
        // 如果手机安装了微博客户端，可以使用 SSO 登陆，如果没有安装微博客户端，不要调用此方法
        mSsoHandler.authorizeClientSso(new AuthListener());
    }

    private void initQQ() {
        scope = "all";
        // onError and onCancel are empty, so a failed or cancelled QQ login shows no message.
        loginListener = new IUiListener() {
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object value) {
                if (value != null) {
                    // The cast assumes the SDK hands back a JSONObject. If access_token is
                    // missing, the exception is only printed and the request is still sent with
                    // empty params.
                    JSONObject json = (JSONObject) value;
                    HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("access_token", json.getString("access_token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply arrives in mNetResponseCallback.onResponse with id QQ_LOGIN.
                    startHttp("get", Ports.BASE_URL + "UserAccount/qqLoginCallback", params, QQ_LOGIN);
                }
            }

            public void onCancel() {

            }
        };
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
                Logger.e("task", e + "====|登录界面请求====" + call.request().url().encodedPath());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("task", "登录界面请求====" + id);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // If the body is not JSON or lacks code, the exception is caught and printed,
                    // no toast is shown, and super.onResponse still runs below.
                    int code = jsonObject.getInt("code");
                    if (id == QQ_LOGIN) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("切换成功！");
                            EventBus.getDefault().post(new UserInfoModel());
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }

                    } else if (id == WB_LOGIN) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("切换成功！");
                            EventBus.getDefault().post(new UserInfoModel());
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called after this class's own handling, unlike MyBuyRecordActivity, which calls
                // super first.
                super.onResponse(response, id);
            }
        };
    }

    /**
     * Weibo SSO result handler. An access token is parsed from the returned Bundle and, if valid,
     * uid and token are sent to the backend with WB_LOGIN.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session sends no request and shows no message.
            if (mAccessToken.isSessionValid()) {
                String uid = mAccessToken.getUid();
                String access_token = mAccessToken.getToken();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("access_token", access_token);
                startHttp("get", Ports.BASE_URL + "UserAccount/wbLoginCallback", params, WB_LOGIN);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Tools.showToast("请确保已安装微博客户端或已经启动微博！");
        }

        @Override
        public void onCancel() {
            Tools.showToast("授权取消");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册事件
        EventBus.getDefault().unregister(this);
    }
}
