/*
 * Shows the user's profile page: avatar, name, ID, two animated counters, a status line with an
 * icon, and a set of entries that open other screens. Profile data comes from one POST to
 * UserCenter/getUserInfoByToken. That request is started from onResume after a one-second delay,
 * from pull-to-refresh and from EventBus events. The callback built in initNetCallback parses the
 * reply into the static MainActivity.userInfoModel and hands it to getUserInfo, which fills the
 * views. The click handler also reads that static model and MainActivity.publicModel, and whether
 * the logged-in or logged-out header shows depends only on whether the application's token is
 * empty.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import com.base.Keys;
import com.base.url.Ports;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.MyCollectActivity;
import com.zalratec.xdkk.ydq.app.activity.MyFriendActivtiy;
import com.zalratec.xdkk.ydq.app.activity.MyInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.MyMessageActivity;
import com.zalratec.xdkk.ydq.app.activity.MyVipActivity;
import com.zalratec.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.zalratec.xdkk.ydq.app.activity.SettingActivity;
import com.zalratec.xdkk.ydq.app.activity.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.event.ShowWechatAlertEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.util.numberadd.RiseNumberTextView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment driven by the BaseFragment hooks it overrides (initData, initView, initfunction,
 * initNetCallback); initView and initfunction dereference views found in mRootView, so they need
 * onCreateView to have run first.
 */
public class MyFragment extends BaseFragment {

    private TextView tv_vip_detail_text;
    private TextView tv_my_recharge;
    private TextView tv_my_vip;
    private ImageView img_apprentice;
    private RiseNumberTextView tv_total_income;
    private LinearLayout ll_total_income;
    private RiseNumberTextView tv_bean_count;
    private LinearLayout ll_bean_count;
    private TextView tv_setting;
    private TextView tv_my_collect;
    private RelativeLayout rl_my_message;
    private TextView tv_my_friend;
    private TextView tv_about;
    private TextView tv_backfeed;
    private LinearLayout ll_my_info;
    private TextView tv_user_name;
    private TextView tv_user_id;
    private TextView tv_buy_record;
    private TextView tv_binding_three;
    private TextView tv_my_center;
    private LinearLayout ll_no_login;
    private LinearLayout ll_login;
    int start = 0;
    /**
     * Total revenue string from the last successful load, or "0" when the server sent it empty; it
     * stays null until the first load and is handed to TotalIncomeActivity by the total income
     * click.
     */
    private String totalincome;
    /**
     * Bean coins plus give coins as a decimal string, or "0" when bean coins are empty.
     */
    private String beancount;
    private ImageView iv_user_image;
    /**
     * Timer started by onResume, kept so onPause can cancel a profile request that has not fired
     * yet.
     */
    private Timer resumeTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView on the same instance returns the
        // same tree and keeps the views found in initView valid.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_my, null);
        return mRootView;
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is checked first
        // and repeated initData calls are harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        tv_my_center = (TextView) mRootView.findViewById(R.id.tv_my_center);

