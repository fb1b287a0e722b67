/*
 * Shows a dialog after reading that recommends one novel, displays its cover and opens that novel
 * when the user taps. onCreate requests the recommendation (NOVEL_DETAIL), and its response fills
 * novelInfoModel and loads the cover. A tap calls startRead, which opens a web reader for
 * noveltype "1". Otherwise it opens the local reader at once if a shelf row and a saved catalog
 * exist; failing that, it pages through the chapter list (CHAPTER_URL), saves it and posts
 * CatalogInitOverEvent(2). That event triggers the buy request (BUY_BOOK), whose response starts
 * chapter downloads, and a DownloadOverEvent for chapter 1 finally opens the reader. All requests
 * go through startHttp, which routes each response by its request id.
 */
package com.zalratec.xdkk.ydq.app.util;

import com.base.url.Ports;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Description   : 阅读界面推荐读后页面
 */
public class ReadOverAlertDialog extends AlertDialog implements  View.OnClickListener {

    /**
     * Host activity, used for request parameters, image loading, the application token and
     * launching the reader screens.
     */
    private BaseActivity context;
    /**
     * Spinner shown from the tap until the reader opens or a step fails; it is recreated lazily if
     * it becomes null.
     */
    protected CustomLoadingDialog mLoadingDialog;
    private int contentType;
    private ImageView iv_book_cover_tow;//推荐书籍封面
    private TextView tv_replace_user;//点击阅读推荐书籍

