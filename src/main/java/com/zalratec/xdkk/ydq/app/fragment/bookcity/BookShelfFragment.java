/*
 * Shows a bookshelf as a three-column grid in a recycler view, with a banner header above it.
 * Tapping the "add" cell puts a new entry at the front of the list, and long-pressing an entry
 * opens BookShelfEditActivity. calc measures the root view and header heights once.
 * tryResetViewHeights can then make the root view taller when the content needs more room. A
 * KEY_CMD_FIT event passes in a MyViewPager, and fit gives that pager the root view for this
 * page's position.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.Keys;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.banner.BannerHelper;
import com.base.base.BaseFragmentWrap;
import com.base.bean.LocalMedia;
import com.base.event.EventBusUtils;
import com.base.rv.VerticalRecyclerView;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.UploadPicLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.view.MyViewPager;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrip 书架层
 */
public class BookShelfFragment extends BaseFragmentWrap {
    @Override
    protected int getContentViewRsId() {
        // This layout must contain a VerticalRecyclerView with the id common_recycleview, which
        // initViews looks up.
        return R.layout.common_recycleview_layout;
    }

    private GridLayoutManager mGridLayoutManager;
    public VerticalRecyclerView mCommonRecycleview;
    private MultiItemAdapterWrap mCommonAdapterII;
    /**
     * The header is inflated with the recycler view as parent but not attached to it. The adapter
     * shows it as a header, and calc reads its measured height.
     */
    private View mBookshelfHeadView;
    private Banner mBanner;

    @Override
    public void initViews() {
        mCommonRecycleview = (VerticalRecyclerView) findViewById(R.id.common_recycleview);
        // With nested scrolling off, the list does not pass nested-scroll events to a scrolling
        // parent.
        mCommonRecycleview.setNestedScrollingEnabled(false);
        //头部功能区布局
        mBookshelfHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_head_func_layout, mCommonRecycleview, false);
        mBanner = (Banner) mBookshelfHeadView.findViewById(R.id.banner_func_layout);
        // This must run after the header is inflated, because bookShelfLogical adds
        // mBookshelfHeadView to the adapter as its header.
        bookShelfLogical();
        //初始化Banner
        BannerHelper.of(getActivity(), mBanner, new CommonCallBackI() {
            @Override
            public void doCallback(Object... datas) {

            }
        });

