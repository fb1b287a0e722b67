/*
 * Base for the app's screens. onCreate builds the loading dialog and lets the subclass set its
 * layout. It then wires the shared title-bar back button and an optional pull-to-refresh, and
 * calls initNetCallback, initData, initView and initFunction in that order. startHttp adds the
 * shared request parameters and hands every answer to one StringCallback, where the request id
 * tells the answers apart. Helpers cover launching screens, runtime permissions, the
 * denied-permission dialog, tab spacing and sizing a ListView inside a scroll view.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.PermissionCompat;
import com.base.base.BaseActivityWrap;
import com.base.tip.TipDialog;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

/**
 * App页面的基类：
 * initContentView(设置布局) -> 通用标题栏/下拉刷新 -> initNetCallback -> initData -> initView -> initFunction
 * startHttp 的返回交给 mNetResponseCallback，用请求id区分
 * EventBus 由子类自己注册
 */
public abstract class BaseActivity extends BaseActivityWrap {

    public Application mApp;
    public Dialog mLoadingDialog;
    public SwipeRefreshLayout srl_pull_frame;
    public RelativeLayout rl_back;
    public StringCallback mNetResponseCallback;
    /**
     * Paging state for subclasses: page starts at 1, and allPage stays 0 until a subclass sets it.
     */
    public int page = 1;
    public int allPage;

    public BaseActivity() {
        // 不用 BaseActivityWrap 的布局/注册流程，由本类的 onCreate 完成
        useWrapLogical = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = getApplication();
        // One dialog object is stored in both the inherited field and mLoadingDialog, so both
        // handles refer to the same instance.
        mCustomLoadingDialogI = new CustomLoadingDialog(this);
        mLoadingDialog = mCustomLoadingDialogI;
        // The layout must be set first: initBack and the refresh lookup below use findViewById,
        // and before setContentView both would be null and silently skipped.
        initContentView(savedInstanceState);
        initBack();
        srl_pull_frame = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame);
        if (srl_pull_frame != null) {
            // Passing this means the activity itself is the OnRefreshListener, so each subclass's
            // onRefresh receives the pull.
            srl_pull_frame.setOnRefreshListener(this);
        }
        // Runs before initData, initView and initFunction so mNetResponseCallback is already set
        // when any of them calls startHttp; a request sent earlier would carry a null callback.
        initNetCallback();
        initData();
        initView();
        initFunction();
    }

    public abstract void initContentView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();

    public abstract void initFunction();

    public abstract void initNetCallback();

    @Override
    public int getContentViewRsId() {
        // The layout comes from initContentView instead, so no resource id is given here.
        return 0;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initDatas() {
    }

    /**
     * 标题栏返回键
     */
    public void initBack() {
        // Only layouts that include the shared title bar have rl_back; without it no back handling
        // is set.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        if (rl_back != null) {
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 修改标题栏文字
     */
    public void changeTitleText(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    public void showLoadingDialog() {
        super.showLoadingDialog();
    }

    @Override
    public void closeLoadingDialog() {
        super.closeLoadingDialog();
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void launchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 网络请求，带上公共参数，返回交给 mNetResponseCallback
     *
     * @param requestType "post" 或 "get"
     * @param requestCode 请求id
     */
    public void startHttp(String requestType, String url, HashMap<String, String> params, int requestCode) {
        // Uses this activity as the context and mNetResponseCallback as the receiver, so
        // requestCode is what that callback's onResponse branches on.
        startHttp(this, requestType, url, params, requestCode, mNetResponseCallback);
    }

    /**
     * The same for a fragment, whose answers go to its own callback
     */
    public static void startHttp(Context context, String requestType, String url, HashMap<String, String> params,
                                 int requestCode, StringCallback callback) {
        // A null map is replaced so callers without their own parameters can pass null; a given
        // map is changed in place and still holds the shared keys after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        // These shared keys overwrite a caller's value under the same name; platform is always "2"
        // and api_version is sent empty.
        params.put("platform", "2");
        params.put("api_version", "");
        params.put("app_version", FunctionHelperUtil.getNowVersionCode(context) + "");
        // channel is added only when non-empty and token only when the application holds one, so a
        // request made while logged out carries no token key.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))) {
            params.put("channel", FunctionHelperUtil.getChannel(context));
        }
        params.put("device_id", FunctionHelperUtil.getImei(context));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(context));
        // The application context must be MyApplication, or this cast throws ClassCastException.
        String token = ((MyApplication) context.getApplicationContext()).getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        OkHttpRequestBuilder builder;
        // Any requestType other than exactly "post" (e.g. "POST" or null) is sent as GET.
        if ("post".equals(requestType)) {
            builder = OkHttpUtils.post().params(params);
        } else {
            builder = OkHttpUtils.get().params(params);
        }
        // The id travels with the call and comes back as the id argument of the callback's
        // onResponse or onError.
        builder.id(requestCode)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 检查权限，没有时去申请（结果在 onRequestPermissionsResult）
     *
     * @return 已有权限返回true
     */
    public boolean permissionsValidation(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When not yet granted, the system dialog is shown and false returned; the answer arrives
        // later in onRequestPermissionsResult with the same requestCode, so the caller must
        // continue there.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * 权限被拒绝后的提示，可去设置页开启
     *
     * @param isFinish 取消时是否关闭页面
     */
    public void showPermissionDialog(final boolean isFinish) {
        final TipDialog tipDialog = TipDialog.create(this)
                .pushTitle("请开启权限")
                .pushContent("需要存储权限才能继续，请在设置中开启")
                .showCancel();
        tipDialog.pushCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OK text opens this app's settings page; any other click closes the
                // screen when isFinish is true.
                if (v == tipDialog.mOkTv) {
                    startActivity(PermissionCompat.getAppDetailSettingIntent(BaseActivity.this));
                } else if (isFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * 设置TabLayout每个tab左右的间距(dp)，使指示器变短
     */
    public void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the TabLayout's first child being the LinearLayout strip that holds one view
        // per tab; anything else fails this cast.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Each tab gets equal width (weight 1) and margins converted to px by truncation: 10
            // dp at density 2.75 gives 27 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = (int) (leftDip * density);
            params.rightMargin = (int) (rightDip * density);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * ListView 放在 ScrollView 中时，按所有条目的高度设置其高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is inflated with no recycled view; measure(0, 0) is UNSPECIFIED in both
            // directions, so each item reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 100 px with a 2 px divider give 300 + 2*2 =
        // 304, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
