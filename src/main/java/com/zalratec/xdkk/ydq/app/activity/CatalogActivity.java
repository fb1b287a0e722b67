/*
 * Shows a novel's chapter list and sends a tapped chapter to the right reader. The catalog is
 * fetched from the server one page at a time, and each response appends to the shared list until
 * the last page, which then fills the adapter. A tap looks up the user's saved record for the
 * novel: books of type "1" open in a web reader, and the rest go through chapterChange, which
 * opens a cached chapter file or requests a download, first showing a purchase dialog when the
 * chapter is paid. downNum links each request to the DownloadOverEvent that finishes it; that
 * handler stores the catalog locally and posts CatalogInitOverEvent(4), whose handler refreshes
 * the list and opens the reader.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.Keys;
import com.base.url.Ports;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * Description:小说目录页面
 */

public class CatalogActivity extends BaseActivity {
    private boolean sort = true;
    private RecyclerView rv_catalog;
    private ReadCatalogAdapter catalogAdapter;
    /**
     * Chapters from every loaded page, in server order until the title row reverses them; it is
     * the same object the adapter was built with, and click positions index into it.
     */
    private ArrayList<ChapterModel> list = new ArrayList<>();
    private LinearLayout ll_title;
    private NovelInfoModel novelInfoModel;
    /**
     * Request ids passed to startHttp and matched in onResponse to tell the three server calls
     * apart.
     */
    private final int CHAPTER_URL = 101;
    /**
     * Copied from the intent's NovelInfoModel in initData and sent with every catalog request and
     * local query.
     */
    String novel_nid;
    String company_type;
    /**
     * Holds the chapter number of the latest download or buy request; DownloadOverEvent handling
     * only finishes the flow for the event whose chapter equals it.
     */
    private int downNum;//下载的章节数
    private final int DOWNLOAD_FREE_BOOK = 103;
    private BuySingelChapterDialog buySingelChapterDialog;//购买单章对话
    private ReadAllBookBuyDialog readAllBookBuyDialog;
    /**
     * Static, so it is shared by every instance; it is overwritten by each catalog response and
     * copied to NovelReadActivity. When it is 1, chapterChange treats every uncached chapter as
     * free and skips the purchase path.
     */
    public static int free_type;
    public int allPageNum;
    /**
     * Time of the last accepted item click, used to ignore taps that come within 2000 ms of it.
     */
    private long clickTime;
    private ImageView iv_catalog_image;
    private final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 104;
    String novel_id;

