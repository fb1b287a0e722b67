/*
 * Base for the app's fragments: it binds to the host BaseActivity on attach and, once the activity
 * is created, wires the optional pull-to-refresh view and runs the four init hooks in a fixed
 * order. Requests, toasts, loading dialogs and activity launches are forwarded to the host, and
 * request results go to mNetResponseCallback, which subclasses set in initNetCallback. It also
 * stops tourist users with a WeChat login prompt and unregisters from EventBus on destroy.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.base.event.EventBusUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.share.Share;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * App的Fragment基类：子类在onCreateView里自己填充mRootView，
 * 之后(onActivityCreated)绑定下拉刷新并依次调用 initNetCallback -> initData -> initView -> initfunction
 * EventBus 由子类自己注册
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach; the cast throws ClassCastException if the host is not a BaseActivity, and
     * every helper below needs it, so they all require the fragment to be attached.
     */
    public BaseActivity mContext;
    public Application mApp;
    public View mRootView;
    /**
     * Null when the subclass layout has no srl_pull_frame view.
     */
    public SwipeRefreshLayout srl_pull_frame;
    /**
     * Read by startHttp at call time, so it must be assigned before the first request.
     */
    public StringCallback mNetResponseCallback;
    public String TAG = getClass().getSimpleName();
    /**
     * Paging state left to subclasses; starts at 1 and nothing here changes it.
     */
    public int page = 1;
    public int allPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
        mApp = mContext.getApplication();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRootView must already be set by the subclass's onCreateView, or this throws
        // NullPointerException.
        srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
        if (srl_pull_frame != null) {
            srl_pull_frame.setOnRefreshListener(this);
        }
        // Runs first so the callback exists before initData or the later hooks start requests.
        initNetCallback();
        initData();
        initView();
        initfunction();
    }

    @Override
    public void onDestroy() {
        // 子类在 initData 里注册了EventBus的，在这里反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initfunction();

    public abstract void initNetCallback();

    /**
     * 网络请求，带上公共参数，返回交给 mNetResponseCallback
     */
    public void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode) {
        // Hands the host activity and mNetResponseCallback to BaseActivity.startHttp along with
        // the caller's arguments.
        BaseActivity.startHttp(mContext, requestType, url, params, requestCode, mNetResponseCallback);
    }

    /**
     * 游客(type 5)不能继续操作：弹出微信登录提示并返回false；其他情况返回true
     */
    public boolean checkNotTourist() {
        // Only a loaded user whose type is the string "5" is stopped; a null userInfoModel counts
        // as not a tourist and returns true.
        if (MainActivity.userInfoModel != null && "5".equals(MainActivity.userInfoModel.getType())) {
            // The result false is returned as soon as the dialog is shown, before the user picks
            // cancel (tv_clean) or login (tv_updates).
            final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
            dialog.setContentView(R.layout.layout_wechat_alert_dialog);
            dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks WeChat for authorization with the user-info scope through the shared
                    // IWXAPI; its response is not handled here.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test_neng";
                    MyApplication.iwxapi.sendReq(req);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 分享dialog
     *
     * @param type 1 活动  2 书籍
     */
    public void showShareDialog(JSONObject jsonObject, int type) throws JSONException {
        // Delegates to Share with the host activity; a missing required key makes the
        // JSONException reach the caller.
        Share.showShareDialog(mContext, jsonObject, type);
    }

    /**
     * 分享到微信
     *
     * @param platform "weixin" 微信好友，"weixintmline" 朋友圈
     */
    public void shareContentToWeChat(String url, String imgUrl, String title, String desc, String jumpUrl, String platform, String nid) {
        // Maps "weixin" to 1 and any other value, null included, to 2, e.g. "weixintmline" gives
        // 2.
        ThirdPartyUtil.shareWeChat(mContext, "weixin".equals(platform) ? 1 : 2, imgUrl, url, title, desc, nid);
    }

    public void showToast(String msg) {
        mContext.showToast(msg);
    }

    public void showLoadingDialog() {
        mContext.showLoadingDialog();
    }

    public void closeLoadingDialog() {
        mContext.closeLoadingDialog();
    }

    public void launchActivity(Class<?> cls) {
        mContext.launchActivity(cls);
    }

    public void launchActivity(Class<?> cls, Bundle bundle) {
        mContext.launchActivity(cls, bundle);
    }

    /**
     * 子类注册EventBus后，通用命令交给 doEvents
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onMessageEventMain(EventBusUtils.Events events) {
        // Sticky, so a subscriber registered after an Events was posted still gets the last one;
        // priority 1 puts this ahead of priority-0 subscribers on the main thread.
        doEvents(events);
    }

    /**
     * Empty by default; subclasses that register with EventBus override it to act on the commands
     * they need.
     */
    public void doEvents(EventBusUtils.Events events) {
    }
}
