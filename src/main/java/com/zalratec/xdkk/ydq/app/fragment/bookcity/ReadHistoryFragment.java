/*
 * Shows the logged-in user's reading history in a swipe-to-refresh list. The adapter built in
 * initViews binds ReadHistorResp items, with one button that opens the reader at the book and one
 * that deletes the entry through delHistoryReq and then removes it from the list. historyReq posts
 * to the history endpoint and either replaces or appends the list according to the inherited
 * onRefresh flag, which onRefresh and the visibility callbacks set and cancelRefresh clears.
 * EventBus commands clear the list on exit and trigger a refresh after login.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import com.base.Keys;
import com.base.url.Ports;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseFragmentWrap;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.bean.CommonResp;
import com.base.bean.ReadHistorResp;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.rv.VerticalRecyclerView;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ReadHistoryFragment extends BaseFragmentWrap {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public VerticalRecyclerView mCommonRecycleview;
    private MultiItemAdapterWrap mCommonAdapterII;

    @Override
    protected int getContentViewRsId() {
        return R.layout.common_recycleview_layout;
    }


    @Override
    public void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        mCommonRecycleview = (VerticalRecyclerView) findViewById(R.id.common_recycleview);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        List<MultiItemEntity> mDatas = new ArrayList<>();
        mCommonAdapterII = new MultiItemAdapterWrap<MultiItemEntity>(mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, MultiItemEntity item) {
                TextView mDelFuncTv = helper.getView(R.id.del_func_tv);
                ImageView mPicture = helper.getView(R.id.picture);
                TextView mTitleFuncTv = helper.getView(R.id.title_func_tv);
                TextView mContentFuncTv = helper.getView(R.id.content_func_tv);
                TextView mTimesFuncTv = helper.getView(R.id.times_func_tv);
                TextView mChapterFuncTv = helper.getView(R.id.chapter_func_tv);
                TextView mLooksFuncTv = helper.getView(R.id.looks_func_tv);

                // Only ReadHistorResp items get their title, chapter, time, rid and cover bound;
                // the "" + prefix turns each field into a String.
                if (item instanceof ReadHistorResp) {
                    ReadHistorResp data = (ReadHistorResp) item;
                    mTitleFuncTv.setText("" + data.novel_name);
                    mContentFuncTv.setText("" + data.chapter_name);
                    mTimesFuncTv.setText("" + data.time);
                    mChapterFuncTv.setText("" + data.rid);
                    GlideHelperUtil.initBookConverImage(mContext, data.litpic, mPicture);
                }

                mLooksFuncTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e("task", "====继续看书====");
                        if (item instanceof ReadHistorResp) {
                            ReadHistorResp data = (ReadHistorResp) item;
                            // Records "lsyd" as the read source for this novel before opening the
                            // reader with the same source tag.
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("lsyd", data.novel_id);
                            ReaderJumpHelper.jump(getActivity(), data.novel_id, "lsyd");
                        } else {
                            Tools.showToast("书籍信息有误~");
                        }
                    }
                });
                mDelFuncTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item instanceof ReadHistorResp) {
                            ReadHistorResp data = (ReadHistorResp) item;
                            // Deletes by the entry's id. On success it shows the server message
                            // and removes the item from the adapter. hideLoadings runs on both
                            // response and error, matching the showLoadings call in delHistoryReq.
                            delHistoryReq(new ResponseCallback<CommonResp>() {
                                @Override
                                public void onResponse(CommonResp response, int id) {
                                    hideLoadings();
                                    Logger.e("task", "删除阅读历史====" + response);
                                    if (response.isSuccess()) {
                                        Tools.show("" + response.msg);
                                        removeObj(data);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    hideLoadings();
                                }
                            }, "" + data.id);

                        } else {
                            Logger.e("task", "===数据不匹配===");
                        }
                    }
                });
            }

            @Override
            public void inject(int cmd) {
                // Registers the layouts for item type 0 and item type 110.
                addItemType(0, R.layout.item_read_history_layout);
                addItemType(110, R.layout.item_read_history_child_layout);
            }
        };
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
        mCommonAdapterII.setEmptyView(R.layout.layout_data_null_item);
        mCommonAdapterII.setEnableLoadMore(true);
    }


    @Override
    public void initDatas() {
        Tools.show("" + TAG);
    }

    @Override
    public void doEvents(EventBusUtils.Events event) {
        super.doEvents(event);
        try {
            // On exit the list is emptied in place. On login success the history is fetched again
            // with replace semantics.
            if (event.cmd == Keys.KEY_CMD_EXIT) {
                if (mCommonAdapterII != null) {
                    mCommonAdapterII.getData().clear();
                    mCommonAdapterII.notifyDataSetChanged();
                }
            } else if (event.cmd == Keys.KEY_CMD_LOGIN_SUCCESS) {
                onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void historyReq() {
        // Logged-out users get no request; the spinner and loading view are just cleared.
        if (!LocalSaveServHelper.isLogin(mContext)) {
            cancelRefresh();
            return;
        }
        // This first request only logs the raw response string. The second request shows the
        // loading view and binds the parsed list.
        Http.doPost(Ports.BASE_URL + "BookShelf/userReadHistory", new ResponseCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e("task", "阅读历史====" + response);

            }
        });

        showLoadings();
        Http.doPost(Ports.BASE_URL + "BookShelf/userReadHistory", new ResponseCallback<CommonObjResp<CommonObjTypeResp<ReadHistorResp>>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                cancelRefresh();
            }

            @Override
            public void onResponse(CommonObjResp<CommonObjTypeResp<ReadHistorResp>> response, int id) {
                Logger.e("task", "阅读历史====" + response);
                if (response.isSuccess()) {
                    CommonObjTypeResp<ReadHistorResp> data = response.data;
                    if (data != null) {
                        List<ReadHistorResp> history = data.getList();
                        Logger.e("task", "阅读历史====" + history.size());
                        // While onRefresh is true, the fetched list replaces the current items;
                        // otherwise it is appended to them.
                        if (onRefresh) {
                            mCommonAdapterII.refreshData(history);
                        } else {
                            mCommonAdapterII.addData(history);
                        }
                    }
                }
                // Runs after every response, successful or not, so the spinner and loading view
                // are always cleared.
                cancelRefresh();
            }
        });
    }

    private void cancelRefresh() {
        // Acts only when a refresh is pending and the spinner is showing. Flipping onRefresh then
        // makes it false, so later loads append instead of replacing.
        if (onRefresh && mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            onRefresh = !onRefresh;
        }
        hideLoadings();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Marks the load as a refresh so historyReq replaces the list, and shows the spinner
        // before the request starts.
        onRefresh = true;
        mSwipeRefreshLayout.setRefreshing(true);
        historyReq();
    }

    public void delHistoryReq(ResponseCallback callback, String... ids) {
        HashMap<String, String> map = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and drops the trailing one. For example, "5","9" gives "5,9,"
        // and then "5,9". With no ids the string stays empty.
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]).append(",");
        }
        if (sb.length() > 1)
            sb.setLength(sb.length() - 1);
        map.put("ids", sb.toString());
        showLoadings();
        // When no callback is passed, a default one shows the server message on success and hides
        // the loading view in both cases.
        Http.doPost(Ports.BASE_URL + "BookShelf/deleteNovelHistory", map, (callback == null ? new ResponseCallback<CommonResp>() {
            @Override
            public void onResponse(CommonResp response, int id) {
                hideLoadings();
                Logger.e("task", "删除阅读历史====" + response);
                if (response.isSuccess()) {
                    Tools.show("" + response.msg);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                hideLoadings();
            }
        } : callback));
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Logger.log("time", TAG + "=界面状态=" + isVisible);
        // Whatever the adapter holds, onRefresh ends up true, so the first visible load replaces
        // the list.
        if (isVisible) {
            onRefresh = true;
            if (mCommonAdapterII != null) {
                if (mCommonAdapterII.getData().isEmpty()) {
                    onRefresh = true;
                } else {
                    onRefresh = false;
                }
            }
            onRefresh = true;
            historyReq();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Logger.log("time", TAG + "=界面状态=" + isVisible);
        // On later visibility changes, history is fetched only when the list is empty, using
        // whatever onRefresh is then.
        if (isVisible) {
            onRefresh = true;
            if (mCommonAdapterII != null) {
                if (mCommonAdapterII.getData().isEmpty()) {
                    historyReq();
                }
            }
        }
    }
}