        if (LogUtil.isLog) {
        }
    }

    /**
     * A null pager is ignored. Otherwise the pager gets the root view for this fragment's
     * position.
     */
    public void fit(MyViewPager viewPager) {
        //1.必须传递当前页布局下根布局对象xxx_rootview
        if (viewPager != null)
            viewPager.setObjectForPosition(mRootView, position);
    }

    /**
     * 处理书架逻辑
     */
    private void bookShelfLogical() {

        // The list starts with one entry made by the no-argument constructor. The click handler
        // below always keeps this entry at the end.
        List<LocalMedia> mDatas = new ArrayList<>();
        mDatas.add(new LocalMedia());
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mCommonRecycleview.setLayoutManager(mGridLayoutManager);
        mCommonAdapterII = new MultiItemAdapterWrap<LocalMedia>(mDatas) {

            @Override
            public void inject(int cmd) {
                // Both view types use the same layout, so convert tells them apart by view type,
                // not by layout.
                addItemType(0, R.layout.item_bookshelf_layout);
                addItemType(1, R.layout.item_bookshelf_layout);
            }

            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                int itemViewType = helper.getItemViewType();
                ImageView mPicture = helper.getView(R.id.picture);
                ImageView mUpdateFuncIv = helper.getView(R.id.update_func_iv);
                ImageView mEditFuncIv = helper.getView(R.id.edit_func_iv);
                TextView mBookeNameFuncTv = helper.getView(R.id.booke_name_func_tv);
                // Type 0 is the "add" cell: it shows the add icon, hides the badges and the name,
                // and handles taps.
                if (itemViewType == 0) {
                    mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                    mEditFuncIv.setVisibility(View.GONE);
                    mUpdateFuncIv.setVisibility(View.GONE);
                    mPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LocalMedia> datas = getData();
                            // The last entry is taken off and put back after a new LocalMedia(1)
                            // is inserted at index 0, so the last entry stays last. For example,
                            // [add] becomes [new, add], then [new2, new, add].
                            LocalMedia mLastBean = datas.remove(datas.size() - 1);
                            datas.add(0, new LocalMedia(1));
                            datas.add(mLastBean);
                            // Every position shifts by one, so the whole list is rebound.
                            notifyDataSetChanged();
                        }
                    });
                    mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                    // View holders are recycled between the two types, so this clears any
                    // long-click listener left from an earlier type-1 binding.
                    mPicture.setOnLongClickListener(null);
                } else {
                    // This clears the add-click listener a recycled type-0 holder may still have.
                    mPicture.setOnClickListener(null);
                    mBookeNameFuncTv.setVisibility(View.VISIBLE);
                    mEditFuncIv.setVisibility(View.GONE);
                    // The shows flag picks between two shelf icons and decides whether the update
                    // badge is visible.
                    if (item.shows) {
                        mUpdateFuncIv.setVisibility(View.VISIBLE);
                        mPicture.setImageResource(R.drawable.bookshelf_def1_icon);
                    } else {
                        mUpdateFuncIv.setVisibility(View.GONE);
                        mPicture.setImageResource(R.drawable.bookshelf_def2_icon);
                    }
                    mPicture.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override

                        public boolean onLongClick(View v) {
                            Tools.show("编辑书架");
                            JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                            // Returning true consumes the long press, so no normal click follows
                            // it.
                            return true;
                        }
                    });
                }
            }
        };

        // The check keeps the header from being added twice to the same adapter.
        if (mCommonAdapterII.getHeaderLayoutCount() == 0)
            mCommonAdapterII.addHeaderView(mBookshelfHeadView);
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }


    @Override
    public void initDatas() {
        // Shows this fragment's TAG as a toast.
        Tools.show(""+TAG);
        calc();
    }

    /**
     * 0 means "not measured yet". calc sets it once, and tryResetViewHeights can raise it later.
     */
    public int mHeights = 0;//测量后的高度
    /**
     * The header's height, subtracted from mHeights to get the space the list has below the
     * header.
     */
    public int mBkHeadHeihts = 0;//书架头部高度

    @Override
    public void doEvents(EventBusUtils.Events events) {
        super.doEvents(events);
        try {
            // For a KEY_CMD_FIT event, the payload is cast to MyViewPager and kept for logging in
            // tryResetViewHeights.
            if (events.cmd == Keys.KEY_CMD_FIT) {
                //刷新
                mViewPager = (MyViewPager) events.data;
                fit(mViewPager);
            } else if (Keys.KEY_CMD_UPDATE_HEIGHT == events.cmd) {
                //外部数据状态变化
                int data = (Integer) events.data;
                //VOID
            }
        } catch (Exception e) {
            // Any exception is caught here, including a ClassCastException from a payload of the
            // wrong type or a NullPointerException from unboxing a null Integer, so event handling
            // goes on.
            e.printStackTrace();
        }
    }

    /**
     * This is only read in tryResetViewHeights, where its height is printed.
     */
    private MyViewPager mViewPager;

    /**
     * 尝试调整
     *
     * @param toHeights RecycleView高度
     * @return 调整后的高度，未测量时为-1
     */
    public int tryResetViewHeights(int toHeights) {
        // -1 is returned until calc has stored a nonzero height.
        int result2 = -1;
        if (mHeights == 0) {
            //如果测量最大高度为0，则不处理
        } else {
            System.out.println("======================================");
            System.out.println("原高度=" + mHeights + "|剩余高度|=" + (mHeights - mBkHeadHeihts));
            //本层ViewPager的控件最大高度-本层头部控件高度>toHeight
            if (toHeights > mHeights - mBkHeadHeihts) {
                // For example, with mHeights 1000 and header 300, the list has 700. A toHeights of
                // 900 sets mHeights to 1200 and resizes the root view. A toHeights of 600 changes
                // nothing and returns 1000.
                System.out.println("=========>>>>>需要更新高度=");
                if (mViewPager != null) {
                    //进行本身高度适配
                    int height = mViewPager.getHeight();
                    //原高度
                    System.out.println("########" + height);
                }
                //最新高度=RecycleView高度+头部控件高度
                mHeights = toHeights + mBkHeadHeihts;//最新高度
                System.out.println("最新高度=" + mHeights);
                if (mRootView != null) {
                    //重新设置高度
                    ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                    if (params != null) {
                        // A root view with no layout params yet is not resized, but mHeights keeps
                        // the new value.
                        params.height = mHeights;
                        mRootView.setLayoutParams(params);
                        System.out.println("设置最新高度=" + mHeights);
                    }
                }
            } else {
                System.out.println("=不需要更新高度=");
            }
            System.out.println("====================");
            // The result is the current total height, whether or not it just changed.
            result2 = mHeights;
        }
        return result2;
    }


    /**
     * 测量
     */
    public void calc() {

        // With no root view, nothing is measured, mHeights stays 0 and tryResetViewHeights keeps
        // returning -1. The post runs the read later on the UI thread, so a view that has been
        // laid out reports its real height rather than 0.
        if (mRootView != null)
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    //注意，这个情况只适用于处理停留在本Fragment界面，再无高度重新适配情况
                    if (mHeights != 0) {
                        System.out.println("============>>不需要再次测量=");
                    } else {
                        int height = mRootView.getHeight();
                        // The header's height from its last measure pass; 0 if it has not been
                        // measured yet.
                        int height2 = mBookshelfHeadView.getMeasuredHeight();
                        //1.测量最大高度
                        System.out.println("======================================");
                        System.out.println("测量高度=" + height);
                        System.out.println("测量头部高度=" + height2);
                        System.out.println("最大高度=" + mRootView.getHeight());
                        System.out.println("====================");

                        // If the root view still reports 0, mHeights stays 0 and the next calc
                        // measures again.
                        mHeights = height;
                        mBkHeadHeihts = height2;
                    }
                }
            });

    }

    /**
     * A second layout for the same data: one outer row holds an UploadPicLayout, whose nested
     * recycler view shows the bookshelf grid.
     */
    private void bookShelfLogicalII() {

        List<LocalMedia> mDatas = new ArrayList<>();
        mDatas.add(new LocalMedia());
        mCommonAdapterII = new MultiItemAdapterWrap<LocalMedia>(mDatas) {

            @Override
            public void inject(int cmd) {
                addItemType(0, R.layout.common_add_bookshelf_func_layout);
            }

            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                UploadPicLayout mAddBookshelfFuncLayout = helper.<UploadPicLayout>getView(R.id.add_bookshelf_func_layout);
                // The inner adapter uses the layout's own mDatas list, and a new inner adapter is
                // built each time the outer row is bound.
                MultiItemAdapterWrap<LocalMedia> mBaseQuickAdapter = new MultiItemAdapterWrap<LocalMedia>(mAddBookshelfFuncLayout.mDatas) {

                    @Override
                    public void inject(int cmd) {
                        addItemType(0, R.layout.item_bookshelf_layout);
                        addItemType(1, R.layout.item_bookshelf_layout);
                    }

                    @Override
                    protected void convert(BaseViewHolder helper, LocalMedia item) {
                        int itemViewType = helper.getItemViewType();
                        ImageView mPicture = helper.getView(R.id.picture);
                        ImageView mUpdateFuncIv = helper.getView(R.id.update_func_iv);
                        ImageView mEditFuncIv = helper.getView(R.id.edit_func_iv);
                        TextView mBookeNameFuncTv = helper.getView(R.id.booke_name_func_tv);
                        if (itemViewType == 0) {
                            mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                            mEditFuncIv.setVisibility(View.GONE);
                            mUpdateFuncIv.setVisibility(View.GONE);
                            int position = helper.getLayoutPosition();
                            // No header is added to the inner adapter, so layout position equals
                            // list index. Only the last type-0 cell gets the add handler; other
                            // type-0 cells have their listener cleared.
                            if (position == mAddBookshelfFuncLayout.mDatas.size() - 1) {
                                mPicture.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<LocalMedia> datas = mAddBookshelfFuncLayout.mDatas;
                                        LocalMedia mLastBean = datas.remove(datas.size() - 1);
                                        datas.add(0, new LocalMedia(1));
                                        datas.add(mLastBean);
                                        // Because the list belongs to UploadPicLayout, its update
                                        // method redraws the grid instead of this adapter's notify
                                        // calls.
                                        mAddBookshelfFuncLayout.update();
                                    }
                                });
                            } else
                                mPicture.setOnClickListener(null);

                            mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                        } else {
                            mBookeNameFuncTv.setVisibility(View.VISIBLE);
                            mEditFuncIv.setVisibility(View.GONE);
                            if (item.shows) {
                                mUpdateFuncIv.setVisibility(View.VISIBLE);
                                mPicture.setImageResource(R.drawable.bookshelf_def1_icon);
                            } else {
                                mUpdateFuncIv.setVisibility(View.GONE);
                                mPicture.setImageResource(R.drawable.bookshelf_def2_icon);
                            }
                        }
                        // The long-press listener goes on the whole item view for both types, so
                        // the add cell also opens the edit screen.
                        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                                return true;
                            }
                        });
                    }
                };
                mBaseQuickAdapter.bindToRecyclerView(mAddBookshelfFuncLayout.mCommonRecyclerviewLayout);

            }
        };

        if (mCommonAdapterII.getHeaderLayoutCount() == 0)
            mCommonAdapterII.addHeaderView(mBookshelfHeadView);
        // As in bookShelfLogical, the header is added once, then the outer adapter takes over the
        // fragment's recycler view.
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }
}