        tv_vip_detail_text = (TextView) mRootView.findViewById(R.id.tv_vip_detail_text);
        tv_my_recharge = (TextView) mRootView.findViewById(R.id.tv_my_recharge);
        tv_my_vip = (TextView) mRootView.findViewById(R.id.tv_my_vip);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        tv_total_income = (RiseNumberTextView) mRootView.findViewById(R.id.tv_total_income);
        tv_bean_count = (RiseNumberTextView) mRootView.findViewById(R.id.tv_bean_count);
        iv_user_image = (ImageView) mRootView.findViewById(R.id.iv_user_image);
        tv_setting = (TextView) mRootView.findViewById(R.id.tv_setting);
        tv_my_collect = (TextView) mRootView.findViewById(R.id.tv_my_collect);
        rl_my_message = (RelativeLayout) mRootView.findViewById(R.id.rl_my_message);
        tv_my_friend = (TextView) mRootView.findViewById(R.id.tv_my_friend);
        tv_about = (TextView) mRootView.findViewById(R.id.tv_about);
        tv_backfeed = (TextView) mRootView.findViewById(R.id.tv_backfeed);
        ll_total_income = (LinearLayout) mRootView.findViewById(R.id.ll_total_income);
        ll_bean_count = (LinearLayout) mRootView.findViewById(R.id.ll_bean_count);
        ll_my_info = (LinearLayout) mRootView.findViewById(R.id.ll_my_info);
        tv_buy_record = (TextView) mRootView.findViewById(R.id.tv_buy_record);
        tv_binding_three = (TextView) mRootView.findViewById(R.id.tv_binding_three);
        tv_user_name = (TextView) mRootView.findViewById(R.id.tv_user_name);
        tv_user_id = (TextView) mRootView.findViewById(R.id.tv_user_id);
        ll_no_login = (LinearLayout) mRootView.findViewById(R.id.ll_no_login);
        ll_login = (LinearLayout) mRootView.findViewById(R.id.ll_login);
        // Sets the header from the token at once, so the correct half shows before any request
        // returns.
        loginStatus();
    }

    private void loginStatus() {
        // A non-empty token means logged in: the logged-in block shows and the prompt block is
        // GONE; an empty or null token gives the reverse.
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
            ll_login.setVisibility(View.VISIBLE);
            ll_no_login.setVisibility(View.GONE);
        } else {
            ll_login.setVisibility(View.GONE);
            ll_no_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every profile view from a parsed model; called only from the success branch of the
     * network callback, after MainActivity.userInfoModel has been set to the same object.
     */
    private void getUserInfo(UserInfoModel userInfoModel) {
        // Posted on every successful profile load, not only the first one.
        EventBus.getDefault().post(new ShowWechatAlertEvent());
        Logger.e(TAG, "userInfoModeluserInfoModel:" + userInfoModel);
        //初始化头像
        GlideHelperUtil.initUserHeadImage(mContext, userInfoModel.getUser_litpic(), iv_user_image);
        tv_user_name.setText(userInfoModel.getUser_name());
        tv_user_id.setText("ID：" + userInfoModel.getUser_id());
        // One-shot timer: the apprentice image is loaded five seconds after the profile, using
        // whatever MainActivity.publicModel holds by then.
        final Timer timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer's background thread once its only task
                // has run.
                timer.cancel();
                // TimerTask runs on the timer thread, so the Glide load into the ImageView is
                // moved to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If publicModel is still null or has no image URL, nothing is loaded and
                        // the view keeps its current image.
                        if (MainActivity.publicModel != null && !TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                            try {
                                Glide.with(mContext.getApplicationContext())
                                        .load(MainActivity.publicModel.getTasklitpic())
                                        .into(img_apprentice);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(t, 5000);
        // An empty revenue shows a static "0" with no animation.
        if (TextUtils.isEmpty(userInfoModel.getTotal_revenue())) {
            tv_total_income.setText("0");
            totalincome = "0";
        } else {
            totalincome = userInfoModel.getTotal_revenue();
            tv_total_income.setText(userInfoModel.getTotal_revenue());

            // The text is set first, then the counter animates to the parsed value over 600 ms;
            // for "12.5" it rises to 12.5.
            float all = Float.parseFloat(userInfoModel.getTotal_revenue());
            tv_total_income.withNumber(all);
            /**
             * 设置数字动画执行的时间
             */
            tv_total_income.setDuration(600);
            tv_total_income.start();
            tv_total_income.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {
                }
            });
        }
        if (TextUtils.isEmpty(userInfoModel.getBeans_coin())) {
            tv_bean_count.setText("0");
            beancount = "0";
        } else {
            // Bean total is read from MainActivity.userInfoModel, which in the shown caller is the
            // model passed in; with beans "120" and give "30" the total is 150, and an empty give
            // value counts as 0, giving 120.
            String giveCoin = MainActivity.userInfoModel.getGive_coin();
            int give = TextUtils.isEmpty(giveCoin) ? 0 : Integer.parseInt(giveCoin);
            beancount = String.valueOf(Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) + give);

            int all = Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) + give;
            tv_bean_count.withNumber(all);
            /**
             * 设置数字动画执行的时间
             */
            tv_bean_count.setDuration(600);
            tv_bean_count.start();
            tv_bean_count.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {
                }

            });


        }
        // getIscount false gives grey placeholder text and the ic_vip1 icon; true gives an orange
        // expiry text and ic_vip2.
        if (!userInfoModel.getIscount()) {
            tv_vip_detail_text.setText("未开通");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.book_list_describe_color));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip1);
            // setCompoundDrawables draws nothing sensible without bounds, so the icon is sized to
            // its minimum width and height first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);
            // The same icon is also placed to the right of the user name.
            tv_user_name.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            // The server sends count_time in seconds and conversionDate takes milliseconds;
            // "86400" becomes 86400000.
            long endTime = Long.parseLong(userInfoModel.getCount_time()) * 1000;
            String date = FunctionHelperUtil.conversionDate(endTime);
            tv_vip_detail_text.setText(date + " 到期");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.color_ffa400));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip2);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);
            tv_user_name.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }


    /**
     * Any posted UserInfoModel acts only as a refresh trigger, and its contents are ignored; with
     * no token nothing is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
            // Request id 0 and no parameters; the token is not passed here, so the request
            // presumably picks it up elsewhere in the base request code.
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent event) {
        // Only the LOGIN_ALERT_CHANGE id triggers a refetch; other ids of this event are ignored.
        if (event.getId() == RackChangeEditModeEvent.LOGIN_ALERT_CHANGE) {
            if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        // Only the exact string "wx_login" refreshes the header; other String events are ignored.
        if (str.equals("wx_login")) {
            loginStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUtils.Events event) {
        Logger.e(TAG, "#退出命中#" + event.cmd);
        // After loginStatus, the status line's text and icon are cleared; name, ID and counters
        // are not touched here.
        if (event.cmd == Keys.KEY_CMD_EXIT) {
            loginStatus();
            tv_vip_detail_text.setText("");
            tv_vip_detail_text.setCompoundDrawables(null, null, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // Shake starts 500 ms after the event, repeats without limit, and is cancelled 1000 ms
        // later, so the image shakes for about one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules one profile request one second later on a fresh Timer, and the
        // field lets onPause cancel it.
        final Timer t = new Timer();
        resumeTimer = t;
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // Cancelling first ends the timer thread after this single run.
                t.cancel();
                // Runs on the timer thread, not the UI thread; the token is checked when the task
                // fires, not when it was scheduled.
                if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                    startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, 0);
                }
            }
        };
        t.schedule(tt, 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling drops the pending task if the fragment pauses within the first second; a task
        // already running is not stopped.
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    @Override
    public void initfunction() {
        // Every listener is this fragment, so all taps go through onClick, which branches on the
        // view id.
        tv_my_vip.setOnClickListener(this);
        tv_my_recharge.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_my_collect.setOnClickListener(this);
        tv_my_friend.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_backfeed.setOnClickListener(this);
        ll_total_income.setOnClickListener(this);
        ll_bean_count.setOnClickListener(this);
        ll_my_info.setOnClickListener(this);
        tv_buy_record.setOnClickListener(this);
        tv_binding_three.setOnClickListener(this);
        rl_my_message.setOnClickListener(this);
        tv_my_center.setOnClickListener(this);
        ll_no_login.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // One callback is shared by every request this fragment starts; the id argument is not
        // checked, and all requests here use id 0.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The refresh spinner is stopped on both success and error.
                srl_pull_frame.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 is handled; any other code leaves the views unchanged.
                    switch (jsonObject.getInt("code")) {
                        case 200:
                            // The token is checked again, so a reply arriving after logout does
                            // not refill the profile or show the logged-in header.
                            if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                                MainActivity.userInfoModel = (UserInfoModel) BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                                getUserInfo(MainActivity.userInfoModel);
                                loginStatus();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless checkNotTourist passes, and with no network only a toast is
        // shown, before any branch is chosen.
        if (checkNotTourist()) {
            if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
                showToast("当前网络不佳，请稍后再试");
            } else {
                switch (v.getId()) {
                    case R.id.ll_no_login:
                        launchActivity(LoginActivity.class);
                        break;
                    // Most entries below follow the same rule: an empty token opens LoginActivity
                    // instead of the target.
                    case R.id.tv_binding_three:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            try {
                                // A bound phone number opens the page that shows it, with phone
                                // and channel as query parameters; otherwise the binding page
                                // opens with only the channel.
                                if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {
                                    WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/hasbinding.html?phone=" + MainActivity.userInfoModel.getBind_phone() + "&channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                                } else {
                                    WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/bindingphone.html" + "?channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case R.id.img_apprentice:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            if (MainActivity.publicModel != null) {
                                if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                                    // The server-supplied task URL gets the app's version code
                                    // appended as a query parameter; with no publicModel or an
                                    // empty task URL, the default welfare page opens instead.
                                    WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                                } else {
                                    WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/welfare.html", getString(R.string.title_welfare_center));
                                }
                            } else {
                                WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/welfare.html", getString(R.string.title_welfare_center));
                            }
                        }
                        break;
                    case R.id.tv_setting:
                        // The posted model reaches this fragment's own UserInfoModel subscriber,
                        // which starts a profile refetch before SettingActivity opens.
                        EventBus.getDefault().post(new UserInfoModel());
                        launchActivity(SettingActivity.class);
                        break;
                    case R.id.tv_my_collect:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            launchActivity(MyCollectActivity.class);
                        }
                        break;
                    case R.id.tv_my_friend:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            launchActivity(MyFriendActivtiy.class);
                        }
                        break;
                    case R.id.tv_backfeed:
                        // Feedback uses LocalSaveServHelper.isLogin rather than the application
                        // token to decide whether to open LoginActivity.
                        if(LocalSaveServHelper.isLogin(getActivity())){
                            WebActivity.startWebActivity(mContext, Ports.BASE_URL + "UserCenter/loadFeedbackView", getString(R.string.feedback));
                        }else{
                            launchActivity(LoginActivity.class);
                        }
                        break;
                    case R.id.rl_my_message:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            launchActivity(MyMessageActivity.class);
                        }
                        break;
                    case R.id.tv_about:
                        launchActivity(AboutActivity.class);
                        break;
                    case R.id.ll_bean_count:
                        //充值记录
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            launchActivity(RechargeRecordActivity.class);
                        }
                        break;
                    case R.id.tv_my_center:
                        //进入到福利中心
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/welfare.html", getString(R.string.title_welfare_center));
                        }
                        break;
                    case R.id.tv_buy_record:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/records.html", getString(R.string.purchase_record));
                        }
                        break;
                    case R.id.tv_my_vip:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            try {
                                // getIscount true opens MyVipActivity; otherwise the pay page
                                // opens with "myvip" recorded as the statistics source. If no
                                // profile has loaded yet, the exception is caught and the tap does
                                // nothing.
                                if (MainActivity.userInfoModel.getIscount()) {
                                    launchActivity(MyVipActivity.class);
                                } else {
                                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("myvip");
                                    WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/ios_pay.html", getString(R.string.buy_bean_coins));
                                }
                            } catch (Exception e) {
                            }

                        }
                        break;
                    case R.id.tv_my_recharge:
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            // Same pay page as the VIP entry, but tagged with the source "mywycz"
                            // so the two entry points can be told apart.
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("mywycz");
                            WebActivity.startWebActivity(mContext, "http://h5.readerapp.example/ios_pay.html", getString(R.string.buy_bean_coins));
                        }
                        break;
                    case R.id.ll_total_income:
                        //进入到总收益页面
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            Bundle totalincomeBundle = new Bundle();
                            // Passes the last loaded revenue string, which may still be null if no
                            // profile has loaded.
                            totalincomeBundle.putString("totalincome", totalincome);
                            launchActivity(TotalIncomeActivity.class, totalincomeBundle);
                        }
                        break;
                    case R.id.ll_my_info:
                        //我的个人信息
                        if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            launchActivity(LoginActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            // With no loaded profile the tap opens nothing.
                            if (MainActivity.userInfoModel != null) {
                                if (TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {
                                    bundle.putString("bindingPhoneNumber", "");
                                } else {
                                    bundle.putString("bindingPhoneNumber", MainActivity.userInfoModel.getBind_phone().toString());
                                }
                                // "1", "0" and "2" map to the three gender labels; any other value
                                // leaves "gender" out of the bundle.
                                switch (MainActivity.userInfoModel.getUser_sex().toString()) {
                                    case "1":
                                        bundle.putString("gender", "男");
                                        break;
                                    case "0":
                                        bundle.putString("gender", "女");
                                        break;
                                    case "2":
                                        bundle.putString("gender", "保密");
                                        break;
                                }
                                bundle.putString("nickName", MainActivity.userInfoModel.getUser_name());
                                bundle.putString("userID", MainActivity.userInfoModel.getUser_id());
                                bundle.putString("userPic", MainActivity.userInfoModel.getUser_litpic());
                                launchActivity(MyInfoActivity.class, bundle);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once rather than waiting for the reply, and the paging counter
        // is reset to 1.
        srl_pull_frame.setRefreshing(false);
        page = 1;
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
            startHttp("post", Ports.BASE_URL + "UserCenter/getUserInfoByToken", null, 0);
        }
        // The network toast is independent of the request above, which is still started when the
        // token is present.
        if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
            showToast("当前网络不佳，请稍后再试");
        }
    }
}