    /**
     * Sticky, so a login-success event posted before this activity registered is still delivered
     * once it registers. It drops the loaded chapters and reloads the catalog from page 1 under
     * the new login.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtils.Events event) {
        if (event.cmd == Keys.KEY_CMD_LOGIN_SUCCESS) {
            try {
                list.clear();
                page = 1;
                getBookCatalog(page);
                Logger.e(TAG, "#登录刷新#");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog);
        // Registering here, before initData sends the first request, lets the sticky login event
        // and the download events reach this activity.
        EventBus.getDefault().register(CatalogActivity.this);
    }

    @Override
    public void initData() {
        buySingelChapterDialog = new BuySingelChapterDialog(this, true);
        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);
        // The intent must carry a NovelInfoModel under "novelInfoModel"; if it does not, the next
        // line throws.
        novelInfoModel = (NovelInfoModel) getIntent().getSerializableExtra("novelInfoModel");
        novel_nid = novelInfoModel.getNovel_nid();
        company_type = novelInfoModel.getCompany_type();
        novel_id = novelInfoModel.getNovel_id();
        // page is the counter that onResponse advances; this first call uses its current value.
        getBookCatalog(page);
    }

    /**
     * Posts one catalog page request. The CHAPTER_URL branch of the net callback calls this again
     * with the next page until total_page is reached, so the loading dialog shown here stays up
     * across all pages.
     */
    private void getBookCatalog(int page) {
        try {
            showLoadingDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("novel_nid", novel_nid);
            map.put("company_type", company_type);
            map.put("novel_id", novel_id);
            map.put("page", String.valueOf(page));
            startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", map, CHAPTER_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        changeTitleText("目录");
        iv_catalog_image = (ImageView) findViewById(R.id.iv_catalog_image);
        iv_catalog_image.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        rv_catalog.setLayoutManager(new LinearLayoutManager(this));
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is built around the same list object, so later appends and reversals change
        // its data directly.
        catalogAdapter = new ReadCatalogAdapter(this, list, R.layout.layout_catalog_item, novelInfoModel.getNovel_name());
        rv_catalog.setAdapter(catalogAdapter);
    }

    @Override
    public void initFunction() {
        // Tapping the title row reverses the chapter order; see onClick.
        ll_title.setOnClickListener(this);
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // After a single-chapter purchase is confirmed, the chapter is requested through
                // the same call as free chapters, where its isfree value chooses buy_type.
                downloadFreeBookFile(rackBookModel, chapterModel.getChapter_name(), chapterModel.getChapter_num(), chapterModel.getCompany_type(), chapterModel);
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
            }
        });
        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBook, ChapterModel chapterModel) {//购买整本
                if (FunctionHelperUtil.isNetworkAvailable(CatalogActivity.this)) {
                    showLoadingDialog();
                    // downNum is set to the tapped chapter before the request, so the
                    // DownloadOverEvent for that chapter completes the whole-book flow.
                    downNum = chapterModel.getChapter_num();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", novel_id);
                    // When the user is not logged in, the login screen opens and no purchase
                    // request is sent.
                    if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                        JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                        closeLoadingDialog();
                    } else {
                        startHttp("post", Ports.BASE_URL + "Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
                    }
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
            }
        });
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, final int position) {
                // Debounce against double taps. Example: a tap at t=1000 ms sets clickTime; a
                // second tap at t=2500 ms gives 1500, which is not over 2000, so it only shows a
                // toast.
                if ((System.currentTimeMillis() - clickTime) > 2000) {
                    clickTime = System.currentTimeMillis();
                    showLoadingDialog();
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a pool thread. The record is keyed by novel and current
                            // user, so each account has its own entry for the same book.
                            List<RackBookModel> l = DataSupport.where("novel_id = ? and user_id = ?", novel_id, UserTool.optUserId()).find(RackBookModel.class);
                            if (l.size() > 0) {
                                Logger.e("bugs", "=====当前章节=====" + l.get(0).getNowChapter());
                                Logger.log("tag", "#当前章节信息#" + l);
                                // A stored record of type "1" opens the web reader with that
                                // record; any other type goes to chapterChange with the tapped
                                // chapter.
                                if (l.get(0).getNoveltype().equals("1")) {//联盟
                                    closeLoadingDialog();
                                    Logger.e("bugs", "startWebActivity>>>>>>>>");
                                    CooperationReadWebActivity.startWebActivity(CatalogActivity.this, l.get(0));
                                } else {
                                    chapterChange(l.get(0), list.get(position));
                                }
                            } else {//联盟 第一次阅读
                                // There is no record yet. A type "1" book gets a new, unsaved
                                // record that starts at chapter 1 and carries the tapped chapter's
                                // read URL and type, and it opens in the web reader.
                                if (novelInfoModel.getNoveltype().equals("1")) {//联盟
                                    RackBookModel model = new RackBookModel();
                                    model.setNovel_id(novelInfoModel.getNovel_id());
                                    model.setNovel_nid(novelInfoModel.getNovel_nid());
                                    model.setReading_progress("未读");
                                    model.setAddRackTime(System.currentTimeMillis());
                                    model.setNowChapter(1);//从第一张开始阅读
                                    model.setAddRack(false);//默认未加入书架
                                    model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));//合作ID
                                    model.setReadBegin(0);//设置阅读起点
                                    model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                                    model.setAuthor_name(novelInfoModel.getAuthor_name());
                                    model.setNovel_name(novelInfoModel.getNovel_name());
                                    model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                                    model.setCompany_type(novelInfoModel.getCompany_type());
                                    model.setProgress(novelInfoModel.getProgress());
                                    model.setLength(novelInfoModel.getLength());
                                    model.setRead_url(list.get(position).getRead_url());
                                    model.setNoveltype(list.get(position).getNoveltype());
                                    Logger.e("bugs", "startWebActivity>>>>>>>>");
                                    closeLoadingDialog();
                                    CooperationReadWebActivity.startWebActivity(CatalogActivity.this, model);
                                } else {//非联盟 第一次阅读
                                    Logger.e("bugs", "firstReadBook>>>>>>>>");
                                    Logger.log("tag", "#首次阅读#" + list.get(position));
                                    showLoadingDialog();
                                    // firstReadBook saves a record first, so the next tap on this
                                    // novel takes the stored-record branch.
                                    firstReadBook(novelInfoModel, list.get(position));
                                }
                            }
                        }
                    });
                } else {
                    Tools.showToast("请勿快速点击");
                }
            }
        });
    }

    /**
     * Builds and saves the user's record for a book that is not type "1", starting at the tapped
     * chapter, then opens it through chapterChange. Nothing is saved when the network check fails.
     * Integer.parseInt throws NumberFormatException if chapter_rid is not numeric.
     */
    private void firstReadBook(NovelInfoModel novelInfoModel, ChapterModel catalogModel) {
        if (FunctionHelperUtil.isNetworkAvailable(CatalogActivity.this)) {
            RackBookModel model = new RackBookModel();
            model.setNovel_id(novelInfoModel.getNovel_id());
            model.setNovel_nid(novelInfoModel.getNovel_nid());
            model.setReading_progress("未读");
            model.setAddRackTime(System.currentTimeMillis());
            model.setNowChapter(catalogModel.getChapter_num());
            model.setAddRack(false);//默认未加入书架
            model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));//合作ID
            model.setReadBegin(0);//设置阅读起点
            model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
            model.setAuthor_name(novelInfoModel.getAuthor_name());
            model.setNovel_name(novelInfoModel.getNovel_name());
            model.setNovel_litpic(novelInfoModel.getNovel_litpic());
            model.setCompany_type(novelInfoModel.getCompany_type());
            model.setRead_url(novelInfoModel.getRead_url());
            model.setNoveltype(novelInfoModel.getNoveltype());
            model.setLength(novelInfoModel.getLength());
            model.setProgress(novelInfoModel.getProgress());
            model.setShare_url(novelInfoModel.getShare_url());
            model.save();
            chapterChange(model, catalogModel);
        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }

    /**
     * Events for other chapters only make the loading dialog cancelable. The event matching
     * downNum either reports a failure or completes the read: the dialogs close, the record's
     * nowChapter moves to that chapter, and the catalog is saved locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DownloadOverEvent event) {
        if (event.getChapter() == downNum) {
            if (event.error) {
                closeLoadingDialog();
                showToast("下载文件失败,请稍候重试~");
            } else {
                // A bare UserInfoModel is posted on the bus after a successful download.
                EventBus.getDefault().post(new UserInfoModel());
                buySingelChapterDialog.dismiss();
                readAllBookBuyDialog.hide();
                ContentValues values = new ContentValues();
                values.put("nowChapter", event.getChapter());
                DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novel_id, UserTool.optUserId());

                ThreadPoolProxy.POOL.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // Saves each catalog chapter not yet stored for this novel and user,
                        // tagging it with the novel id and user id. It runs one query per chapter,
                        // so N chapters mean N lookups.
                        List<ChapterModel> history = new ArrayList<ChapterModel>();
                        for (int i = 0; i < list.size(); i++) {
                            ChapterModel chapterModel = list.get(i);
                            List<ChapterModel> cc = DataSupport.where("novel_id = ? and chapter_num = ? and user_id = ?", novel_id, String.valueOf(chapterModel.getChapter_num()), UserTool.optUserId()).find(ChapterModel.class);
                            if (cc.size() == 0) {
                                chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                chapterModel.user_id = UserTool.optUserId();
                                history.add(chapterModel);
                            }
                        }
                        if (!history.isEmpty()) {
                            DataSupport.saveAll(history);
                            history.clear();
                        }
                        // The downloaded chapter is marked isfree 0, so later taps on it do not
                        // take the paid path again.
                        ContentValues valuesII = new ContentValues();
                        valuesII.put("isfree", 0);
                        DataSupport.updateAll(ChapterModel.class, valuesII, "novel_id = ? and chapter_num = ? and user_id = ?", novel_id, event.getChapter() + "", UserTool.optUserId());
                        String s = event.getChapter() + "";
                        List<ChapterModel> cc = DataSupport.where("novel_id = ? and user_id = ?", novel_id, UserTool.optUserId()).find(ChapterModel.class);
                        Logger.log("bgs", "===查询结果是==>" + cc.size());
                        // Type 4 is the only value the CatalogInitOverEvent handler acts on; that
                        // handler refreshes the list and opens the reader.
                        EventBus.getDefault().post(new CatalogInitOverEvent(4));
                        closeLoadingDialog();
                    }
                });
            }
        } else {
            // Lets the user dismiss the dialog while downloads for other chapters report in.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.setCancelable(true);
                mLoadingDialog.setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * Reacts only to type 4, which is posted after the catalog has been stored. It closes the
     * dialogs, redraws the list and opens the reader for novel_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        if (event.getType() == 4) {
            Tools.showToast("目录存储完毕");
            closeLoadingDialog();
            buySingelChapterDialog.dismiss();
            if (catalogAdapter != null) {
                List<ChapterModel> data = catalogAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ChapterModel chapterModel = data.get(i);
                    // Every item gets a new random yy value before the list is redrawn.
                    chapterModel.yy = new Random().nextInt();
                }
                Logger.e("bugs", "及时更新界面------------>>>");
                catalogAdapter.notifyDataSetChanged();
            }
            Logger.log("tag", "开始阅读" + novel_id);
            NovelReadActivity.openBook(CatalogActivity.this, novel_id);
        }
    }

    /**
     * 打开本地已有的章节，本地没有时下载该章节
     */
    private void chapterChange(RackBookModel rackBookModel, ChapterModel mCatalogModel) {
        // Chapter files live at bookPath/<chapter_num>.txt; for example, chapter 12 is read from
        // bookPath/12.txt. Whether that file exists decides between opening and downloading.
        try {
            showLoadingDialog();
            String filePath = rackBookModel.getBookPath() + "/" + mCatalogModel.getChapter_num() + ".txt";
            File file = new File(filePath);
            Logger.log("tag", "#当前章节信息#" + mCatalogModel);
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("nowChapter", mCatalogModel.getChapter_num());
                DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novel_id, UserTool.optUserId());
                // When the user has no stored chapters for this book yet, they are saved on a pool
                // thread first, and CatalogInitOverEvent(4) opens the reader once saving ends.
                // Otherwise the reader opens right away.
                ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (c == null || c.size() <= 0) {
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<ChapterModel> history = new ArrayList<ChapterModel>();
                            for (ChapterModel chapterModel : list) {
                                List<ChapterModel> cc = DataSupport.where("novel_id = ? and chapter_num = ? and user_id = ?", novel_id, String.valueOf(chapterModel.getChapter_num()), UserTool.optUserId()).find(ChapterModel.class);
                                if (cc.size() == 0) {
                                    chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                    chapterModel.user_id = UserTool.optUserId();
                                    history.add(chapterModel);
                                    Logger.log("bgs", "没有查到");
                                } else {
                                    Logger.log("bgs", "查到了");
                                }
                            }
                            if (!history.isEmpty()) {
                                // The event is posted from the save callback, so the reader opens
                                // only after saving finishes, whether or not it succeeded.
                                DataSupport.saveAllAsync(history).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        Logger.log("bgs", "------>>>保存>>>>>>>>" + success);
                                        EventBus.getDefault().post(new CatalogInitOverEvent(4));
                                    }
                                });
                            } else {
                                EventBus.getDefault().post(new CatalogInitOverEvent(4));
                            }
                            Logger.e("bugs", "保存>>>>>>>>");
                            Logger.log("tag", "#保存信息#");
                        }
                    });
                } else {
                    closeLoadingDialog();
                    Logger.log("tag", mCatalogModel.getChapter_num() + "#打开阅读器>>>>>>>>#" + novel_id);
                    NovelReadActivity.openBook(CatalogActivity.this, novel_id);
                }
            } else {
                closeLoadingDialog();
                if (!FunctionHelperUtil.isNetworkAvailable(CatalogActivity.this)) {
                    showToast("当前网络不佳，请稍后再试");
                } else if (mCatalogModel.getIsfree() != 0 && free_type != 1) {
                    Logger.log("tag", "#收费>>>>>>>>#");
                    downloadMoneyBook(rackBookModel, mCatalogModel);
                } else {
                    Logger.log("tag", "#下载免费书籍>>>>>>>>#");
                    downloadFreeBookFile(rackBookModel, mCatalogModel.getChapter_name(), mCatalogModel.getChapter_num(), mCatalogModel.getCompany_type(), mCatalogModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("tag", "#>>>>>>>>#" + e);
        }
    }

    /**
     * 下载付费书籍
     */
    private void downloadMoneyBook(RackBookModel rackBookModel, ChapterModel catalogModel) {
        showLoadingDialog();
        // With automatic purchase set to 1, the chapter is bought and downloaded in one request
        // with buy_type 3. Otherwise the user chooses: a single-chapter dialog when length is "1",
        // and the whole-book dialog for any other value.
        if (rackBookModel.getAutomaticPurchase() == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(catalogModel.getChapter_num()));
            map.put("chapter_name", catalogModel.getChapter_name());
            downNum = catalogModel.getChapter_num();
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
        } else {
            // No dialog is shown while the activity is finishing; the loading dialog is still
            // closed.
            if (!isFinishing()) {
                Logger.e(TAG, "长篇小说1 长篇小说 2 短篇小说:" + novelInfoModel.getLength());
                if (novelInfoModel.getLength().equals("1")) {
                    buySingelChapterDialog.showDialog(rackBookModel, catalogModel);
                } else {
                    readAllBookBuyDialog.showDialog(rackBookModel, catalogModel);
                }
            }
            closeLoadingDialog();
        }
    }

    /**
     * 下载章节文件
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel, String name, int num, String type, ChapterModel model) {
        // buy_type is "1" only for a free chapter (isfree 0) when no one is logged in; a logged-in
        // user or a paid chapter sends "3". downNum is set to num so the resulting
        // DownloadOverEvent is recognised.
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        if (model.isfree == 0) {
            map.put("buy_type", "1");//免费章节用的
            if (LocalSaveServHelper.isLogin(getApplicationContext())) {
                map.put("buy_type", "3");
            }
        } else {
            //付费章节
            map.put("buy_type", "3");
        }
        map.put("company_type", type);
        map.put("chapter_single_num", String.valueOf(num));
        map.put("chapter_name", name);
        downNum = num;
        Logger.log("bgs", "下载章节" + map);
        startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    @Override
    public void initNetCallback() {
        // One callback serves all three request ids and tells them apart by id; onError closes the
        // loading dialog for any of them.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (id == CHAPTER_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int total_page = json.getInt("total_page");
                            free_type = json.getInt("free_type");
                            NovelReadActivity.free_type = free_type;
                            // Each page's "lists" array is appended. free_type is overwritten on
                            // every page, so the last page's value is the one kept.
                            list.addAll((Collection<ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                            // Example: with total_page 3 and page 1, requests follow for page 2
                            // and then page 3; only the page-3 response fills the adapter and
                            // closes the dialog.
                            if (page < total_page) {
                                getBookCatalog(++page);
                            } else {
                                catalogAdapter.setFreeType(free_type);
                                catalogAdapter.setData(list);
                                closeLoadingDialog();
                            }
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.optString("msg", "网络异常,稍候重试~"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeLoadingDialog();
                        showToast("网络异常,稍候重试~");
                    }
                } else if (id == DOWNLOAD_FREE_BOOK) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Logger.log("bgs", "response=" + response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each returned entry is downloaded under its "num", used as both
                                // the file name and the chapter number, together with downNum.
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name), downNum);
                            }
                        } else if (jsonObject.getInt("code") == 400) {
                            showToast(jsonObject.getString("msg"));
                            closeLoadingDialog();
                        } else if (jsonObject.getInt("code") == 300) {
                            showToast(jsonObject.getString("msg"));
                            closeLoadingDialog();
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        closeLoadingDialog();
                        showToast("网络异常,稍候重试~");
                    }
                } else if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                // Entries are paired with catalog chapters by index, so the i-th
                                // returned file goes to list.get(i). That chapter is marked free
                                // locally, saved if no row matches its novel and chapter number,
                                // and updated if one does.
                                ChapterModel chapterModel = list.get(i);
                                List<ChapterModel> cc = DataSupport.where("novel_id = ? and chapter_num = ?", novel_id, String.valueOf(chapterModel.getChapter_num())).find(ChapterModel.class);
                                if (cc.size() == 0) {
                                    chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                    chapterModel.setIsfree(0);
                                    chapterModel.save();
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("isfree", "0");
                                    DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and chapter_num = ?", novel_id, String.valueOf(cc.get(0).getChapter_num()));
                                }
                                // This call passes no downNum.
                                BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));
                            }
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        Logger.log("bg", "e:" + e);
                        closeLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                // Reverses the shared list in place, so click positions and the adapter's data
                // follow the new order.
                Collections.reverse(list);
                catalogAdapter.setData(list);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list each time the screen returns to the foreground.
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
        // Paired with MobclickAgent.onPause in onPause for session analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
