/*
 * Shows a bookshelf screen whose pages sit in a custom ViewPager, with the children of a
 * navigation layout acting as tabs. Tab clicks and page swipes both go through setCurrentItem,
 * which moves the pager when needed, updates the tab selection marks and shows or hides the
 * right-hand menu icon. That icon opens a dropdown popup with invitation and local-upload entries,
 * built lazily and shared through mPopWinShare. The popup is closed by a pager callback or by a
 * close-showing bus event. A shake event plays a single shake on the apprentice image, and
 * clicking that image opens a login or web page.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.Keys;
import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.ToastUtil;
import com.base.adapt.CommonViewPagerAdapterIs;
import com.base.base.BaseFragmentWrap;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.pop.PopWinShare;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.CommonNavigationLayout;
import com.file.scan.ScanFilesActivityII;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.fragment.BookRackFragment;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.view.MyDragView;
import com.zalratec.xdkk.ydq.app.view.MyViewPager;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookRackIIFragment extends BaseFragmentWrap implements ViewPager.OnPageChangeListener {

    /**
     * Passed to the adapter as its page count. With the value 2 only positions 0 and 1 are
     * created, so the switch cases for 2 and 3 in create are not reached unless this grows.
     */
    public int MAX_COUNT = 2;

    public ImageView mRightFuncIv;
    public TextView mCleanFuncTv;

    public MyViewPager mCommonViewpagers;

    public CommonViewPagerAdapterIs<Integer, Fragment> mCommonViewPagerAdapter;

    public CommonNavigationLayout mCommonNavigationFuncLayout;

    public PopWinShare mPopWinShare;

    public View mRlTopBar;

    public RelativeLayout mRlParentLayout;

    /**
     * Filled in by initDatas after the first layout pass. It is only printed, never read
     * elsewhere.
     */
    private int mRootViewHeights;

    public MyDragView mDvDragview;


    public BookShelfFragment mBookShelfFragment;

    public BookShelfFragmentII mBookShelfFragmentII;

    public ImageView mImgApprentice;

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_book_rackii;
    }

    /**
     * Index of the last selected tab. setCurrentItem uses its parity to decide whether the
     * right-hand icon is visible.
     */
    public int mCurrentPositon = 0;


    @Override
    public void initViews() {

        mRlParentLayout = (RelativeLayout) findViewById(R.id.rl_parent_layout);

        mRlTopBar = findViewById(R.id.rl_top_bar);

        mCommonNavigationFuncLayout = (CommonNavigationLayout) findViewById(R.id.common_sort_func_layout);
        mRightFuncIv = (ImageView) findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView) findViewById(R.id.clean_func_tv);

        mCommonViewpagers = (MyViewPager) findViewById(R.id.common_viewpagers);

        mDvDragview = (MyDragView) findViewById(R.id.dv_dragview);

        mImgApprentice=(ImageView)findViewById(R.id.img_apprentice);


        // Registered so that swipes reach onPageSelected, which syncs the tabs without moving the
        // pager again.
        mCommonViewpagers.addOnPageChangeListener(this);


        // Attaches the tab click listeners. It reads only the navigation layout's children, so it
        // does not need the adapter yet.
        navigations();


        mCommonViewPagerAdapter = new CommonViewPagerAdapterIs<Integer, Fragment>(getChildFragmentManager(), MAX_COUNT) {

            @Override
            public Fragment create(int position) {
                Fragment mainFragment = null;

                // Java matches cases by value, not by order, so default runs only for positions
                // other than 0, 2 and 3. The break at the end of default keeps it from falling
                // into case 2. With MAX_COUNT 2, position 0 gives BookShelfFragmentII and position
                // 1 gives ReadHistoryFragment, which receives its own position.
                switch (position) {

                    case 0:

                        // Keeping this page in a field lets doEvents check it later.
                        mainFragment = mBookShelfFragmentII = BookShelfFragmentII.newInstance(new BookShelfFragmentII());
                        break;
                    default:
                        Fragment mReadHistoryFragment = ReadHistoryFragment.newInstance(new ReadHistoryFragment(), position);
                        mainFragment = mReadHistoryFragment;
                        break;

                    case 2:
                        mainFragment = new BookRackFragment();
                        break;
                    case 3:
                        mainFragment = mBookShelfFragment = BookShelfFragment.newInstance(new BookShelfFragment(), position);
                        break;

                }


                return mainFragment;
            }
        };

        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.shujia));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.yuedu_history));

        mCommonViewpagers.setCanScrollble(true);
        mCommonViewpagers.setAdapter(mCommonViewPagerAdapter);
        // Keeps every page alive off screen. With two pages the limit is 2, so neither page is
        // destroyed when the user swipes.
        mCommonViewpagers.setOffscreenPageLimit(mCommonViewPagerAdapter.getCount());

        // Must run after the adapter is assigned, because hideNavigations does nothing while the
        // adapter is null.
        hideNavigations();

        // Uses isOther false so the pager itself moves to page 0. Position 0 is even, so the right
        // icon starts out visible.
        setCurrentItem(0);


        moreLogical();


        ToastUtil.show("提示..........");

        // The custom pager calls this back, and the callback closes the popup if it is showing.
        mCommonViewpagers.mCommonCallBackI = new CommonCallBackI() {
            public void doCallback(Object... obj) {
                cancel();
            }
        };

        mImgApprentice.setOnClickListener(this);

        mDvDragview.setVisibility(View.VISIBLE);

    }

    /**
     * 关闭弹窗
     */
    private void cancel() {
        // The popup is null until the right icon is first clicked, so both checks are needed
        // before dismissing it.
        if (mPopWinShare != null && mPopWinShare.isShowing()) {
            mPopWinShare.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view==mCleanFuncTv){

        }else if(view==mImgApprentice){

            // Guests are sent to the login screen, while logged-in users get the welfare web page
            // with a localized title.
            if (!LocalSaveServHelper.isLogin(mContext)){
                JumperHelper.launchActivity(mContext, LoginActivity.class);

            } else {

                WebActivity.startWebActivity(mContext, "http://h5.reader.example/welfare.html", getString(R.string.title_welfare_center));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent aboutEvent) {

        // Posted to the handler, so by the time it runs the host activity may be gone. The check
        // skips the animation in that case.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                sharke();
            }
        });

    }

    /**
     * Length of one shake cycle in milliseconds.
     */
    public static final int SHAKE_TIME = 500;

    /**
     * 震动 -
     */
    private void sharke() {

        final ObjectAnimator nopeAnimator = BookRackAnimation.nope(mImgApprentice);
        // A value of -1 means infinite repeats. However, onAnimationRepeat cancels at the first
        // repeat, so the image shakes for a single 500 ms cycle.
        nopeAnimator.setRepeatCount(-1);
        nopeAnimator.setDuration(SHAKE_TIME);
        nopeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                long totalTime = valueAnimator.getCurrentPlayTime();
                float frct = valueAnimator.getAnimatedFraction();

                Logger.log("time", frct + "动画执行时间:" + totalTime);

            }
        });
        nopeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Logger.e(TAG, "动画重复执行了");

                nopeAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                nopeAnimator.cancel();

                Logger.e(TAG, "动画结束");
            }
        });
        nopeAnimator.start();
    }

    public void moreLogical() {

        mCleanFuncTv.setOnClickListener(this);

        mRightFuncIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once and reused. Its listener tells the two entries apart by
                // comparing the clicked view with the popup's two layouts.
                if (mPopWinShare == null) {
                    mPopWinShare = PopWinShare.of(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == mPopWinShare.mFunc1Lyaout) {

                                Tools.show("邀请");
                                // The invitation page needs a login, so guests get a toast and the
                                // login screen instead.
                                if (!LocalSaveServHelper.isLogin(mContext)){

                                    Tools.showToast("请先登录");
                                    JumperHelper.launchActivity(mContext, LoginActivity.class);

                                } else {
                                    WebActivity.startWebActivity(mContext, "http://h5.reader.example/invitation.html", getString(R.string.title_invitation));
                                }

                            } else if (v == mPopWinShare.mFunc2Layout) {
                                Tools.show("本地上传");

                                JumperHelper.launchActivity(mContext, ScanFilesActivityII.class);
                            }

                        }
                    });
                }
                // Set before every showing. The popup is anchored under the right icon with no
                // offset.
                mPopWinShare.setFocusable(true);
                mPopWinShare.showAsDropDown(mRightFuncIv, 0, 0);


                Tools.show("弹窗.........");
            }
        });
    }


    public void tryTask(){

    }

    /**
     * 隐藏 导航
     */
    public void hideNavigations() {
        // Does nothing until the adapter exists. For example, with three tab children and a page
        // count of 2, children 0 and 1 are shown and child 2 is gone.
        if (mCommonViewPagerAdapter != null) {
            int childCount = mCommonNavigationFuncLayout.getChildCount();
            int maxCount = mCommonViewPagerAdapter.getCount();
            for (int idx = 0; idx < childCount; idx++) {
                View tmpV = mCommonNavigationFuncLayout.getChildAt(idx);


                if (idx < maxCount) {
                    tmpV.setVisibility(View.VISIBLE);
                } else {
                    tmpV.setVisibility(View.GONE);
                }
            }
        }
    }

    public void navigations() {

        int childCount = mCommonNavigationFuncLayout.getChildCount();

        for (int idx = 0; idx < childCount; idx++) {
            // A final copy of the loop index is needed because each anonymous listener must
            // remember its own tab index.
            final int pos = idx;
            Tools.show(pos + "-->>");
            View tmpV = mCommonNavigationFuncLayout.getChildAt(idx);
            // When a tab is a group, every inner child gets the listener, so a tap on any part of
            // the tab switches the page.
            if (tmpV instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) tmpV;
                int groupChildCount = vg.getChildCount();
                for (int idx1 = 0; idx1 < groupChildCount; idx1++) {
                    View child = vg.getChildAt(idx1);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setCurrentItem(pos);
                        }
                    });
                }
            } else {
                tmpV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCurrentItem(pos);
                    }
                });
            }

        }
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    /**
     * isOther is true when the pager itself reported the change through onPageSelected. In that
     * case the pager is not told to move again, which avoids a redundant second call.
     */
    public void setCurrentItem(int position, boolean isOther) {

        mCurrentPositon = position;
        if (!isOther) {
            mCommonViewpagers.setCurrentItem(position);
        }
        setSeletor(position);

        // The icon is visible only on even pages. Page 0 shows it and page 1 hides it.
        mRightFuncIv.setVisibility(mCurrentPositon % 2 == 0 ? View.VISIBLE : View.GONE);

        // The clean button is hidden on every tab change.
        mCleanFuncTv.setVisibility(View.GONE);

        if (LogUtil.isLog) {
        }
    }

    @Override
    public void initDatas() {

        if (mRootView != null) {
            // Posting defers the read until after layout, since the measured height is 0 before
            // the first measure pass.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()==null||getActivity().isFinishing()){
                        return;
                    }

                    mRootViewHeights = mRootView.getMeasuredHeight();

                    System.out.println("======================================");
                    System.out.println("#实际高度#" + mRootViewHeights);
                    System.out.println("=========");


                }
            });
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Passes true because the pager has already moved to this page.
        setCurrentItem(position, true);
    }


    /**
     * 设置checked
     *
     * @param position
     */
    public void setSeletor(int position) {

        // Works in two passes over the tabs. The first pass clears every tab: in a group, the
        // child at index 1 is made invisible and the other children are unselected. The second
        // pass does the reverse for the tab whose index equals position. For example, position 1
        // shows child 1 of tab 1 and selects its other children. A position with no matching tab
        // leaves every tab cleared.
        int childCount = mCommonNavigationFuncLayout.getChildCount();

        int idx = 0;
        for (idx = 0; idx < childCount; idx++) {


            View tmpV = mCommonNavigationFuncLayout.getChildAt(idx);
            if (tmpV instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) tmpV;
                int groupChildCount = vg.getChildCount();
                for (int idx1 = 0; idx1 < groupChildCount; idx1++) {
                    View child = vg.getChildAt(idx1);
                    if (idx1 == 1) {
                        child.setVisibility(View.INVISIBLE);
                    } else {
                        child.setSelected(false);
                    }
                }
            } else {
                tmpV.setSelected(false);
            }

        }

        for (idx = 0; idx < childCount; idx++) {

            View tmpV = mCommonNavigationFuncLayout.getChildAt(idx);
            if (idx == position) {

                if (tmpV instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) tmpV;
                    int groupChildCount = vg.getChildCount();
                    for (int idx1 = 0; idx1 < groupChildCount; idx1++) {
                        View child = vg.getChildAt(idx1);
                        if (idx1 == 1) {
                            child.setVisibility(View.VISIBLE);
                        } else {
                            child.setSelected(true);
                        }
                    }
                } else {
                    tmpV.setSelected(true);
                }

            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void doEvents(EventBusUtils.Events e) {
        super.doEvents(e);

        // Any exception while handling a bus event is printed and swallowed, so it does not reach
        // the event dispatcher.
        try {
            if (Keys.KEY_CMD_LOGIN_SUCCESS == e.cmd) {
                if (mBookShelfFragmentII != null) {
                }
            }else if(e.cmd==Keys.KEY_CMD_CLOSE_SHOWING){
                cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
