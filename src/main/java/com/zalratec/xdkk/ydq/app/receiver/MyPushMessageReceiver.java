package com.zalratec.xdkk.ydq.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。需要在Manifest中注册
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * 调用PushManager.startWork后，sdk将对push服务器发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context        上下文
     * @param message        推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                // A body that is not valid JSON is only printed and the message is ignored.
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    String myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 接收通知到达的函数。
     *
     * @param context      上下文
     * @param title        推送的通知的标题
     * @param description  推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {

    }

    /**
     * 接收通知点击的函数。
     *
     * @param context      上下文
     * @param title        推送的通知的标题
     * @param description  推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // 按自定义内容中的jump_type决定跳转页面
        if (!TextUtils.isEmpty(customContentString)) {
            // A missing key (jump_type, novel_id, url or htitle) throws JSONException, which is
            // caught, so no page opens.
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // jump_type values other than 1, 2 and 3 do nothing. getInt also accepts a numeric
                // string such as "1".
                int jumpType = customJson.getInt("jump_type");
                if(jumpType == 1){//打开小说详情
                    String novelId = customJson.getString("novel_id");
                    if(!TextUtils.isEmpty(novelId)){//小说ID不能为空
                        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                        // required to start an activity from it.
                        Intent intent = new Intent(context.getApplicationContext(), NovelInfoActivity.class);
                        intent.putExtra("novel_id", novelId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(intent);
                    }

                }else if(jumpType == 2){//打开关于页并显示对话框
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), AboutActivity.class);
                    intent.putExtra("isShowDialog", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);

                }else if(jumpType == 3){//指定URL页面
                    // With no user loaded (a tap that starts the app) this goes through login,
                    // as PushJump does.
                    if(MainActivity.userInfoModel == null || MainActivity.userInfoModel.getType().equals("5")){
                        Bundle bundle = new Bundle();
                        bundle.putString("adUrl", customJson.getString("url"));
                        // htitle must be present even when empty. An empty title falls back to
                        // "活动" for this branch only, while the other branch passes it unchanged.
                        if (TextUtils.isEmpty(customJson.getString("htitle"))) {
                            bundle.putString("title", "活动");
                        } else {
                            bundle.putString("title", customJson.getString("htitle"));
                        }
                        Intent intent = new Intent();
                        intent.setClass(context.getApplicationContext(), LoginActivity.class);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(intent);

                    }else{
                        WebActivity.startWebActivity(customJson.getString("url"), customJson.getString("htitle"), context.getApplicationContext());
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                          String requestId) {
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                          String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.d("PushMessageReceiver", responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
    }

}
