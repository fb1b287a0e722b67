/*
 * Shows the user's bookshelf: a list of shelved online novels and imported local files with a
 * recommendation banner as its header, which can be pulled to refresh. initDatas requests the
 * banner and calls fitDatas(false), which reads the LitePal tables on a pool thread and hands
 * results to the main thread through mHandler messages 1, 2 and 3. On a non-forced load, message 1
 * fills the adapter and, for a logged-in user, calls http(). http() merges the server shelf into
 * the local database via save(), whose message 2 triggers a forced reload. Shared fields such as
 * force, rackBookModels and mDatas carry state between the worker runnables and handleMessage.
 * EventBus commands and events trigger further forced reloads.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import com.base.url.Ports;

import android.content.ContentValues;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.CommonCallBackI;
import com.base.Keys;
import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.banner.BannerHelper;
import com.base.base.BaseFragmentWrap;
import com.base.bean.BannerResp;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjsResp;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.Tools;
import com.base.widget.IListView;
import com.base.widget.LoadingII;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.ShujiaAdapters;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.youth.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Pull-to-refresh is enabled only while the list is scrolled to its very top, and is turned off
 * during any touch inside the function container.
 */
public class BookShelfFragmentII extends BaseFragmentWrap{

    private ShujiaAdapters mShujiaAdapters;
    private MultiItemAdapterWrap mCommonAdapterII;
    public IListView mCommonRecycleview;
    /**
     * Filled on the main thread by the forced path of fitDatas, then passed to the adapter by
     * message 3.
     */
    public ArrayList<MultiItemEntity> mDatas = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mBookshelfHeadView;
    private FrameLayout mContainerFuncLayout;
    private Banner mBanner;
    RackBookModel mReadModel;
    /**
     * Last result of the shelf query; written on a pool thread in fitDatas and read by message 1
     * and by KEY_CMD_ADD_BOOKSHELF.
     */
    private List<RackBookModel> rackBookModels=new ArrayList<>();
    /**
     * Number of shelf books most recently added to the adapter by message 1.
     */
    public  int size;
    /**
     * Last value passed to fitDatas; handleMessage reads it when the queued message runs, not when
     * it was sent.
     */
    public boolean force;
    public BookShelfFragmentII(){}

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookshelfii_layout;
    }

    @Override
    public void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        mCommonRecycleview = (IListView) findViewById(R.id.common_listview_func_layout);
        mLoadingII = (LoadingII) findViewById(R.id.loading_func_view);
        mContainerFuncLayout = (FrameLayout) findViewById(R.id.container_func_layout);
        // The header is inflated with the list as parent for layout params but not attached,
        // because bookShelfLogical adds it as a list header.
        mBookshelfHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_head_func_layout, mCommonRecycleview, false);
        mBanner = (Banner) mBookshelfHeadView.findViewById(R.id.banner_func_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The header must exist before this runs, since the method attaches it and sets the
        // adapter.
        bookShelfLogical();
        mCommonRecycleview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts as false, so a list with no child views keeps refresh disabled.
                enable = false;
                if (mCommonRecycleview != null && mCommonRecycleview.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mCommonRecycleview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mCommonRecycleview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // The result is also stored in enable so the touch listener can restore it when a
                // gesture ends.
                Logger.e(TAG,"下拉刷新状态:"+enable);
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        mContainerFuncLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches with y strictly between 0 and 600 keep the parent from intercepting the
                // gesture; touches outside that band let the parent take it again.
                int point = (int) event.getY();
                // Disallow the touch request for parent scroll on touch of child view
                if(point>0&&point<600){
                    mContainerFuncLayout.requestDisallowInterceptTouchEvent(true);
                }else{
                    mContainerFuncLayout.requestDisallowInterceptTouchEvent(false);
                }
                // Refresh stays off for the whole gesture and goes back to the scroll-derived
                // state on ACTION_UP or ACTION_CANCEL.
                if(event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP){
                    mSwipeRefreshLayout.setEnabled(false);
                }else{
                    mSwipeRefreshLayout.setEnabled(enable);
                }

                // Returning false leaves the event unconsumed, so the container's children still
                // get normal touch handling.
                return false;
            }
        });
    }
    /**
     * Shared by the scroll and touch listeners; true only when the first row is at position 0 with
     * its top at 0.
     */
    private boolean enable;

    //获取书架数据
    private void http() {
        // Failures, non-200 codes and bad JSON all fall back to a forced reload of the local
        // shelf. A successful response ends in save(), which triggers that reload itself.
        Http.doPost(Ports.BASE_URL + "BookShelf/getMyBookShelfList", new ResponseCallback<String>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                fitDatas(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The server's shelf entries, parsed into RackBookModel objects that
                        // save() merges into the database.
                        final List<RackBookModel> rackModels = (List<RackBookModel>) BaseJson.parserArray(RackBookModel.class, jsonObject.getJSONArray("data").toString());
                        // With a known user id, an empty id is passed and save() matches each
                        // entry by its own user id. Otherwise the id is first fetched from the
                        // token.
                        if (null != MainActivity.userInfoModel &&!Tools.isEmpty(MainActivity.userInfoModel.getUser_id())) {
                            save(rackModels,"");
                        } else {
                            // If this call fails or returns no success, nothing is saved and this
                            // path does not reload the shelf.
                            Http.doPost(Ports.BASE_URL + "UserCenter/getUserInfoByToken", new ResponseCallback<CommonObjResp<UserInfoModel>>() {
                                @Override
                                public void onResponse(CommonObjResp<UserInfoModel> response, int id) {
                                    if(response.isSuccess()){
                                        UserInfoModel data = response.data;
                                        String user_id = data.user_id;
                                        save(rackModels,user_id);
                                    }
                                    Logger.e("bg","请求用户信息呢:"+response);
                                }
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    Logger.e("bg","异常:"+e);
                                }
                            });
                        }
                    } else {
                        // Non-200 codes and JSON errors end the same way as a network error: the
                        // shelf is rebuilt from the local tables.
                        fitDatas(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fitDatas(true);
                }
            }
        });
    }

    /**
     * 保存书架数据库
     * @param rackModels
     * @param userId 用户id
     */
    private void save(final List<RackBookModel> rackModels, final String userId) {
        // Runs on a pool thread, so the database work stays off the main thread. Message 2 is sent
        // only after every entry has been handled.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rackModels.size(); i++) {
                    RackBookModel rackBookModel = rackModels.get(i);
                    // A non-empty userId overrides the entry's own user id for matching, updating
                    // and inserting.
                    List<RackBookModel> models = DataSupport.where("novel_id = ? and user_id = ? ", rackBookModel.getNovel_id(), Tools.isEmpty(userId) ? rackBookModel.getUserId() : userId).find(RackBookModel.class);
                    // Existing rows keep their local state. Only rid is copied, and the row is
                    // then flagged as having a chapter update, using two separate updateAll calls.
                    if (models.size() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("rid", rackBookModel.getRid());
                        //如果已经有数据，就更新书架数据
                        DataSupport.updateAll(RackBookModel.class,values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(),  Tools.isEmpty(userId) ? rackBookModel.getUserId() : userId);
                        //有更新
                        ContentValues values1 = new ContentValues();
                        values1.put("isChapterUpdate","1");
                        DataSupport.updateAll(RackBookModel.class, values1, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), Tools.isEmpty(userId) ? rackBookModel.getUserId() : userId);
                    } else {
                        //小说名称不为空，直接插入数据库
                        if (!TextUtils.isEmpty(rackBookModel.getNovel_name()) && isInReaderDir(rackBookModel.getNovel_name())) {
                            // New rows are inserted only when the name is non-empty and resolves
                            // inside the reader folder. Reading starts at chapter 1, offset 0.
                            rackBookModel.setAddRack(true);
                            // Appends a percent sign to the server value, so a progress of 35 is
                            // stored as "35%".
                            rackBookModel.setReading_progress(rackBookModel.getReading_progress() + "%");
                            rackBookModel.setAddRackTime(System.currentTimeMillis());
                            rackBookModel.setNowChapter(1);
                            rackBookModel.setChapterUpdate(true);
                            rackBookModel.setReadBegin(0);
                            // The book's file path is the reader folder path with the novel name
                            // appended directly.
                            rackBookModel.setBookPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name());
                            if (!Tools.isEmpty(userId)) {
                                // Stores the id fetched from the token, because the model's own
                                // user id may be empty in that case.
                                rackBookModel.fitUserId = userId;
                                Logger.e("bg", "#用户id校正#" + userId);
                            }
                            rackBookModel.save();
                            // Chapter files are fetched only when the book file is not already on
                            // disk.
                            File file = new File(rackBookModel.getBookPath());
                            if (!file.exists()) {
                                downloadFreeBookFile(rackBookModel);
                            }
                        }

                    }
                }
                // Message 2 makes handleMessage call fitDatas(true), so the merged rows appear.
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private void bookShelfLogical() {
        // This local list shadows the field, so the initial adapter holds only the add-book entry.
        ArrayList<MultiItemEntity> mDatas = new ArrayList<>();
        mDatas.add(new LocalFiles().type());
        mCommonRecycleview.addHeaderView(mBookshelfHeadView);
        mShujiaAdapters = new ShujiaAdapters(mContext, mDatas);
        mCommonRecycleview.setAdapter(mShujiaAdapters);
        mCommonRecycleview.setOnItemClickListener(null);
        mCommonRecycleview.setOnItemLongClickListener(null);
    }
    /**
     * Set by onRefresh. The worker in fitDatas stops the spinner and clears the flag at its end,
     * even when the query throws.
     */
    public boolean onRefreshRunning=false;
    /**
     * The shelf query runs outside the try, while the local-file query and the message posting run
     * inside it. A forced call rebuilds the whole list. A non-forced call adds history and lets
     * message 1 add the shelf and sync with the server.
     */
    public void fitDatas(final boolean force) {
        this.force=force;
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Shows only shelved rows (isAddRack = 1) of the current user, newest first.
                rackBookModels=DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                Logger.log("bg","=查询书架="+rackBookModels.size()+"\n|"+rackBookModels);
                try {
                    // Imported local files of the current user, newest insert first.
                    final List<LocalFiles> history=DataSupport.select("*").where("user_id = ?", UserTool.optUserId()).order("id desc").find(LocalFiles.class);
                    if(force){//强制刷新
                        final ArrayList<MultiItemEntity> datas = new ArrayList<>();
                        datas.addAll(rackBookModels);
                        datas.addAll(history);
                        // The list order is shelf books, then local files, then one add-book entry
                        // at the end.
                        datas.add(new LocalFiles().type());//加上添加按钮
                        // Posted before message 3 on the same handler, so mDatas is already
                        // replaced when case 3 gives it to the adapter.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.clear();
                                mDatas.addAll(datas);
                            }
                        });
                        mHandler.sendEmptyMessage(3);
                    }else{
                        // Local files are added before message 1 appends the shelf books, since
                        // both go through the same handler queue.
                        if(history!=null&&!history.isEmpty()){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mShujiaAdapters.addObjsII(history);
                                }
                            });
                        }
                        // Message 1 appends rackBookModels and may start the server sync.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG,"查询数据库===="+e);
                }
                // Checked after both queries, so the spinner also stops when the try block fails.
                if(onRefreshRunning){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            onRefreshRunning=false;
                        }
                    });
                }
                long end = System.currentTimeMillis();
                Logger.e("time",TAG+"解析耗时##"+(end-start)+"##毫秒##"+(end-start)/1000+"##秒##");
            }
        });
    }

    /**
     * 设置数据到适配器
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Message 2 comes from save(), message 1 from non-forced fitDatas, and message 3 from
        // forced fitDatas.
        switch (msg.what) {
            case 0:
                if(force){
                    if(mShujiaAdapters!=null){
                        ArrayList<MultiItemEntity> mDatas=new ArrayList<>();
                        mDatas.add(new LocalFiles().type());//加上添加按钮
                        mShujiaAdapters.items.clear();//清空书架列表
                        mShujiaAdapters.addDatas(mDatas);//设置添加按钮到数据
                    }
                }

                break;
            // After a server merge the shelf is always rebuilt with force set.
            case 2:
                fitDatas(true);//保存成功后
                break;
            case 1:
                // Uses the field filled by the worker. A forced run starting in between could
                // replace it.
                if(rackBookModels!=null){
                    mShujiaAdapters.addObjs(rackBookModels);
                    size=rackBookModels.size();
                    Logger.e(TAG,"=网络小说保存数据库长度="+rackBookModels.size());
                }
                if(force){//强制刷新-网络小说逻辑之后
                    Logger.e(TAG,"强制刷新数据");
                }else{
                    Logger.e(TAG,"网络同步一下数据");
                    // Only a non-forced load syncs with the server. Forced reloads stay local,
                    // which prevents a loop through save() and message 2.
                    if(LocalSaveServHelper.isLogin(mContext)){//请求网络
                        http();
                    }
                }
                break;
            case 3://强制刷新显示本地小说数据
                // Reads force when the message is handled, after the posted runnable has filled
                // mDatas.
                if(force){//强制刷新-网络小说逻辑之前
                    if(mShujiaAdapters!=null){
                        mShujiaAdapters.addDatas(mDatas);
                    }
                }
                break;
        }
        return super.handleMessage(msg);
    }

    private void fitDatas(){
        fitDatas(false);
    }
    @Override
    public void initDatas() {
        Tools.show(TAG + "");
        // The banner request and the local load start at the same time and are independent of each
        // other.
        bannerReq();
        fitDatas();
    }

    /**
     * 书架回调
     * @param event
     */
    @Override
    public void doEvents(EventBusUtils.Events event) {
        super.doEvents(event);
        switch (event.cmd){
            // Assigns the imported file to the current user before saving it, then rebuilds the
            // list so it shows up.
            case Keys.KEY_CMD_LOCAL_BOOKSHELF:
                LocalFiles localFiles= (LocalFiles) event.data;
                Logger.e("task","-------本地书添加-------->>>");
                localFiles.user_id = UserTool.optUserId();
                //放入移除表里面
                LocalSaveServ.saveString(mContext,localFiles.name+localFiles.user_id,"0");
                localFiles.saveThrows();
                fitDatas(true);
                break;
            case Keys.KEY_CMD_START_READ_FROM_BOOKSHELF:
                RackBookModel data = (RackBookModel) event.data;
                // Records "sjlb" with the novel id as the read source before opening the reader.
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjlb",data.novel_id);
                ReaderJumpHelper.jump(getActivity(),data.novel_id);
                break;
            case Keys.KEY_CMD_ADD_BOOKSHELF:
                Logger.e("task","=查询书架数据库="+rackBookModels.size());
                break;
            //添加书架阅读
            case Keys.KEY_CMD_DEL_BOOKSHELF_REF:
                // A non-empty list from the event is given straight to the adapter. A null or
                // empty one causes a forced reload.
                if(mShujiaAdapters!=null){
                    ArrayList<MultiItemEntity> extra= (ArrayList<MultiItemEntity>) event.data;
                    if(extra!=null&&!extra.isEmpty()){
                        mShujiaAdapters.addDatas(extra);
                    }else{
                        fitDatas(true);//刷新书架
                    }
                }
                break;
            case Keys.KEY_CMD_EXIT:
                Logger.e(TAG,"#退出登录执行#");
                fitDatas(true);
                break;
            // After login the server shelf is fetched and merged. The forced reload then comes
            // from save() via message 2.
            case Keys.KEY_CMD_LOGIN_SUCCESS:
                Logger.e("bg","登录成功#刷新界面");
                http();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRackEvent event) {
        Logger.e("task","===添加书架触发===");
        // Reloads only for id 200 and only when ResLibConfig.NEW_LOGICAL is set.
        if (event.getId() == 200) {
            if(ResLibConfig.NEW_LOGICAL){
                fitDatas(true);
            }
        }
    }

    private void bannerReq() {
        if(mBanner!=null){
            Http.doPost(Ports.BASE_URL + "BookShelf/recommendNovel", new ResponseCallback<CommonObjsResp<BannerResp>>() {
                @Override
                public void onResponse(CommonObjsResp<BannerResp> response, int id) {
                    Logger.e("task","banner=接口===="+response);
                    if(response.isSuccess()){
                        // Skips building the banner if the fragment has been detached while the
                        // request was in flight.
                        if(null!=mBanner&&!isDetached()){
                            final List<BannerResp> data =response.data;
                            BannerHelper.of(getActivity(), mBanner, new CommonCallBackI() {
                                @Override
                                public void doCallback(Object... obj) {
                                    // The callback gets the clicked position in obj[0], used as an
                                    // index into this response's list.
                                    int position= (Integer) obj[0];
                                    BannerResp bannerResp = data.get(position);
                                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjbanner",bannerResp.novel_id);

                                    Logger.e(TAG,"bannerResp="+bannerResp);
                                    // Type "2" opens jump_link in a web page titled with the
                                    // banner name. Any other type opens the novel's detail page
                                    // with source "sjbanner".
                                    if("2".equals(bannerResp.type)){//跳转H5 页面
                                        WebActivity.startWebActivity(mContext, bannerResp.jump_link, bannerResp.name, true);
                                    }else{
                                        NovelInfoActivity.launchNovelInfoActivity(mContext, bannerResp.getNovel_id(), "sjbanner");
                                    }
                                }
                            },data);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The flag has to be set before fitDatas runs so its worker knows to stop the spinner.
        onRefreshRunning=true;
        fitDatas(true);
        bannerReq();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RefreshBookRackDataEvent event) {
        // This event triggers a reload only when a network is available, even though fitDatas
        // reads only the local tables.
        if(FunctionHelperUtil.isNetworkAvailable(getActivity())){
            fitDatas(true);
        }
    }

    private static boolean isInReaderDir(String name) {
        try {
            String readerPath = BookFileDownload.READER_PATH;
            File base = new File(readerPath);
            // Without a trailing separator, the name is glued onto the path's last segment. For
            // example, "/x/books" plus "a" gives "/x/booksa", so the parent "/x" is used as the
            // containing folder.
            if (!readerPath.endsWith("/") && !readerPath.endsWith(File.separator)) {
                base = base.getParentFile() != null ? base.getParentFile() : new File("");
            }
            String basePath = base.getCanonicalPath();
            // Canonical paths resolve "." and ".." segments. With READER_PATH "/x/books/", "a.txt"
            // gives "/x/books/a.txt" and passes, while "../b" gives "/x/b" and fails.
            String targetPath = new File(readerPath + name).getCanonicalPath();
            // A separator is added to the base before the prefix check, so a sibling like
            // "/x/books2" does not count as inside "/x/books".
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // Names whose canonical path cannot be resolved are rejected.
            return false;
        }
    }

    /**
     * 下载免费书籍的几个章节
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", LocalSaveServ.getToken(getActivity()));
        map.put("novel_nid", rackBookModel.getNovel_nid());
        // Sends buy_type 1 together with the token, the novel's nid and its company_type.
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", rackBookModel.getCompany_type());
        Http.doPost(Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            String url = j.getString("chapter_download_url");
                            // The num field is the chapter file name and, parsed as an int, the
                            // chapter number, so it has to be a decimal integer.
                            String name = j.getString("num");
                            String bookName = j.getString("novel_name");
                            // Skips any chapter whose novel name would resolve outside the reader
                            // folder, the same check save() applies.
                            if (!isInReaderDir(bookName)) {
                                continue;
                            }
                            BookFileDownload.downloadFile(url, bookName, name, Integer.parseInt(name));
                        }
                    } else {
                        // Non-200 responses show the server's msg as a toast, and no chapters are
                        // downloaded.
                        Tools.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
