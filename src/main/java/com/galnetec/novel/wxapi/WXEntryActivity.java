/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared
 * MyApplication.iwxapi instance, which calls back into onResp on this activity. A successful auth
 * response passes its code to wxLogin, which sends it to the server's WeChat login endpoint along
 * with device, channel, token and invitation details. A successful share posts a share-success
 * event, and every other outcome only shows a toast. The activity finishes right after handling
 * any response, so the login request completes in its callback after the screen is gone.
 */
package com.galnetec.novel.wxapi;

import com.base.Keys;
import com.base.url.Ports;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.Tools;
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
import com.galnetec.novel.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Umeng WeChat callback activity and also implements the SDK handler itself, so this
 * instance receives the dispatched request or response.
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";

    /**
     * Holds the auth code from the last successful type-1 response and is set only in onResp.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_wxentry);
        // The layout is set first, so the screen exists while the SDK parses the intent and
        // dispatches to onReq or onResp.
        MyApplication.iwxapi.handleIntent(this.getIntent(), this);
        Logger.e("task", "=微信回调界面=");
    }

    /**
     * Requests that start from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Logger.e("task", "=微信回调界面=" + baseResp);
        // Branches on the result code first, then on the response type: type 1 is treated as an
        // auth (login) response and type 2 as a share. Any other type falls through every inner
        // switch with no toast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case 1:
                        // The cast holds only because type 1 is the auth command. The code is
                        // trimmed here and trimmed again in wxLogin.
                        code = ((SendAuth.Resp) baseResp).code.trim();

                        Logger.e("task", "=微信回调界面=");
                        wxLogin(code);
                        break;
                    case 2:
                        Tools.showToast("分享成功");
                        EventBus.getDefault().post(new EventBusUtils.Events(Keys.KEY_CMD_SHARE_SUCCESS));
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
            // Any result code other than OK, cancel or denied lands here and shows a generic
            // failure toast for login or share.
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
        // Runs for every response, including a successful login whose server call is still
        // pending. That call's callback therefore executes after the activity has finished.
        finish();

    }

    /**
     * Builds a GET query from the auth code and client details and calls the login endpoint
     * asynchronously. The platform value is fixed at 2.
     */
    public void wxLogin(String code) {
        Logger.e(TAG, "code1=");
        HashMap params = new HashMap();
        params.put("code", code.trim());
        params.put("platform", "2");
        params.put("api_version", "");
        // Channel and token are added only when non-empty, so the key is absent from the query
        // rather than blank.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(this))) {
            params.put("channel", FunctionHelperUtil.getChannel(this));
        }
        params.put("device_id", FunctionHelperUtil.getImei(this));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(this));
        if (!TextUtils.isEmpty(((MyApplication) this.getApplication()).getToken())) {
            params.put("token", ((MyApplication) this.getApplication()).getToken());
        }
        // If the invitation code cannot be read, the request still goes out, just without user_id.
        try {
            String userCode = FunctionHelperUtil.getInvitationCode(this);
            params.put("user_id", userCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.get().params(params).id(1).url(Ports.BASE_URL + "UserAccount/weChatLoginCallback").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Tools.showToast("登录失败,请稍后重试！");
                Logger.e("task", e + "====登录失败,请稍后重试====" + call.request().url());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("task", "====微信登录====");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Success needs code 200 and a token field. A missing field throws
                    // JSONException, which is only printed, so no toast appears. Any other code
                    // shows the server's msg text.
                    if (jsonObject.getInt("code") == 200) {
                        ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));

                        Tools.showToast("登录成功！");
                        // The token is stored before these posts, so subscribers that read it get
                        // the new value.
                        EventBus.getDefault().post(new UserInfoModel());
                        EventBus.getDefault().post(new JumpAdWebPageEvent());
                        EventBus.getDefault().post(new UsersAPI());
                        EventBus.getDefault().post("wx_login");
                        EventBus.getDefault().post(new EventBusUtils.Events(Keys.KEY_CMD_LOGIN_SUCCESS));
                        Logger.e(TAG, "微信登录回掉");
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
