/*
 * Home screen with five bottom tabs that show and hide fragments in one container, creating each
 * fragment the first time its tab is picked. On start it subscribes to EventBus, opens the shelf
 * tab, requests the global variables, and requests the user info only when logged in. When not
 * logged in it shows a login prompt. Both answers reach one callback, told apart by request id,
 * and are stored in public static fields. EventBus events switch tabs or reload the user info
 * after a login change.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.url.Ports;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.zalratec.xdkk.ydq.app.fragment.FindFragment;
import com.zalratec.xdkk.ydq.app.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.fragment.MyFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.LoginAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页：书架、书城、发现、邀请、我的 五个tab
 * 启动时加载用户信息和全局变量（含版本更新检查），未登录时弹出登录提示
 */
public class MainActivity extends BaseActivity {

    public static UserInfoModel userInfoModel;//当前登录的用户，未加载时为null
    public static PublicModel publicModel;//全局变量（版本信息、任务入口等）

    /**
     * Request ids that the callback uses to tell the two answers apart.
     */
    private static final int USER_INFO = 1;
    private static final int GLOBAL_VARIABLE = 2;

    /**
     * Indexes into both tabs and fragments, so their order must match the view list in initView
     * and the cases in createFragment.
     */
    private static final int TAB_RACK = 0;
    private static final int TAB_BOOK_CITY = 1;
    private static final int TAB_FIND = 2;
    private static final int TAB_INVITE = 3;
    private static final int TAB_MY = 4;

    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab is shown yet, so the first selectTab hides nothing.
     */
    private int currentTab = -1;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // Guarded because registering an already registered subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_rack),
                (TextView) findViewById(R.id.tv_tab_book_city),
                (TextView) findViewById(R.id.tv_tab_find),
                (TextView) findViewById(R.id.tv_tab_invite),
                (TextView) findViewById(R.id.tv_tab_my)};
    }

    @Override
    public void initFunction() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(TAB_RACK);
        loadUserInfo();
        // Sent whether or not the user is logged in; a successful answer also starts the update
        // check.
        startHttp("get", Ports.BASE_URL + "Novelinfo/getGlobalVariableInfo", null, GLOBAL_VARIABLE);
        if (!LocalSaveServHelper.isLogin(this)) {
            new LoginAlertDialog(this).show();
        }
    }

    private void loadUserInfo() {
        // Without a login no request is made, so userInfoModel keeps whatever it held before.
        if (LocalSaveServHelper.isLogin(this)) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, USER_INFO);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    if (id == USER_INFO) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Only a 200 answer replaces userInfoModel; any other code leaves the
                            // previous user in place.
                            userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                        }
                    } else if (id == GLOBAL_VARIABLE) {
                        PublicModelInfoResponse publicModelInfo = new PublicModelInfoResponse();
                        publicModelInfo.parseResponse(response);
                        if (publicModelInfo.getErrorCode() == 200) {
                            publicModel = publicModelInfo.getResult();
                            // The update check runs only when the 200 answer yielded a result.
                            if (publicModel != null) {
                                new ApkUpdateUtil(MainActivity.this, publicModel, 0).UpdateSoft();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or the update check are only printed; nothing is
                    // toasted or retried.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 切换到第 index 个tab，fragment 第一次选中时才创建
     */
    private void selectTab(int index) {
        // Picking the tab already shown does nothing, so repeated clicks or events make no empty
        // transactions.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            // The old fragment is hidden, not removed, so its views and state remain for when its
            // tab is picked again.
            transaction.hide(fragments[currentTab]);
            tabs[currentTab].setSelected(false);
            tabs[currentTab].setTextColor(ContextCompat.getColor(this, R.color.tabs_text_color));
        }
        // On the first visit the fragment is created and added to the container; later visits only
        // show it.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allowing state loss keeps a switch made after onSaveInstanceState, e.g. from an event,
        // from throwing, though that change may be lost on restore.
        transaction.commitAllowingStateLoss();
        tabs[index].setSelected(true);
        tabs[index].setTextColor(ContextCompat.getColor(this, R.color.color_48C0A3));
        currentTab = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_RACK:
                return new BookRackIIFragment();
            case TAB_BOOK_CITY:
                return new BookCityFragmentII();
            case TAB_FIND:
                return new FindFragment();
            case TAB_INVITE:
                return new InvitationFragment();
            // Covers TAB_MY; any other index would also get a MyFragment.
            default:
                return new MyFragment();
        }
    }

    /**
     * Delivered on the main thread because selectTab touches views and fragment transactions,
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent event) {
        switch (event.getId()) {
            case RackChangeEditModeEvent.JUMP_BOOK_RACK:
                selectTab(TAB_RACK);
                break;
            case RackChangeEditModeEvent.JUMP:
                selectTab(TAB_BOOK_CITY);
                break;
            case RackChangeEditModeEvent.JUMP_INVITE:
                selectTab(TAB_INVITE);
                break;
            case RackChangeEditModeEvent.LOGIN_ALERT_CHANGE:
                // Reloads after a login change; if the user is now logged out, loadUserInfo sends
                // nothing.
                loadUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_rack:
                selectTab(TAB_RACK);
                break;
            case R.id.tv_tab_book_city:
                selectTab(TAB_BOOK_CITY);
                break;
            case R.id.tv_tab_find:
                selectTab(TAB_FIND);
                break;
            case R.id.tv_tab_invite:
                selectTab(TAB_INVITE);
                break;
            case R.id.tv_tab_my:
                selectTab(TAB_MY);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }
}