    /**
     * The three request codes are passed to OkHttp as the request id, and onResponse uses them to
     * pick which parser handles the reply.
     */
    public static final int NOVEL_DETAIL = 1000;//获取推荐一本书籍的时候
    public static final int BUY_BOOK = 1001;//购买章节
    public static final int CHAPTER_URL = 10013;//获取章节列表
    /**
     * Recommended book; it stays null until the NOVEL_DETAIL response parses, and every later step
     * reads it.
     */
    private NovelInfoModel novelInfoModel;
    /**
     * One-based catalog page that the next CHAPTER_URL request will fetch; it advances while pages
     * remain and is reset to 1 once the last page arrives.
     */
    private int page = 1;
    /**
     * Chapters gathered across all catalog pages, which are saved together only after the final
     * page arrives.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    public ReadOverAlertDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
    }

    public  void  show() {
        super.show();
    }

    @Override
    protected void onStart() {
        // onCreate has already registered by the time this runs on first show, so the isRegistered
        // check keeps EventBus from registering the same subscriber twice.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering on stop means download and catalog events are no longer handled once the
        // dialog is hidden.
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_read_over_dialog);
        EventBus.getDefault().register(this);
        Window window = getWindow();
        // If the window or its attributes are missing, setup stops here: no click listener, no
        // cover and no recommendation request.
        if (null == window)
            return;
        WindowManager.LayoutParams lap = window.getAttributes();
        if (null == lap)
            return;

        // Sets this dialog window's dim to zero.
        lap.dimAmount = 0f;
        window.setAttributes(lap);
        // A back press or an outside tap can close the dialog while requests are still in flight.
        setCancelable(true);

        initView();
        // Posts an empty BookCityHomeInfoModel to whatever subscribers listen for that type.
        EventBus.getDefault().post(new BookCityHomeInfoModel());
        // Null params make startHttp build a fresh map holding only the common fields.
        startHttp("post", Ports.BASE_URL + "Novelinfo/get_RecommendOneNovel", null, NOVEL_DETAIL);
    }


    private void initView() {
        iv_book_cover_tow = findViewById(R.id.iv_book_cover_tow);
        tv_replace_user = findViewById(R.id.tv_replace_user);
        // Only this view is wired to onClick, so the switch below has a single case.
        tv_replace_user.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_replace_user:
                // The spinner goes up before novelInfoModel is checked; if the recommendation has
                // not loaded yet, the else branch takes it down again at once.
                showLoadingDialog();
                // Removes any NovelInfoActivity entry from the task manager by its class name
                // before reading starts.
                ActivityTaskManager.getInstance().removeActivity(NovelInfoActivity.class.getName());
                if (novelInfoModel != null){
                    startRead(novelInfoModel);
                }else {
                    closeLoadingDialog();
                }
                break;
        }

    }

    /**
     * 下载完成的
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        //满足条件跳转阅读界面
        if (novelInfoModel != null && event.getChapter() ==1){
            // Only the event for chapter 1 counts, so the first downloaded chapter is enough to
            // open the reader while later ones may still be downloading.
            closeLoadingDialog();
            NovelReadActivity.openBook(context, novelInfoModel.getNovel_id());
            dismiss();
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     *  章节目录初始化完毕
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        //一本书章节目录保存完毕
        if (event.getType() == 2) {
            // This runs on the main thread even though the saving thread posts the event, because
            // of ThreadMode.MAIN. Type 2 is the value that thread posts once every chapter row is
            // stored.
            HashMap<String, String> map = new HashMap<>();
            MyApplication application = (MyApplication) context.getApplicationContext();
            map.put("token", application.getToken());
            map.put("novel_nid", novelInfoModel.getNovel_nid());
            // buy_type is always sent as "1" here; startHttp later overwrites token with the same
            // application token when it is non-empty.
            map.put("buy_type", String.valueOf(1));
            map.put("company_type",novelInfoModel.getCompany_type());
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
        }
    }


    /**
     * 请求数据
     *
     * @param requestType
     * @param url
     * @param params
     * @param requestCode
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, final int requestCode) {
        // Passes true for the extra flag; the five-argument version shown never reads that flag.
        startHttp(requestType, url, params, requestCode, true);
    }

    /**
     * 网络请求
     *
     * @param requestType
     * @param url
     * @param params      请求参数
     */
    protected void startHttp(String requestType, String url, HashMap<String, String> params, final int requestCode, boolean needShowDialog) {
        try {
            // A caller's map is changed in place: the common fields below are added to the same
            // object.
            if (null == params)
                params = new HashMap();

            params.put("platform", "2");
            params.put("api_version", "");
            params.put("app_version", FunctionHelperUtil.getNowVersionCode(context) + "");
            // The channel is sent only when it is non-empty, and the token likewise below, so
            // these keys can be absent from a request.
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context)))
                params.put("channel", FunctionHelperUtil.getChannel(context));
            params.put("device_id", FunctionHelperUtil.getImei(context));
            params.put("system_version", FunctionHelperUtil.getSystemVersion(context));
            if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken()))
                params.put("token", ((MyApplication) context.getApplicationContext()).getToken());
            // For a requestType other than "post" or "get", builder stays null, the call below
            // throws, and the outer catch only logs it, so nothing is sent.
            OkHttpRequestBuilder builder = null;

            if ("post".equals(requestType)) {
                OkHttpUtils.getInstance();
                builder = OkHttpUtils.post().params(params);
            } else if ("get".equals(requestType)) {
                OkHttpUtils.getInstance();
                builder = OkHttpUtils.get().params(params);
            }

            // The id set here comes back as the id argument of onResponse and onError, which is
            // how replies are matched to CHAPTER_URL, NOVEL_DETAIL or BUY_BOOK.
            builder.id(requestCode)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any network failure closes this dialog and the loading dialog.
                            dismiss();
                            closeLoadingDialog();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Catalog paging: with total_page 3, page 1 adds its lists and
                            // requests page 2, page 2 requests page 3, and page 3 falls to the
                            // else branch, which saves all the collected chapters.
                            if (id == CHAPTER_URL){
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONObject json = jsonObject.getJSONObject("data");
                                        int total_page = json.getInt("total_page");
                                        chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                                        if (page < total_page){
                                            page = page + 1;
                                            getBookCatalog(page);
                                        }else {
                                            // Saving runs off the main thread. Each chapter gets
                                            // the book's novel_id before save(), because startRead
                                            // looks chapters up by novel_id.
                                            new Thread(){
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    for (int i = 0; i < chapterModels.size(); i++) {
                                                        ChapterModel model = chapterModels.get(i);
                                                        model.setNovel_id(novelInfoModel.getNovel_id());
                                                        model.save();
                                                    }
                                                    EventBus.getDefault().post(new CatalogInitOverEvent(2));
                                                }
                                            }.start();
                                            // The reset happens on the main thread right away,
                                            // without waiting for the saving thread to finish.
                                            page = 1;// 下载完毕初始化状态
                                        }
                                    } else {
                                        // A code other than 200 only hides the spinner, so the
                                        // dialog stays open and the user can tap again.
                                        closeLoadingDialog();
                                    }
                                } catch (Exception e) {
                                   dismiss();// 数据异常关闭弹框
                                   closeLoadingDialog();// 同时关闭加载框
                                }
                            }else if (id == NOVEL_DETAIL){
                                // No response code is checked here. A JSON failure is only logged
                                // and leaves novelInfoModel null, so a later tap just closes the
                                // spinner.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String data = jsonObject.getJSONObject("data").toString();
                                    novelInfoModel = BaseJson.parserObject(NovelInfoModel.class, data);
                                    Glide.with(context).load(novelInfoModel.getNovel_litpic()).into(iv_book_cover_tow);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if (id == BUY_BOOK){
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Success leaves the spinner showing; it is closed in the
                                    // DownloadOverEvent handler when chapter 1 is reported.
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject j = jsonArray.getJSONObject(i);
                                            String chapter_download_url = j.getString("chapter_download_url");
                                            // num is passed both as a string and as an int. A
                                            // non-numeric num throws inside the inner try, which
                                            // shows a toast and continues with the next element
                                            // instead of stopping the loop.
                                            String num = j.getString("num");
                                            try {
                                                BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                                            }catch (Exception e){
                                                Tools.showToast("数据异常，请稍后再试");
                                            }
                                        }
                                    } else {
                                        // On a non-200 code the server's msg text is shown to the
                                        // user.
                                        Tools.showToast(jsonObject.getString("msg"));
                                        closeLoadingDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    closeLoadingDialog();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取书籍目录
     */
    private void getBookCatalog(int page) {
        // The parameter page shadows the field of the same name; the callers pass that field,
        // which is 1 unless paging is under way.
        if (FunctionHelperUtil.isNetworkAvailable(context)) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", novelInfoModel.getNovel_nid());
                map.put("company_type", novelInfoModel.getCompany_type());
                map.put("novel_id", novelInfoModel.getNovel_id());
                map.put("page", String.valueOf(page));
                startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", map, CHAPTER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the spinner is closed here, since no response will arrive to close
            // it.
            Tools.showToast("网络不佳无,法加载数据");
            closeLoadingDialog();
        }
    }

    /**
     * 开始下载或者阅读
     * @param novelInfoModel
     */
    private void startRead(NovelInfoModel novelInfoModel) {
        if (novelInfoModel != null) {
            // Calling this again while the tap handler's spinner is showing just calls show() on
            // the same dialog object.
            showLoadingDialog();

            ContentValues contentValues1 = new ContentValues();
            contentValues1.put("isChapterUpdate", "0");
            // Clears isChapterUpdate to "0" on every shelf row for this book and the current user
            // before either branch runs.
            DataSupport.updateAll(RackBookModel.class, contentValues1, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());

            // Noveltype "1" books are read through their read_url in a web page, so no catalog or
            // chapter files are fetched for them.
            if (novelInfoModel.getNoveltype().equals("1")){
                RackBookModel rackBookModel = new RackBookModel();
                rackBookModel.setNovel_id(novelInfoModel.getNovel_id());
                rackBookModel.setNovel_nid(novelInfoModel.getNovel_nid());
                rackBookModel.setReading_progress("未读");
                rackBookModel.setAddRackTime(System.currentTimeMillis());
                rackBookModel.setNowChapter(1);
                // The web branch builds the shelf model only to pass it to the web activity;
                // unlike the branch below, it is not saved to the database here.
                rackBookModel.setAddRack(false);

                // chapter_rid has to be a numeric string, because parseInt throws on anything
                // else.
                rackBookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                rackBookModel.setReadBegin(0);
                rackBookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                rackBookModel.setAuthor_name(novelInfoModel.getAuthor_name());
                rackBookModel.setNovel_name(novelInfoModel.getNovel_name());
                rackBookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
                rackBookModel.setCompany_type(novelInfoModel.getCompany_type());
                rackBookModel.setProgress(novelInfoModel.getProgress());
                rackBookModel.setLength(novelInfoModel.getLength());
                rackBookModel.setRead_url(novelInfoModel.getRead_url());
                rackBookModel.setNoveltype(novelInfoModel.getNoveltype());
                rackBookModel.setShare_url(novelInfoModel.getShare_url());
                CooperationReadWebActivity.startWebActivity(context,rackBookModel);//跳转到网页阅读界面
            }else {
                // A shelf row for this book and user marks the book as seen before; the chapter
                // rows then decide whether its catalog can be reused.
                List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                if (rackBookModels.size() > 0 && rackBookModels.get(0) != null) {//存在书源,判断目录是否已保存
                    // Chapters are sorted by chapter_num ascending so the reader receives them in
                    // order.
                    ArrayList<ChapterModel> models = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                    if (models != null && models.size() > 0) {
                        closeLoadingDialog();
                        NovelReadActivity.openBook(context, novelInfoModel.getNovel_id());
                    } else {//小说目录没有保存，重新获取
                        // The shelf row exists but no chapters were saved, so the full catalog is
                        // fetched again from the current page.
                        getBookCatalog(page);
                    }
                } else {
                    // The network is checked before saving the new shelf row, so an offline tap
                    // leaves no row behind.
                    if (FunctionHelperUtil.isNetworkAvailable(context)) {
                        RackBookModel rackBookModel = new RackBookModel();
                        rackBookModel.setNovel_id(novelInfoModel.getNovel_id());
                        rackBookModel.setNovel_nid(novelInfoModel.getNovel_nid());
                        rackBookModel.setReading_progress("未读");
                        rackBookModel.setAddRackTime(System.currentTimeMillis());
                        rackBookModel.setNowChapter(1);
                        rackBookModel.setAddRack(false);
                        rackBookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                        rackBookModel.setReadBegin(0);
                        rackBookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                        rackBookModel.setAuthor_name(novelInfoModel.getAuthor_name());
                        rackBookModel.setNovel_name(novelInfoModel.getNovel_name());
                        rackBookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
                        rackBookModel.setCompany_type(novelInfoModel.getCompany_type());
                        rackBookModel.setProgress(novelInfoModel.getProgress());
                        rackBookModel.setLength(novelInfoModel.getLength());
                        rackBookModel.setShare_url(novelInfoModel.getShare_url());
                        // Saved before the catalog request, so if this flow runs again for the
                        // book, the branch above finds the row and only fetches the missing
                        // catalog.
                        rackBookModel.save();
                        getBookCatalog(page);
                    } else {
                        Tools.showToast("当前网络状况不佳，请稍后再试");
                        closeLoadingDialog();

                    }
                }
            }
        }
    }

    /**
     * 显示dialog
     */
    protected void showLoadingDialog() {
        try {
            // Recreates the spinner if it is null. Any exception from show() is swallowed, so a
            // failure to display it never interrupts the reading flow.
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomLoadingDialog(context);
            }
            mLoadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 取消dialog
     */
    protected void closeLoadingDialog() {
        try {
            // Dismiss errors are swallowed too, so this can be called safely from the error paths
            // even after the spinner is gone.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
