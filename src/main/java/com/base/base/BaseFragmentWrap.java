/*
 * Fragment base that inflates its layout, looks up an optional pull-to-refresh view, builds a
 * loading dialog and calls initViews then initDatas, logging each step's time. Visibility is
 * tracked both from setUserVisibleHint, used by pagers, and from onViewCreated, so subclasses get
 * onFragmentFirstVisible once and onFragmentVisibleChange when shown or hidden. It registers with
 * the event bus on attach, unregisters on detach and passes events to doEvents. The static
 * newInstance helpers set the position and an optional Serializable argument.
 */
package com.base.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.Keys;
import com.base.R;
import com.base.dialog.CustomLoadingDialogI;
import com.base.encode.HandlerHelperAdapter;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.url.Ports;
import com.base.widget.LoadingII;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本的Fragment(基本上所有网页交互的Fragment复写该类)
 */
public abstract class BaseFragmentWrap extends Fragment implements View.OnClickListener, Keys, Ports,
        SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    public CustomLoadingDialogI  loading;
    /**
     * 通过静态工厂方法获取对象，在需要传值的时候不会经常忘记配置
     */
    public static <X extends BaseFragmentWrap> X newInstance(X frags) {
        return newInstance(frags, 0);
    }

    /**
     * @param frags
     * @param position 扩展位置编号
     * @param <X>
     * @return
     */
    public static <X extends BaseFragmentWrap> X newInstance(X frags, int position) {
        return newInstance(frags, position, null);
    }

    public static <X extends BaseFragmentWrap> X newInstance(X frags,Object obj) {
        return newInstance(frags,0,obj);
    }
    /**
     * position lives only in the field, while a Serializable obj is stored in the arguments under
     * the key "bean"; a null or non-Serializable obj leaves the arguments untouched.
     */
    public static <X extends BaseFragmentWrap> X newInstance(X frags,int position,Object obj) {
        frags.position = position;
        if(obj!=null&&obj instanceof Serializable){
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean",(Serializable)obj);
            // Fragment refuses new arguments once it is added and its state saved, so call
            // newInstance on a fresh instance before adding it.
            frags.setArguments(bundle);
        }
        return frags;
    }




    public boolean              onRefresh          = false;
    public SwipeRefreshLayout   mSwipeRefreshLayout; // 下拉刷新注册
    public SwipeRefreshLayout   srl_pull_frame;
    public Context              mContext;
    public String               TAG;
    public boolean              isVisible;
    public int                     position           = 0;
    public boolean              isBootom;
    public LoadingII            mLoadingII;
    /**
     * True until onFragmentFirstVisible has fired; initVariable sets it back in onCreate and
     * onDestroy.
     */
    public boolean              isFirstVisible;
    public boolean              isFragmentVisible;
    public View                 mRootView;
    /**
     * When true, onViewCreated hands mRootView instead of the given view to the superclass.
     */
    public boolean              isReuseView;        // 重用视图实例

    public static final int BEFORE = 0;
    public static final int AFTER = 1;
    public static final int TASK_FINSH=2;
    public static final int FORCE_TASK=3;

    public int page;
    public HandlerHelperAdapter mHandler;

    private void initVariable() {
        // Resets the flags to their starting state, so an instance that is created again reports a
        // first visibility again.
        isFirstVisible = true;
        isFragmentVisible = false;
        mRootView = null;
        isReuseView = true;
    }
    public BaseFragmentWrap() {
        page = 1;
        TAG = getClass().getSimpleName();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mHandler=new HandlerHelperAdapter<>(getActivity(),this);
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        long t = System.currentTimeMillis();
        int rid = getContentViewRsId();
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        mRootView = inflater.inflate(rid, null);
        Log.e("x","=====创建view执行====");
        mSwipeRefreshLayout = findViewById(R.id.SwipeRefreshLayout);
        loading=new CustomLoadingDialogI(getActivity());
        // initSwipeRefreshLayout is a hook for layouts without the standard refresh id; it is not
        // called when that view is found.
        if (mSwipeRefreshLayout == null) {
            initSwipeRefreshLayout();
        }
        long t2 = System.currentTimeMillis();
        Logger.log("time", TAG + "======解析耗时##" + (t2 - t) + "##毫秒##" + (t2 - t) / 1000 + "##秒##");
        long t4 = System.currentTimeMillis();
        initViews();
        long t3 = System.currentTimeMillis();
        Logger.log("time", TAG + "initViews 解析耗时##" + (t3 - t4) + "##毫秒##" + (t3 - t4) / 1000 + "##秒##");
        long t5 = System.currentTimeMillis();
        initDatas();
        long t6 = System.currentTimeMillis();
        Logger.log("time", TAG + "initDatas 解析耗时##" + (t6 - t5) + "##毫秒##" + (t6 - t5) / 1000 + "##秒##");
        long t7 = System.currentTimeMillis();
        Logger.log("time", TAG + "解析耗时##" + (t7 - t) + "##毫秒##" + (t7 - t) / 1000 + "##秒##");
        return mRootView;
    }

    protected <T extends View> T findViewById(int id) {
        // Returns null instead of throwing when the root is not inflated yet or the id is not
        // positive; the cast to T is unchecked.
        if (mRootView == null||id<1) {
            return null;
        }
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the view exists; that case is skipped here and handled
        // later in onViewCreated through getUserVisibleHint.
        if (mRootView == null) {
            return;
        }
        // On a first show, onFragmentFirstVisible runs and then onFragmentVisibleChange(true). A
        // later hide calls onFragmentVisibleChange(false) only because isFragmentVisible was true,
        // so repeated hides call nothing.
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.e("x","=====视图可见状态===="+isVisible);
    }
    protected void onFragmentFirstVisible() {
        Log.e("x","=====首次可见===="+isVisible);

    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Accepts the first view or the same view again; a different view while mRootView is set
        // skips the visibility callbacks.
        if (mRootView == null || mRootView == view) {
            mRootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        super.onViewCreated(isReuseView ? mRootView : view, savedInstanceState);
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Pairs with the unregister in onDetach, which catches any exception the bus throws.
        EventBus.getDefault().register(this);
    }
    public void setRefreshStatus(boolean enabled){
        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setEnabled(enabled);
            // Also makes this fragment the refresh listener, so onRefresh runs on a pull; nothing
            // happens when no refresh view was found.
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onMessageEventMain(EventBusUtils.Events events) {
        getView();
        final int cmd = events.cmd;
        if (cmd == Keys.KEY_CMD_HIDDEN_DIALOG) {

        }
        // Every event reaches doEvents whatever its cmd; the default only logs the cmd.
        doEvents(events);
    }

    public void doEvents(EventBusUtils.Events events) {
        Logger.e(TAG, events.cmd + "|接受命令|");
    }

    @Override
    public void onDetach() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    public abstract void initViews();
    public abstract void initDatas();
    protected abstract int getContentViewRsId();

    public void initSwipeRefreshLayout() {
    }

    @Override
    public void onRefresh() {
        Logger.e(TAG, "=====下拉刷新=====");
        Logger.e("task", "=====下拉刷新=====");
    }

    public void showLoading() {
        // mLoadingII is not assigned in this class; a subclass must set it for showLoading and
        // hideLoading to do anything.
        if (mLoadingII != null) {
            mLoadingII.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mLoadingII != null) {
            mLoadingII.setVisibility(View.GONE);
        }
    }



    /**
     * These drive the dialog built in onCreateView, so they do nothing before the view is created.
     */
    public void showLoadings() {
        if (loading != null) {
            loading.show();
        }
    }

    public void hideLoadings() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning true marks every message as consumed, so the Handler's own handleMessage does
        // not run; the activity base returns false instead.
        return true;
    }
}
