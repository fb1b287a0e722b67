/*
 * Receives WeChat SDK callbacks for login and share, and turns a login authorization code into an
 * app session token. onCreate passes the launching intent to the shared MyApplication.iwxapi,
 * which calls back onReq or onResp. onResp closes the screen, shows a toast chosen by error code
 * and response type, and for a successful login reply passes the code to wxLogin. wxLogin sends
 * the code with device and channel details to the weChatLoginCallback endpoint. On a 200 reply it
 * stores the returned token and posts several EventBus events so subscribers can refresh.
 */
package com.zalratec.xdkk.ydq.app.wxapi;

import com.base.Keys;
import com.base.url.Ports;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.JumpAdWebPageEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UsersAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 微信回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Holds the last login code; only written in onResp, since wxLogin reads its own parameter
     * instead.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_wxentry);
        // This call is what dispatches the intent to onReq or onResp below; without it no result
        // is handled.
        MyApplication.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Finishing first closes the screen whatever the outcome; the rest of the method still
        // runs, and wxLogin's network callback arrives later.
        finish();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Type 1 is handled as a login reply (it is cast to SendAuth.Resp) and type 2 as a
                // share reply; any other type shows nothing, and every error branch below repeats
                // this split.
                switch (baseResp.getType()) {
                    case 1:
                        // The trimmed code goes to wxLogin, which trims it again when building the
                        // params.
                        code = ((SendAuth.Resp) baseResp).code.trim();
                        wxLogin(code);
                        break;
                    case 2:
                        Tools.showToast("分享成功");
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case 1:
                        Tools.showToast("登录取消");
                        break;
                    case 2:
                        Tools.showToast("分享取消");
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (baseResp.getType()) {
                    case 1:
                        Tools.showToast("登录被拒绝,请联系客服");
                        break;
                    case 2:
                        Tools.showToast("分享被拒绝,请联系客服");
                        break;
                }
                break;
            // Every error code not matched above gets a generic failure toast for its type.
            default:
                switch (baseResp.getType()) {
                    case 1:
                        Tools.showToast("登录失败,请联系客服");
                        break;
                    case 2:
                        Tools.showToast("分享失败,请联系客服");
                        break;
                }
                break;
        }
    }

    /**
     * 微信登录
     */
    public void wxLogin(String code) {
        // Query params for a GET request: channel and token are added only when non-empty, while
        // api_version is always sent as an empty string.
        HashMap params = new HashMap();
        params.put("code", code.trim());
        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(WXEntryActivity.this)))
            params.put("channel", FunctionHelperUtil.getChannel(WXEntryActivity.this));
        params.put("device_id", FunctionHelperUtil.getImei(WXEntryActivity.this));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(WXEntryActivity.this));
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken()))
            params.put("token", ((MyApplication) getApplication()).getToken());
        // If reading the invitation code throws, user_id is left out and the login request still
        // goes ahead.
        try {
            String userCode = FunctionHelperUtil.getInvitationCode(WXEntryActivity.this);
            params.put("user_id", userCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Request id 1 is handed back as id in both callbacks but is not checked there.
        OkHttpUtils.getInstance().get().params(params).id(1)
                .url(Ports.BASE_URL + "UserAccount/weChatLoginCallback")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast("登录失败,请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("task", "====微信登录====");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 counts as success; any other code shows the server's
                            // msg. A non-JSON body or a missing key throws JSONException, which is
                            // only logged, so the user sees no toast.
                            if (jsonObject.getInt("code") == 200) {
                                ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                                Tools.showToast("登录成功！");
                                // The token is stored before these five posts, so subscribers can
                                // already read it; the string "wx_login" and the login-success
                                // command are among the events sent.
                                EventBus.getDefault().post(new UserInfoModel());
                                EventBus.getDefault().post(new JumpAdWebPageEvent());
                                EventBus.getDefault().post(new UsersAPI());
                                EventBus.getDefault().post("wx_login");
                                EventBus.getDefault().post(new EventBusUtils.Events<Integer>(Keys.KEY_CMD_LOGIN_SUCCESS));
                            } else {
                                Tools.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
