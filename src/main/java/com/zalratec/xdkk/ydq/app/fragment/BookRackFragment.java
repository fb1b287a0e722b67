/*
 * Shows the current user's bookshelf as a draggable grid of locally stored RackBookModel rows with
 * a placeholder entry kept last. Around the grid it shows a last-read or suggested book, a
 * recommendation banner, and free-book and ad images filled from server replies. initData loads
 * the rows and fires two requests, and initfunction wires listeners, builds the adapter and
 * appends the placeholder. HTTP replies go to the callback built in initNetCallback, which
 * switches on the request id constants. EventBus messages drive edit mode, selection, deletion,
 * reloads and syncing with the server list, and selected grid positions are kept in posList.
 * Opening a book goes through startRead, which uses cached chapters or pages through the remote
 * catalog, saves it on a background thread and opens the reader when CatalogInitOverEvent arrives.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import com.base.Keys;
import com.base.url.Ports;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResLibConfig;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.TodayFreeActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.RackBookGridAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.BookRackRecommendModel;
import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.WelfareAdModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.view.rackgridview.DynamicGridView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.zalratec.xdkk.ydq.app.widget.BookRackScrollview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 书架界面
 */

public class BookRackFragment extends BaseFragment implements BookRackScrollview.ScrollViewListener {

    private DynamicGridView dynamic_grid;
    private RackBookGridAdapter rackBookGridAdapter;
    /**
     * Grid position of the long-pressed book; the layout-change listener starts edit mode at this
     * position on the next layout pass.
     */
    private int editModeItemPos = 0;
    /**
     * Set by a long press and cleared as soon as the layout listener has started edit mode, so
     * each press hands off exactly once.
     */
    private boolean isEdit = false;
    /**
     * Whether the last select-all event (id 300) selected every book; the next such event clears
     * the selection instead.
     */
    private boolean isAllSelect = false;
    private int selectBookNum = 0;
    private HashMap<Integer, Boolean> map = new HashMap<>();
    /**
     * Books shown in the grid, newest added first, with a placeholder entry appended last; loops
     * over the selectors stop at size() - 1 to skip it.
     */
    private List<RackBookModel> rackBookModels = new ArrayList<>();
    /**
     * Book opened from the last-read cover: the most recently read row, or the fourth rack entry
     * as a suggestion, or null when neither applies.
     */
    private RackBookModel beforReadModel;
    private TextView tv_title, tv_recommend_content, tv_recommend_content_top, tv_befor_read_text, tv_free_tag;
    /**
     * Header and title bar heights in pixels; their difference is the scroll distance over which
     * the title bar fades in.
     */
    float head_height;
    float title_height;
    private BookRackScrollview brs_scrollview;
    private RelativeLayout rl_top_bar, rl_message_show, rl_close_message_top, rl_message_show_top;
    private RelativeLayout rl_close_message;
    private ImageView img_search, iv_top_bg, img_ad, img_befor_read, img_apprentice, img_today_free_two;
    /**
     * Filled by server replies and read by the click handlers; each stays null until its request
     * succeeds.
     */
    private BookRackRecommendModel recommendModel;
    private BookRackTodayFreeChargeModel todayFreeChargeModel;
    private WelfareAdModel welfareAdModel;
    /**
     * Becomes true once the recommendation banner is dismissed or the server returns none, after
     * which onScroll(int) stops toggling the pinned copy.
     */
    private boolean isShowMessage = false;
    private RackBookModel rackBookModel;
    private RelativeLayout rl_start_search;
    /**
     * Request ids passed to startHttp and matched in the response callback to tell the replies
     * apart.
     */
    public final int TODAY_FREE_CHARGE = 3001;
    public final int BOOK_RACK_RECOMMEND = 3002;
    public final int DELETEL_RACK_BOOK = 3005;
    public final int GET_BOOK_RACK_DATA = 3003;
    public final int DOWNLOAD_FREE_BOOK = 3015;
    public final int CHAPTER_URL = 3013;
    /**
     * Grid positions selected in edit mode, in selection order; cleared by select-all changes,
     * leaving edit mode and successful deletes.
     */
    private List<Integer> posList = new ArrayList<>();

