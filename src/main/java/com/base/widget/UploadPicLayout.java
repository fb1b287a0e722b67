/*
 * A three-column image grid for picking uploads. The list always ends with an empty LocalMedia
 * entry that serves as the add slot. fitDatas finds the views, installs the grid layout manager
 * and seeds the list with that placeholder. notifyDataSetChanged inserts newly selected media
 * before the placeholder. update counts rows, and calc posts the grid's height as a sticky
 * EventBus event. tryAdjustRecylceViewHeights resizes a RecyclerView after a delay to a given
 * number of child heights.
 */
package com.base.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.Keys;
import com.base.R;
import com.base.ToastUtil;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.bean.LocalMedia;
import com.base.event.EventBusUtils;
import com.base.layouts.FullyGridLayoutManager;
import com.base.rv.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传图片
 */

public class UploadPicLayout extends BaseLinearViewGroup {
    public static final int SPAN_NUM = 3;
    public UploadPicLayout(Context context) {
        super(context);
    }

    public UploadPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int resid() {
        // Sets vertical orientation as a side effect of returning the layout resource id.
        setOrientation(LinearLayout.VERTICAL);

        return R.layout.upload_pics_layout;
    }

    public LinearLayout mAddphotoRootLayout;
    public VerticalRecyclerView mCommonRecyclerviewLayout;

    @Override
    public void fitDatas() {
        mAddphotoRootLayout = (LinearLayout) findViewById(R.id.addphoto_root_layout);
        mCommonRecyclerviewLayout = (VerticalRecyclerView) findViewById(R.id.common_recycleview);
        setLayoutManager();
        fitLogical();
    }


    /**
     * Replaces any existing list with one holding only the placeholder, so earlier selections are
     * dropped.
     */
    public void fitLogical() {
        mDatas = new ArrayList<>();
        LocalMedia object = new LocalMedia();
        mDatas.add(object);
    }


    /**
     * Last row count handled by calc; a post goes out only when this changes.
     */
    public int mCurrentRowNum = 0;

    public void calc(int rowNum) {
        // The count is stored before the child check, so a repeat call with the same count posts
        // nothing even if the earlier call found no laid-out children.
        if (mCurrentRowNum != rowNum) {
            mCurrentRowNum = rowNum;

            System.out.println("数据是几行=" + rowNum);
            if (mGridLayoutManager != null && mGridLayoutManager.getChildCount() > 0) {
                // The height is the first child's height times the rows, so 3 rows of 200 px give
                // 600; this assumes all rows are equally tall.
                int height = mGridLayoutManager.getChildAt(0).getHeight();
                int bestHeight = rowNum * height;
                System.out.println("======================================");
                System.out.println("数据是几行=" + rowNum);
                System.out.println("一行高度=" + height);
                System.out.println("最大高度=" + bestHeight);

                System.out.println("====================");

                EventBus.getDefault().postSticky(new EventBusUtils.Events<Integer>(bestHeight, Keys.KEY_CMD_UPDATE_HEIGHT));
            }
        }
    }


    public void update() {
        // 全部刷新数据
        if (mBaseQuickAdapter != null) {

        }
        RecyclerView.Adapter adapter = mCommonRecyclerviewLayout.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            // For example, 7 items give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, while 6 items give
            // exactly 2.
            int itemCount = adapter.getItemCount();
            // rows needed to show all items in the grid
            calc(itemCount % SPAN_NUM == 0 ? itemCount / SPAN_NUM : itemCount / SPAN_NUM + 1);
        }
    }

    private FullyGridLayoutManager mGridLayoutManager;
    public MultiItemAdapterWrap mBaseQuickAdapter;
    public List<LocalMedia> mDatas;
    public int heights;

    public static final int MAX_PIC = 6;

    public void jump() {
    }

    public static int DELAY = 100;

    /**
     * Runs after DELAY ms so children have been laid out and can be measured; it returns at once
     * and does its work on the view's message queue.
     */
    public void tryAdjustRecylceViewHeights(final RecyclerView recyclerView, final int multiple) {
        mCommonRecyclerviewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Work goes ahead unless the context is an Activity that is finishing; a null or
                // non-Activity context still proceeds.
                if (mContext == null || !(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int mFitChildViewsHeight = 0;
                    int mFitChildViewsWidth = 0;
                    if (recyclerView instanceof VerticalRecyclerView) {
                        if (gridLayoutManager.getChildCount() > 0) {
                            mFitChildViewsHeight = gridLayoutManager.getChildAt(0).getHeight();
                            mFitChildViewsWidth = gridLayoutManager.getChildAt(0).getWidth();
                        }
                    } else {
                        if (gridLayoutManager.getChildCount() > 0) {
                            mFitChildViewsHeight = gridLayoutManager.getChildAt(0).getHeight();
                            mFitChildViewsWidth = gridLayoutManager.getChildAt(0).getWidth();
                        }
                    }
                    // For example, multiple 2 with a 300 px child sets the height to 600 and
                    // stores 300 in heights; a negative multiple changes nothing.
                    if (multiple >= 0) {
                        heights = mFitChildViewsHeight;
                        int bestHeight = multiple * mFitChildViewsHeight;
                        try {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bestHeight);
                            recyclerView.setPadding(0, 0, 0, 0);
                            recyclerView.setLayoutParams(lp);

                            // Schedules one more pass with -1, which measures again but skips
                            // resizing because -1 fails the check above.
                            tryAdjustRecylceViewHeights(recyclerView, -1);
                        } catch (Throwable throwable) {
                            ToastUtil.show(throwable.getMessage());
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }, DELAY);
    }

    /**
     * mDatas must already exist (fitLogical runs in fitDatas). With [placeholder] and two picks,
     * the result is [a, b, placeholder].
     */
    public void notifyDataSetChanged(List<LocalMedia> selectList) {
        if (mDatas.size() >= 1) {
            mDatas.remove(mDatas.size() - 1);
        }
        mDatas.addAll(selectList);
        LocalMedia object = new LocalMedia();
        mDatas.add(object);
        if (mBaseQuickAdapter != null) {
            mBaseQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses SPAN_NUM columns, matching the divisor update uses to count rows.
     */
    public void setLayoutManager() {
        mGridLayoutManager = new FullyGridLayoutManager(mContext, SPAN_NUM);
        mCommonRecyclerviewLayout.setLayoutManager(mGridLayoutManager);
    }

    public void doUplaodTask() {
        ToastUtil.show("上传任务");
    }


}
