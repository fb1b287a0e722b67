/*
 * Hosts a book-city screen with a male and a female channel in a ViewPager, and switches between
 * them through a custom navigation bar instead of the hidden TabLayout. initfunction wires every
 * listener and builds the pager, and the network callback runs it again once a token arrives. It
 * also starts two timers: one loads a task icon from MainActivity.publicModel and one hides the
 * no-network overlay. EventBus events trigger a short shake of that icon or a recheck of the
 * network overlay. Clicks open search, retry loading, or open the task web page, gated by login
 * and tourist checks.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.CommonNavigationLayout;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.ManFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.WomanFragment;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Created in setupViewPager and null before it runs; the retry click refreshes each one only
     * when it is non-null.
     */
    public ManFragment mManFragment;
    public WomanFragment mWomanFragment;
    private RelativeLayout rl_start_search;
    private TextView tv_link_network;
    private RelativeLayout rl_network_null;
    private ImageView img_apprentice;
    private Toolbar toolbar;

    public CommonNavigationLayout mCommonNavigationFuncLayout;
    public ImageView mRightFuncIv;
    public TextView mCleanFuncTv;

    @Override
    public void initNetCallback() {

        // Handles a token response: only code 200 with a non-empty "token" stores the token and
        // reruns initfunction. A missing "code" or "token" key raises JSONException, which is only
        // logged.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String token = jsonObject.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            ((MyApplication) mApp).setToken(jsonObject.getString("token"));
                            initfunction();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

        };
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so the check lets initData run
        // more than once without failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The analytics event is sent only when user info is already loaded, since its user_id
        // goes into the event map.
        if (MainActivity.userInfoModel != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookCityAccess", map);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached and returned again on later calls, so view state survives
        // the fragment's view being recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_book_city, null);
        }
        return mRootView;
    }

    @Override
    public void initView() {
        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        tabs = (TabLayout) mRootView.findViewById(R.id.tabs);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);

        mCommonNavigationFuncLayout = (CommonNavigationLayout)mRootView.findViewById(R.id.common_sort_func_layout);

        mRightFuncIv = (ImageView) mRootView.findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView)mRootView.findViewById(R.id.clean_func_tv);
        // This listener is set here rather than in initfunction, so the search icon works even
        // before initfunction has run.
        mRightFuncIv.setOnClickListener(this);
    }

    @Override
    public void initfunction() {
        rl_start_search.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        // A limit of 2 is enough to keep both channel pages alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);

        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        // The TabLayout is bound and then hidden; CommonNavigationLayout below takes its place as
        // the visible page switcher.
        tabs.setupWithViewPager(viewPager);
        tabs.setVisibility(View.GONE);


        // Five seconds after setup, loads the task icon URL into img_apprentice on the UI thread.
        // The icon is skipped if publicModel or its picture URL is still missing at that moment,
        // and any exception is swallowed.
        final TimerTask t = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (MainActivity.publicModel != null) {
                                if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic()))
                                    Glide.with(mContext.getApplicationContext()).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        new Timer().schedule(t, 5000);

        // With no network the overlay shows at once; otherwise it is hidden after 500 ms on the UI
        // thread.
        boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
        if (!net) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            new Timer().schedule(task, 500);
        }

        //Common Navigation
        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));
        // Only the first two navigation slots are used, matching the two pager pages, so slots 3
        // and 4 are hidden.
        mCommonNavigationFuncLayout.mSortFunc3ParentLayout.setVisibility(View.GONE);
        mCommonNavigationFuncLayout.mSortFunc4ParentLayout.setVisibility(View.GONE);
        // The second slot's underline starts hidden, so only the first channel looks selected when
        // the screen opens.
        mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.GONE);

        mCommonNavigationFuncLayout.mSortFunc1ParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page(0);
            }
        });
        mCommonNavigationFuncLayout.mSortFunc2ParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page(1);
            }
        });

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Moves the pager and shows the underline under the matching slot. Indexes follow the adapter
     * order from setupViewPager: 0 is the male channel and 1 the female one. Any other index moves
     * the pager but leaves the underlines unchanged.
     */
    private void page(int postion) {
        viewPager.setCurrentItem(postion);
        if (postion == 0) {
            mCommonNavigationFuncLayout.mSortFunc1LineView.setVisibility(View.VISIBLE);
            mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.GONE);
        }else if (postion == 1) {
            mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.VISIBLE);
            mCommonNavigationFuncLayout.mSortFunc1LineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // Both Handlers are created on the main thread because the subscriber runs in MAIN mode.
        // The shake starts 500 ms after the event, repeats without end, and is cancelled 1000 ms
        // later, so it runs from about 500 ms to 1500 ms.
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

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeHomeDataNullStateEvent event) {
        // Repeats initfunction's network check: the overlay shows at once with no network, or is
        // hidden after 500 ms when the network is available.
        boolean net = FunctionHelperUtil.isNetworkAvailable(mContext);
        if (!net) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            new Timer().schedule(task, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // The search icon is matched by reference before the id switch, so it opens search without
        // the tourist check used by rl_start_search.
        if (v == mRightFuncIv) {
            JumperHelper.launchActivity(mContext, SearchActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.tv_link_network:
                    // A retry with no network only shows a toast. A logged-in user gets the
                    // overlay hidden and both channel pages refreshed, and a logged-out user is
                    // sent to login.
                    if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                        Tools.showToast("当前网络不佳,请稍候再试!");
                        return;
                    }
                    if (LocalSaveServHelper.isLogin(getActivity())) {
                        if (rl_network_null != null && rl_network_null.getVisibility() == View.VISIBLE) {
                            rl_network_null.setVisibility(View.GONE);
                        }
                        if (mManFragment != null) {
                            mManFragment.onRefresh();
                        }
                        if (mWomanFragment != null) {
                            mWomanFragment.onRefresh();
                        }
                    } else {
                        JumperHelper.launchActivity(getActivity(), LoginActivity.class);
                    }
                    break;
                case R.id.rl_start_search:
                    // Search and the task page open only when checkNotTourist() returns true.
                    if (checkNotTourist()) {
                        launchActivity(SearchActivity.class);
                    }
                    break;
                case R.id.img_apprentice:
                    // Opens the configured task page, with the app version code appended as a
                    // "version" query parameter. Falls back to the fixed welfare page when
                    // publicModel or its task URL is missing.
                    if (checkNotTourist()) {
                        if (MainActivity.publicModel != null) {
                            if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                                WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                            } else {
                                WebActivity.startWebActivity(mContext, "http://webh5.example/welfare.html", getString(R.string.title_welfare_center));
                            }
                        } else {
                            WebActivity.startWebActivity(mContext, "http://webh5.example/welfare.html", getString(R.string.title_welfare_center));
                        }
                    }
                    break;
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Fragments are added in order, so the male page is index 0 and the female page index 1;
        // page() and the navigation click handlers rely on this.
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getChildFragmentManager());
        mManFragment = new ManFragment();
        adapter.addFragment(mManFragment, getString( R.string.man));
        mWomanFragment = new WomanFragment();
        adapter.addFragment(mWomanFragment, getString( R.string.woman));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reuse page() so the navigation underline follows the page reached by swiping.
        page(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