    /**
     * When true, initfunction installs no drag, long-press, click or layout-change listeners on
     * the grid.
     */
    public boolean newLogical = false;
    /**
     * Comma-joined novel ids sent for deletion; the delete reply splits this string again to
     * remove local rows and files.
     */
    private String ids = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused whenever the view is recreated.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_book_rack, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Guarded so that repeated calls, such as from the refresh event, do not register this
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Logs a bookshelf-access analytics event tagged with the user id, only when a user model
        // has been loaded.
        if (null != MainActivity.userInfoModel) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookRackAccess", map);
        }
        startHttp("get", Ports.BASE_URL + "BookShelf/getTodayFreeList", null, TODAY_FREE_CHARGE);
        startHttp("get", Ports.BASE_URL + "BookShelf/getBookShelfRecommendInfo", null, BOOK_RACK_RECOMMEND);
        // Loads the current user's shelved books from the local database, newest added first;
        // initfunction appends the placeholder to this list.
        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
    }

    /**
     * Book whose catalog is being fetched; the chapter reply and the CatalogInitOverEvent handler
     * use it to tag saved chapters and to open the reader.
     */
    private RackBookModel readModel;

    @Override
    public void initView() {
        tv_free_tag = (TextView) mRootView.findViewById(R.id.tv_free_tag);
        tv_befor_read_text = (TextView) mRootView.findViewById(R.id.tv_befor_read_text);

        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        dynamic_grid = (DynamicGridView) mRootView.findViewById(R.id.dynamic_grid);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        rl_close_message = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        rl_close_message_top = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message_top);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        rl_top_bar = (RelativeLayout) mRootView.findViewById(R.id.rl_top_bar);
        brs_scrollview = (BookRackScrollview) mRootView.findViewById(R.id.brs_scrollview);
        img_search = (ImageView) mRootView.findViewById(R.id.img_search);
        rl_message_show_top = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show_top);
        img_ad = (ImageView) mRootView.findViewById(R.id.img_ad);
        iv_top_bg = (ImageView) mRootView.findViewById(R.id.iv_top_bg);
        tv_recommend_content = (TextView) mRootView.findViewById(R.id.tv_recommend_content);
        tv_recommend_content_top = (TextView) mRootView.findViewById(R.id.tv_recommend_content_top);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        img_befor_read = (ImageView) mRootView.findViewById(R.id.img_befor_read);
        img_today_free_two = (ImageView) mRootView.findViewById(R.id.img_today_free_two);
        // Dimensions are resolved to pixels here so the scroll callbacks compare values in the
        // same units as the scroll offsets.
        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);
    }

    @Override
    public void initfunction() {
        img_apprentice.setOnClickListener(this);
        rl_start_search.setOnClickListener(this);
        rl_message_show.setOnClickListener(this);
        img_befor_read.setOnClickListener(this);
        rl_message_show_top.setOnClickListener(this);
        rl_close_message.setOnClickListener(this);
        img_ad.setOnClickListener(this);
        rl_close_message_top.setOnClickListener(this);
        img_today_free_two.setOnClickListener(this);
        // This runs before the placeholder is appended below, so the entry-count check inside sees
        // only the stored books on this call.
        getBeforReadBook();
        // One-shot timer: after 5000 ms it loads the task picture into img_apprentice on the UI
        // thread, then cancels itself.
        final Timer timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            try {
                                // Errors while loading the picture are swallowed, so a failed
                                // image load does not end the UI runnable with an exception.
                                if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                                    Glide.with(mContext.getApplicationContext()).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                timer.cancel();
            }
        };
        timer.schedule(t, 5000);
        // The 3 passed here matches the divisor setAllHeight uses to count rows.
        rackBookGridAdapter = new RackBookGridAdapter(mContext, rackBookModels, 3);
        dynamic_grid.setAdapter(rackBookGridAdapter);
        // Placeholder entry kept last in the list; clicking it posts a JUMP event instead of
        // opening a book.
        RackBookModel m = new RackBookModel();
        m.setNovel_name("添加书籍");
        m.type = 0;
        rackBookModels.add(m);
        rackBookGridAdapter.set(rackBookModels, false);
        // The grid's height is set explicitly from its row count rather than left to the grid
        // itself.
        setAllHeight(dynamic_grid);
        iv_top_bg.setFocusable(true);
        iv_top_bg.setFocusableInTouchMode(true);
        iv_top_bg.requestFocus();
        if (!newLogical) {
            // The drag callbacks are empty, so reordering during a drag changes nothing stored
            // here.
            dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                }
            });
            dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guests cannot enter edit mode, and neither can a long press on the
                    // placeholder at the last position.
                    if (checkNotTourist()) {
                        if (position != rackBookModels.size() - 1) {
                            isEdit = true;
                            editModeItemPos = position;
                            // Removing the placeholder from the adapter causes a relayout, where
                            // the layout-change listener below sees isEdit and starts edit mode at
                            // editModeItemPos.
                            rackBookGridAdapter.remove(rackBookModels.get(rackBookModels.size() - 1), true);
                        }
                    }
                    return true;
                }
            });
            dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (checkNotTourist()) {
                        if (dynamic_grid.isEditMode()) {
                            ImageView img = (ImageView) view.findViewById(R.id.img_book_select);
                            // A non-null tag marks a selected book; each tap flips the icon and
                            // tag and keeps posList and the posted count in step.
                            if (img.getTag() != null) {
                                img.setImageResource(R.mipmap.ic_selected_bg);
                                img.setTag(null);
                                // Removes the first matching position and returns; the count event
                                // is posted only when a match is found.
                                for (int i = 0; i < posList.size(); i++) {
                                    int k = posList.get(i);
                                    if (position == k) {
                                        posList.remove(i);
                                        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.BOOK_NUM, posList.size()));
                                        return;
                                    }
                                }
                            } else {
                                img.setImageResource(R.mipmap.ic_book_selected);
                                img.setTag(true);
                                posList.add(position);
                                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.BOOK_NUM, posList.size()));
                            }
                        } else {
                            if (position == rackBookModels.size() - 1) {
                                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                            } else {
                                // Records the shelf as the read source for statistics before the
                                // book is opened.
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjlb", rackBookModels.get(position).getNovel_id());
                                RackBookModel rackBookModel = rackBookModels.get(position);
                                // Novel type "1" opens in the cooperation web reader; any other
                                // type goes through startRead and local chapters.
                                if (rackBookModel.getNoveltype().equals("1")) {
                                    CooperationReadWebActivity.startWebActivity(mContext, rackBookModel);
                                } else {
                                    startRead(rackBookModels.get(position));
                                }
                                // Clears the chapter-update flag for this book and user, which the
                                // server sync sets to "1".
                                ContentValues v = new ContentValues();
                                v.put("isChapterUpdate", "0");
                                DataSupport.updateAll(RackBookModel.class, v, "novel_id = ? and user_id = ?", rackBookModels.get(position).getNovel_id(), UserTool.optUserId());
                            }
                        }
                    }

                }
            });
            dynamic_grid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // On the first layout after a long press, before the grid is in edit mode,
                    // posts the open and view-pager events and disables pull-to-refresh.
                    if (!dynamic_grid.isEditMode() && isEdit) {
                        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.OPEN, true));
                        srl_pull_frame.setEnabled(false);
                        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.VIEW_PAGER));
                    }
                    if (isEdit) {
                        // Clearing isEdit right after starting edit mode keeps later layout passes
                        // from restarting it.
                        dynamic_grid.startEditMode(editModeItemPos);
                        isEdit = false;
                    }
                }
            });
        }
        brs_scrollview.setOnScrollListener(this);
        // Re-evaluates the pinned banner on every layout pass, so it is right before the user has
        // scrolled at all.
        mRootView.findViewById(R.id.rl_parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(brs_scrollview.getScrollY());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRackEvent event) {
        // All bookshelf events are ignored when the global new-logic flag is set. Ids: 100 leaves
        // edit mode, 200 reloads, 300 toggles select-all, 400 deletes the selection, 500 refreshes
        // the last-read cover.
        if (!ResLibConfig.NEW_LOGICAL) {
            if (event.getId() == 100) {
                // Id 100 re-enables pull-to-refresh. In edit mode it also stops editing, puts the
                // list's last entry back into the adapter, and resets posList and every selector
                // icon and tag.
                srl_pull_frame.setEnabled(true);
                if (dynamic_grid.isEditMode()) {
                    dynamic_grid.stopEditMode();
                    rackBookGridAdapter.add(rackBookModels.get(rackBookModels.size() - 1), false);
                    posList.clear();
                    for (int i = 0; i < rackBookModels.size() - 1; i++) {
                        // Child index i is taken to be the view of the book at list position i.
                        ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                        view.setTag(null);
                    }
                    isAllSelect = false;
                }
            } else if (event.getId() == 200) {
                // Id 200 reloads the stored books, appends a new placeholder and resizes the grid.
                rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                RackBookModel m = new RackBookModel();
                m.setNovel_name("添加书籍");
                rackBookModels.add(m);
                rackBookGridAdapter.set(rackBookModels, false);
                setAllHeight(dynamic_grid);
            } else if (event.getId() == 300) {
                // Id 300: when everything is already selected, this clears it all. Otherwise every
                // book except the placeholder is marked and posList becomes 0..size-2. The count
                // event is posted only when selecting.
                if (isAllSelect) {
                    posList.clear();
                    for (int i = 0; i < rackBookModels.size() - 1; i++) {
                        ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                        view.setTag(null);
                    }
                    isAllSelect = false;
                } else {
                    posList.clear();
                    for (int i = 0; i < rackBookModels.size() - 1; i++) {
                        ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                        view.setImageResource(R.mipmap.ic_book_selected);
                        view.setTag(true);
                        posList.add(i);
                    }
                    isAllSelect = true;
                    EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.BOOK_NUM, posList.size()));

                }
            } else if (event.getId() == 400) {
                // Id 400 joins the selected ids with commas and posts them with the token to the
                // delete endpoint. For example, positions [0, 2] holding ids a and c give "a,c".
                // Local cleanup waits for the reply.
                ids = "";
                for (int i = 0; i < posList.size(); i++) {
                    String id = rackBookModels.get(posList.get(i)).getNovel_id();
                    if (i == posList.size() - 1) {
                        ids += id;
                    } else {
                        String str = id + ",";
                        ids += str;
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("token", ((MyApplication) mApp).getToken());
                map.put("ids", ids);
                startHttp("post", Ports.BASE_URL + "BookShelf/delMyBookShelf", map, DELETEL_RACK_BOOK);
            } else if (event.getId() == 500) {
                getBeforReadBook();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        // Each user-info update triggers a sync with the server's shelf list.
        checkRackBookDetail(((MyApplication) mApp).getToken());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBookRackDataEvent event) {
        // Reruns the whole setup only when online; initData reloads the rows and initfunction
        // rebuilds the adapter with a fresh placeholder.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            initData();
            initfunction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // Shakes img_apprentice: it waits 500 ms, starts an endlessly repeating animation, and
        // cancels it 1000 ms later, about 1.5 s after the event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(-1);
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

    /**
     * The reply is handled under GET_BOOK_RACK_DATA, which merges the server's entries into local
     * rows.
     */
    private void checkRackBookDetail(String token) {
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            startHttp("post", Ports.BASE_URL + "BookShelf/getMyBookShelfList", map, GET_BOOK_RACK_DATA);
        }
    }

    /**
     * Requests chapter download info for a book with buy type 1; the DOWNLOAD_FREE_BOOK reply then
     * starts the file downloads.
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", rackBookModel.getCompany_type());
        startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    @Override
    public void onClick(View v) {
        // Every case except the two close buttons first checks checkNotTourist.
        switch (v.getId()) {
            case R.id.rl_start_search:
                if (checkNotTourist()) {
                    launchActivity(SearchActivity.class);
                }
                break;
            case R.id.img_apprentice:
                if (checkNotTourist()) {
                    // Uses the task url from the shared public model with the app version code
                    // appended as a query parameter. With no model, or an empty url, it falls back
                    // to a fixed welfare page.
                    if (MainActivity.publicModel != null) {
                        if (TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                            WebActivity.startWebActivity(mContext, "http://webh5.shelfapp.example/welfare.html", getString(R.string.title_welfare_center));
                        } else {
                            WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, "http://webh5.shelfapp.example/welfare.html", getString(R.string.title_welfare_center));
                    }
                }
                break;
            case R.id.img_befor_read:
                try {
                    if (checkNotTourist()) {
                        // Records the "scyd" read source and opens the book through startRead;
                        // without a last-read model only a toast is shown.
                        if (beforReadModel != null) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("scyd", beforReadModel.getNovel_id());
                            startRead(beforReadModel);
                        } else {
                            showToast("您还没有上次阅读的记录哟~");
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.img_today_free_two:
                // The free-list screen receives the whole today-free model as a serialized extra;
                // a toast appears if that request has not succeeded yet.
                if (checkNotTourist()) {
                    if (null == todayFreeChargeModel) {
                        showToast("数据异常，请稍后再试！");
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("model", todayFreeChargeModel);
                        launchActivity(TodayFreeActivity.class, bundle1);
                    }
                }
                break;
            case R.id.img_ad:
                try {
                    if (checkNotTourist()) {
                        // When the ad switch is 1, the ad opens its page with the version
                        // appended; otherwise the tap behaves like the free-list image. Nothing
                        // happens before the ad model arrives.
                        if (welfareAdModel != null) {
                            if (welfareAdModel.getIsopenacnew() == 1) {
                                WebActivity.startWebActivity(mContext, welfareAdModel.getAcurlnew() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), welfareAdModel.getActitlenew());
                            } else {
                                if (null == todayFreeChargeModel) {
                                    showToast("数据异常，请稍后再试！");
                                } else {
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("model", todayFreeChargeModel);
                                    launchActivity(TodayFreeActivity.class, bundle1);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.rl_message_show:
                try {
                    if (checkNotTourist()) {
                        if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                            showToast("网络链接不正常，请检查网络");
                        } else {
                            // Recommendation type 2 opens the novel's detail page; any other type
                            // opens its jump link in the web screen, titled with the app name.
                            // Exceptions here are swallowed.
                            if (recommendModel.getType() == 2) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("tjw", recommendModel.getNovel_id());
                                NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                            } else {
                                Bundle b = new Bundle();
                                b.putString("url", recommendModel.getJump_link());
                                b.putString("title", getString(R.string.app_name));
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtras(b);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // Fades out both banner copies and sets isShowMessage, so scrolling no longer brings
            // the pinned copy back.
            case R.id.rl_close_message:
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
            case R.id.rl_message_show_top:
                try {
                    if (checkNotTourist()) {
                        if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                            showToast("网络链接不正常，请检查网络");
                        } else {
                            // Same handling as the in-page banner, for its pinned copy at the top.
                            if (recommendModel.getType() == 2) {
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("tjw", recommendModel.getNovel_id());
                                NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                            } else {
                                Bundle b = new Bundle();
                                b.putString("url", recommendModel.getJump_link());
                                b.putString("title", getString(R.string.app_name));
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtras(b);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.rl_close_message_top:
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
        }
    }

    /**
     * 获取书籍目录
     */
    private void getBookCatalog(int page, RackBookModel model) {
        // Stores the model in readModel because the reply carries only the request id and must
        // know which book the chapters belong to.
        try {
            readModel = model;
            HashMap<String, String> map = new HashMap<>();
            map.put("novel_nid", model.getNovel_nid());
            map.put("company_type", model.getCompany_type());
            map.put("novel_id", model.getNovel_id());
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", map, CHAPTER_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // When online, asks for a refresh by posting an empty BookCityHomeInfoModel, and the
        // spinner stops in the response callback. Offline, it stops at once.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            EventBus.getDefault().post(new BookCityHomeInfoModel());
        } else {
            srl_pull_frame.setRefreshing(false);
            showToast("当前网络不佳，请稍后再试！");
        }
    }

    /**
     * Fades to zero alpha over 300 ms and only then sets GONE, so the view keeps its space until
     * the fade ends.
     */
    private void hideView(final View view) {
        view.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onScroll(int scrollY) {
        // Shows the pinned banner copy once the in-page banner's top has reached the top bar's
        // bottom. For example, top 600, scrollY 500 and bar bottom 150 give 100 <= 150, so it is
        // visible.
        if (!isShowMessage) {
            if (rl_message_show.getTop() - scrollY <= rl_top_bar.getBottom()) {
                rl_message_show_top.setVisibility(View.VISIBLE);
            } else {
                rl_message_show_top.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onScroll(int oldy, int dy, boolean isUp) {
        // Scrolling down within the fade distance makes the bar more opaque in proportion, and
        // past it the bar is fully opaque with dark icon and title. Scrolling up past the distance
        // changes nothing. Scrolling up within it fades the bar and turns the icon and title
        // white.
        float move_distance = head_height - title_height;
        if (!isUp && dy <= move_distance) {
            rl_top_bar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            TitleAlphaChange(dy, move_distance);
        } else if (!isUp && dy > move_distance) {
            // 1 over 1 gives a percent of 1 and an alpha of 255, full opacity.
            TitleAlphaChange(1, 1);
            img_search.setImageResource(R.mipmap.ic_search_big);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
        } else if (isUp && dy > move_distance) {
        } else if (isUp && dy <= move_distance) {
            TitleAlphaChange(dy, move_distance);
            img_search.setImageResource(R.mipmap.ic_search_big_w);
            tv_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 设置标题栏透明度
     */
    private void TitleAlphaChange(int dy, float mHeaderHeight_px) {
        // Alpha is the scrolled share of the distance scaled to 0..255; for example dy 127 over
        // 254 gives 0.5 and alpha 127. Callers pass dy no larger than the distance, so alpha stays
        // at most 255.
        float percent = Math.abs(dy) / Math.abs(mHeaderHeight_px);
        int alpha = (int) (percent * 255);
        rl_top_bar.getBackground().setAlpha(alpha);
    }

    /**
     * 设置gridview 高度
     */
    private void setAllHeight(DynamicGridView view) {
        // The first item's measured height, with unspecified size specs (0, 0), is used as the
        // height of every row.
        View item = rackBookGridAdapter.getView(0, null, view);
        item.measure(0, 0);
        int totalHeight = item.getMeasuredHeight();
        int line;
        // Rows are count / 3 rounded up: 7 entries give 2 full rows plus a remainder of 1, so 3
        // rows. The height is then rows times the item height plus 120 px.
        if ((rackBookGridAdapter.getCount() / 3) > 0) {
            line = rackBookGridAdapter.getCount() / 3;
        } else {
            line = 0;
        }
        int i = rackBookGridAdapter.getCount() % 3;
        int allLine;
        if (i > 0) {
            allLine = line + 1;
        } else {
            allLine = line;
        }
        if (allLine > 1) {
            allLine += 0;
        }
        totalHeight = totalHeight * allLine;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalHeight + 120;
        view.setLayoutParams(params);
    }

    /**
     * 目录保存完成后打开书籍
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        // Type 1 is posted after the background thread has saved the fetched catalog; the book
        // opens and the gathered chapters are cleared for the next fetch.
        if (event.getType() == 1) {
            closeLoadingDialog();
            NovelReadActivity.openBook(mContext, readModel.getNovel_id());
            cs.clear();
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves every request: it stops the pull-to-refresh spinner, then dispatches
        // on the request id. Exceptions outside the chapter branch are only printed.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    // Chapter reply: appends this page's chapters to cs and requests the next page
                    // until the page counter reaches total_page, then saves them all off the UI
                    // thread.
                    if (id == CHAPTER_URL) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                int total_page = json.getInt("total_page");
                                cs.addAll((Collection<? extends ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                                if (page < total_page) {
                                    getBookCatalog(++page, readModel);
                                } else {
                                    // Each chapter is tagged with the book's id and saved; the
                                    // completion event reaches the CatalogInitOverEvent subscriber
                                    // on the main thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            for (int i = 0; i < cs.size(); i++) {
                                                ChapterModel chapterModel = cs.get(i);
                                                chapterModel.setNovel_id(readModel.getNovel_id());
                                                chapterModel.save();
                                            }
                                            EventBus.getDefault().post(new CatalogInitOverEvent(1));
                                        }
                                    }.start();
                                    // Reset right after starting the thread, so the next catalog
                                    // fetch starts again at page 1.
                                    page = 1;
                                }
                            }
                        } catch (Exception e) {
                            // If parsing or paging fails, opens the book from locally stored
                            // chapters when there are any. Otherwise it drops the shelf row, shows
                            // the detail page and reloads the grid.
                            ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", readModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                            if (null != c && c.size() > 0) {
                                NovelReadActivity.openBook(mContext, readModel.getNovel_id());
                            } else {
                                showToast("未找到本地书籍请重新下载");
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ? ", readModel.getNovel_id(), UserTool.optUserId());
                                NovelInfoActivity.launchNovelInfoActivity(mContext, readModel.getNovel_id());
                                rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                                RackBookModel m = new RackBookModel();
                                m.setNovel_name("添加书籍");
                                rackBookModels.add(m);
                                rackBookGridAdapter.set(rackBookModels, false);
                                setAllHeight(dynamic_grid);
                            }
                            closeLoadingDialog();
                        }
                    } else if (id == TODAY_FREE_CHARGE) {
                        // Free-list reply: the first book's cover goes on img_today_free_two, and
                        // the ad info under acinfo decides what img_ad shows.
                        TodayFreeChargeInfoResponse r = new TodayFreeChargeInfoResponse();
                        r.parseResponse(response);
                        if (r.getErrorCode() == 200) {
                            todayFreeChargeModel = (BookRackTodayFreeChargeModel) r.getResult();
                            if (todayFreeChargeModel.getLists().size() > 0) {
                                GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(0).getNovel_litpic(), img_today_free_two);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            welfareAdModel = (WelfareAdModel) BaseJson.parserObject(WelfareAdModel.class, jsonObject.getJSONObject("acinfo").toString());
                            // Ad switch 1 shows the ad picture and hides the free tag. Otherwise
                            // img_ad shows the second free book's cover, or the first when only
                            // one exists.
                            if (welfareAdModel.getIsopenacnew() == 1) {
                                GlideHelperUtil.initBookConverImage(mContext, welfareAdModel.getAclitpicurlnew(), img_ad);
                                tv_free_tag.setVisibility(View.GONE);
                            } else {
                                tv_free_tag.setVisibility(View.VISIBLE);
                                if (todayFreeChargeModel.getLists().size() > 1) {
                                    GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(1).getNovel_litpic(), img_ad);
                                } else {
                                    if (todayFreeChargeModel.getLists().size() > 0) {
                                        GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(0).getNovel_litpic(), img_ad);
                                    }
                                }
                            }
                        }
                    } else if (id == BOOK_RACK_RECOMMEND) {
                        // Recommendation reply: on code 200 both banner copies get the text.
                        // Otherwise both are hidden and isShowMessage keeps onScroll from showing
                        // them.
                        JSONObject j = new JSONObject(response);
                        if (j.getInt("code") == 200) {
                            recommendModel = (BookRackRecommendModel) BaseJson.parserObject(BookRackRecommendModel.class, j.getJSONObject("data").toString());
                            tv_recommend_content.setText(recommendModel.getRecommend_desc());
                            tv_recommend_content_top.setText(recommendModel.getRecommend_desc());
                        } else {
                            rl_message_show.setVisibility(View.GONE);
                            rl_message_show_top.setVisibility(View.GONE);
                            isShowMessage = true;
                        }
                    } else if (id == DELETEL_RACK_BOOK) {
                        JSONObject j = new JSONObject(response);
                        if (j.getInt("code") == 200) {
                            // For each deleted id, removes the book's directory or file at its
                            // stored path, then its shelf and chapter rows for this user.
                            String[] array = ids.split(",");
                            for (int i = 0; i < array.length; i++) {
                                List<RackBookModel> c = DataSupport.where("novel_id = ? and user_id = ?", array[i], UserTool.optUserId()).find(RackBookModel.class);
                                for (RackBookModel model : c) {
                                    if (!TextUtils.isEmpty(model.getBookPath())) {
                                        File file = new File(model.getBookPath());
                                        if (file.exists()) {
                                            deleteDir(file);
                                        }
                                    }
                                }
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ?", array[i], UserTool.optUserId());
                                DataSupport.deleteAll(ChapterModel.class, "novel_id = ?  and user_id = ?", array[i], UserTool.optUserId());
                            }
                            // Rebuilds the grid from what remains and leaves edit mode with all
                            // selectors reset. It refreshes the last-read cover, since that may
                            // point at a deleted book.
                            rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                            RackBookModel m = new RackBookModel();
                            m.setNovel_name("添加书籍");
                            rackBookModels.add(m);
                            rackBookGridAdapter.set(rackBookModels, false);
                            setAllHeight(dynamic_grid);
                            if (dynamic_grid.isEditMode()) {
                                dynamic_grid.stopEditMode();
                                ids = "";
                                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                                    ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                                    view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                                    view.setTag(null);
                                }
                                isAllSelect = false;
                            }
                            getBeforReadBook();
                            setAllHeight(dynamic_grid);
                        } else {
                            // Non-200 replies show the server's message and leave local data and
                            // the selection unchanged.
                            showToast(j.getString("msg"));
                        }
                    } else if (id == GET_BOOK_RACK_DATA) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Sync reply: books already stored get the server's rid and are
                            // flagged for chapter updates; new ones are created locally.
                            List<RackBookModel> rackModels = (List<RackBookModel>) BaseJson.parserArray(RackBookModel.class, jsonObject.getJSONArray("data").toString());
                            for (int i = 0; i < rackModels.size(); i++) {
                                RackBookModel rackBookModel = rackModels.get(i);
                                // This local list shadows the field of the same name; only whether
                                // a row exists is checked.
                                List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                                if (rackBookModels.size() > 0) {
                                    ContentValues values = new ContentValues();
                                    values.put("rid", rackBookModel.getRid());
                                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                                    ContentValues v = new ContentValues();
                                    v.put("isChapterUpdate", "1");
                                    DataSupport.updateAll(RackBookModel.class, v, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                                } else {
                                    // A new book is stored only if its name is non-empty and
                                    // resolves under the reader folder. It starts at chapter 1
                                    // with a progress text suffixed by %, and its file is
                                    // requested when not already present.
                                    if (!TextUtils.isEmpty(rackBookModel.getNovel_name()) && isInsideReaderPath(rackBookModel.getNovel_name())) {
                                        rackBookModel.setAddRack(true);
                                        rackBookModel.setReading_progress(rackBookModel.getReading_progress() + "%");
                                        rackBookModel.setAddRackTime(System.currentTimeMillis());
                                        rackBookModel.setNowChapter(1);
                                        rackBookModel.setChapterUpdate(true);
                                        rackBookModel.setReadBegin(0);
                                        rackBookModel.setBookPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name());
                                        rackBookModel.save();
                                        File file = new File(rackBookModel.getBookPath());
                                        if (!file.exists()) {
                                            downloadFreeBookFile(rackBookModel);
                                        }
                                    }
                                }
                            }
                            // Reruns setup to show the merged shelf; initData does not request the
                            // shelf list, so this does not lead back here.
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                initData();
                                initfunction();
                            }
                        }
                    } else if (id == DOWNLOAD_FREE_BOOK) {
                        // Download reply: each entry gives a url, a chapter number used as both
                        // file name and index, and a book name. Entries whose name leaves the
                        // reader folder are skipped. A non-numeric number throws and ends the loop
                        // in the outer catch.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                String bookName = j.getString("novel_name");
                                if (!isInsideReaderPath(bookName)) {
                                    continue;
                                }
                                BookFileDownload.downloadFile(url, bookName, name, Integer.parseInt(name));
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure on a chapter page falls back like the parse-failure branch:
                // local chapters open the book, otherwise the row is dropped and the detail page
                // shown. Other ids get only the base handling.
                if (id == CHAPTER_URL) {
                    ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", readModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                    if (null != c && c.size() > 0) {
                        NovelReadActivity.openBook(mContext, readModel.getNovel_id());
                    } else {
                        showToast("未找到本地书籍请重新下载");
                        DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ? ", readModel.getNovel_id(), UserTool.optUserId());
                        NovelInfoActivity.launchNovelInfoActivity(mContext, readModel.getNovel_id());
                        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                        RackBookModel m = new RackBookModel();
                        m.setNovel_name("添加书籍");
                        rackBookModels.add(m);
                        rackBookGridAdapter.set(rackBookModels, false);
                        setAllHeight(dynamic_grid);
                    }
                    closeLoadingDialog();
                }
            }
        };
    }

    /**
     * Canonicalizes the reader folder and the folder plus name, and requires the target to start
     * with the folder followed by a separator. Names that climb out through .. segments, or that
     * resolve to the folder itself, return false, as does an IOException.
     */
    private static boolean isInsideReaderPath(String bookName) {
        try {
            String base = new File(BookFileDownload.READER_PATH).getCanonicalPath();
            String target = new File(BookFileDownload.READER_PATH + bookName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth-first, children before the directory, and stops with false at the first child
     * that fails. Otherwise it returns the result of deleting dir itself; a plain file is simply
     * deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private List<RackBookModel> rackModels = new ArrayList<RackBookModel>();

    /**
     * 查询最近阅读
     */
    private void getBeforReadBook() {
        // Rows for all of this user's books, shelved or not, ordered so the largest isBeforRead
        // comes first; a positive value there marks the last-read book.
        List<RackBookModel> beforReadModels = new ArrayList<>();
        beforReadModels = DataSupport.where("user_id = ?", UserTool.optUserId()).order("isBeforRead desc").find(RackBookModel.class);
        if (beforReadModels.size() > 0) {
            if (beforReadModels.get(0).getIsBeforRead() > 0) {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                GlideHelperUtil.initBookConverImage(mContext, beforReadModels.get(0).getNovel_litpic(), img_befor_read);
                beforReadModel = beforReadModels.get(0);
                GlideHelperUtil.initDimImage(mContext, beforReadModels.get(0).getNovel_litpic(), iv_top_bg);
            } else {
                // Without a read record, at least six entries make the fourth (index 3) the
                // suggestion. Otherwise the cover shows the empty image and beforReadModel is
                // cleared.
                if (rackBookModels.size() >= 6) {
                    tv_befor_read_text.setText(getString(R.string.recommend_read));
                    GlideHelperUtil.initBookConverImage(mContext, rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                    beforReadModel = rackBookModels.get(3);
                    GlideHelperUtil.initDimImage(mContext, rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
                } else {
                    beforReadModel = null;
                    tv_befor_read_text.setText(getString(R.string.befor_read));
                    img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                    iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
                }
            }
        } else {
            if (rackBookModels.size() >= 6) {
                tv_befor_read_text.setText(getString(R.string.recommend_read));
                GlideHelperUtil.initBookConverImage(mContext, rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                beforReadModel = rackBookModels.get(3);
                GlideHelperUtil.initDimImage(mContext, rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
            } else {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                beforReadModel = null;
                img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
            }
        }
    }

    private void startRead(RackBookModel rackBookModel) {
        // The dialog is closed here on the offline path and on the cached-online path. A catalog
        // fetch closes it on completion or failure.
        showLoadingDialog();
        // The book must still have a local row for this user; without one it is dropped from the
        // grid and its detail page is opened.
        List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (bookModels.size() > 0 && bookModels.get(0) != null) {
            // Offline, only locally stored chapters can be used; online, missing chapters are
            // fetched page by page starting at the page counter.
            if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
                ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (null != c && c.size() > 0) {
                    NovelReadActivity.openBook(mContext, rackBookModel.getNovel_id());
                } else {
                    showToast("未找到本地书籍请重新下载");
                    DataSupport.deleteAll(RackBookModel.class, "novel_id = ?  and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                    NovelInfoActivity.launchNovelInfoActivity(mContext, rackBookModel.getNovel_id());
                    rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                    RackBookModel m = new RackBookModel();
                    m.setNovel_name("添加书籍");
                    rackBookModels.add(m);
                    rackBookGridAdapter.set(rackBookModels, false);
                    setAllHeight(dynamic_grid);
                }
                closeLoadingDialog();
            } else {
                ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (null != c && c.size() > 0) {
                    closeLoadingDialog();
                    NovelReadActivity.openBook(mContext, rackBookModel.getNovel_id());
                } else {
                    // Leaves the dialog open; the chapter reply or the error branch continues from
                    // here.
                    getBookCatalog(page, rackBookModel);
                }
            }
        } else {
            showToast("未找到本地书籍请重新下载");
            DataSupport.deleteAll(RackBookModel.class, "novel_id = ?  and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
            NovelInfoActivity.launchNovelInfoActivity(mContext, rackBookModel.getNovel_id());
            rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
            RackBookModel m = new RackBookModel();
            m.setNovel_name("添加书籍");
            rackBookModels.add(m);
            rackBookGridAdapter.set(rackBookModels, false);
            setAllHeight(dynamic_grid);
        }
    }

    /**
     * Chapters gathered across catalog pages; the background thread saves them and the
     * CatalogInitOverEvent handler clears them.
     */
    private ArrayList<ChapterModel> cs = new ArrayList<>();


    @Override
    public void doEvents(EventBusUtils.Events event) {
        // Only the local-bookshelf command is handled; its payload goes to the adapter, which
        // exists only after initfunction has run.
        if (event.cmd == Keys.KEY_CMD_LOCAL_BOOKSHELF) {
            LocalFiles data = (LocalFiles) event.data;

            Logger.e("task", "--------------->>>");
            if (rackBookGridAdapter != null) {
                rackBookGridAdapter.addObj(data);
            }
        }
    }
}
