/*
 * Reports a share action to the server's share-record endpoint and to the MobclickAgent analytics
 * SDK. upLoadData builds one form map of device and session fields and decides between a book
 * share and a non-book share by whether nid is empty. It then logs the map with the token masked
 * and posts it without waiting for a reply. The outcome is only logged.
 */
package com.zalratec.xdkk.ydq.app.util;

import com.base.url.Ports;

import android.content.Context;
import android.text.TextUtils;

import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户分享的统计
 **/
public class UserShareStatisticsUtil {
    public static final String TAG = "UserShareStatisticsUtil";

    /**
     * nid is the novel id. An empty or null nid marks the share as type 2 with no novel_id; any
     * other value marks it as type 1 and carries it as novel_id.
     */
    public static void upLoadData(final Context context, String nid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "2");
        map.put("api_version", "");
        // channel and token are added only when non-empty, so they are left out of the request
        // rather than sent blank.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))) {
            map.put("channel", FunctionHelperUtil.getChannel(context));
        }
        map.put("device_id", FunctionHelperUtil.getImei(context));
        map.put("system_version", FunctionHelperUtil.getSystemVersion(context));
        if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken())) {
            map.put("token", ((MyApplication) context.getApplicationContext()).getToken());
        }
        // The invitation code is sent as user_id. If reading it throws IOException, the key is
        // left out and the upload still goes ahead.
        try {
            String userCode = FunctionHelperUtil.getInvitationCode(context);
            map.put("user_id", userCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(nid)) {
            // The analytics event needs the loaded user info, so no event is sent while
            // MainActivity.userInfoModel is null. Any exception here is swallowed so it cannot
            // stop the upload.
            try {
                if (MainActivity.userInfoModel != null) {
                    HashMap<String, String> mm = new HashMap<>();
                    mm.put("user_id", MainActivity.userInfoModel.getUser_id());
                    MobclickAgent.onEvent(context, "UserShareApprenticeAccess",mm);

                }
            } catch (Exception e) {

            }
            map.put("type", "2");
        } else {
            map.put("type", "1");
            map.put("novel_id", nid);
            try {
                if (MainActivity.userInfoModel != null) {
                    HashMap<String, String> mm = new HashMap<>();
                    mm.put("user_id", MainActivity.userInfoModel.getUser_id());
                    mm.put("novel_id", nid);
                    MobclickAgent.onEvent(context, "UserShareBookAccess",mm);

                }
            } catch (Exception e) {
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The token value is replaced by *** in the log text only; the posted map keeps the
            // real token.
            sb.append(entry.getKey()).append("=").append("token".equals(entry.getKey()) ? "***" : entry.getValue()).append("\n");
        }
        Logger.e("task", "\n接口路径:" + Ports.BASE_URL + "Tasks/addShareRecord" + "\n==\n" + sb.toString());
        OkHttpUtils.getInstance();
        // Request id 532 is handed back to the callbacks, which only log the outcome; nothing is
        // retried or returned to the caller.
        OkHttpUtils.post()
                .params(map)
                .id(532)
                .url(Ports.BASE_URL + "Tasks/addShareRecord")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("task", "分享异常:" + e + "|<<--");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("task", "分享:" + response + "|<<<--" + id);

                    }
                });

    }
}
