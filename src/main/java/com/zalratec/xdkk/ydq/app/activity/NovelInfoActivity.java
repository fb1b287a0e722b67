/*
 * Shows the detail page for one novel, fetched by the ID in the launching intent, and runs the
 * actions started from it: shelving, reading, downloading, catalog, comments, likes and sharing.
 * Each request goes through startHttp with an integer id, and the one callback built in
 * initNetCallback branches on that id. Reading a book whose noveltype is not "1" is a chain:
 * catalog pages are fetched and stored with LitePal, a CatalogInitOverEvent triggers the buy
 * request, and the returned chapter files are downloaded. A DownloadOverEvent for chapter 1 then
 * opens the reader. The static fields novelInfoModel, isRead and addRackRack carry state between
 * these steps and across instances.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.Keys;
import com.base.url.Ports;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.compat.StatusBarCompat;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.PhoneUtils;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.NovelInfoCommentAdapter;
import com.zalratec.xdkk.ydq.app.adapter.SimilarAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoCommendDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoSimilarDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.ReadOverAlertDialog;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.AllBookBuyDialog;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.BookRackScrollview;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class NovelInfoActivity extends BaseActivity implements BookRackScrollview.ScrollViewListener, BaseRecyclerViewAdapter.OnItemClickListner, IWeiboHandler.Response {

    private ImageView iv_back, iv_share;

    private TextView tv_chapter_content, tv_tv_chapter_time, tv_novel_name, tv_discount_type;
    private TextView tv_author_name, tv_number_words, tv_label_name, tv_company_type;
    private TextView tv_novel_score, tv_novel_content;
    private RatingBar rb_score;
    private ImageView iv_novel_litpic, iv_top_bg;
    private TextView tv_title;
    private TextView tv_data_null;
    private ImageView expand_view;

    /**
     * Static, so it is shared by every open detail page; both initContentView and onResume reset
     * it to false, and DownloadOverEvent handling opens the reader only while it is false.
     */
    public static boolean isRead = false;
    /**
     * Static gate for auto-opening the reader after chapter 1 downloads: true after a shelf add,
     * on resume and on destroy, and false only inside startRead, so downloads started by adding to
     * the shelf never open the reader.
     */
    public static boolean addRackRack;

    private TextView tv_down_book, tv_popularity_size;
    private TextView tv_add, tv_start_read, tv_statement;
    private RelativeLayout rl_layout_title;

    private LinearLayout ll_network_null, ll_style_fame;

    private TextView tv_link_network;

    /**
     * Read from the "source" intent extra; "1" triggers the recommendation analytics event, and it
     * prefixes the read-source statistic when reading starts.
     */
    private String openSource;  //打开小说来源
    private String novel_id;

    private BookRackScrollview brs_scrollview;

    /**
     * Pixel height of the title bar from a dimension resource; onScroll subtracts it from
     * head_height to get the scroll range over which the title fades in.
     */
    float title_height;

    float head_height;
    private RelativeLayout rl_share;
    private RelativeLayout rl_all_comment;
    private RelativeLayout rl_similar;

    private LinearLayout ll_catalog;
    private TextView tv_put_comment;
    private TextView tv_select_all_comment;

    private RecyclerView rv_comment;

    /**
     * Backs the comment list; the detail response replaces this reference, and like clicks index
     * into it, so adapter positions and this list must stay aligned.
     */
    private List<NovelInfoModel> novelInfoModelList = new ArrayList<>();
    private NovelInfoCommentAdapter novelInfoCommentAdapter;

    private RecyclerView rv_similar;
    private List<NovelInfoModel> similarModelList = new ArrayList<>();
    private SimilarAdapter similarAdapter;
    /**
     * Request ids passed to startHttp and matched in the shared network callback to pick the
     * response branch.
     */
    public static final int NOVEL_DETAIL = 1000; //获取小说详情
    public static final int ADD_EVALUATE_FABULOUS = 999; //点赞
    public static final int ADD_BOOK_TO_RACK = 888; //加入书架
    public static final int BUY_BOOK = 7001;
    public static final int GET_CATALOG_LIST = 7002;
    public NovelInfoModel infos;

    /**
     * Static and shared by all instances: a similar-book tap opens another instance that
     * overwrites it, and onDestroy nulls it, so onResume refetches details to refill it.
     */
    public static NovelInfoModel novelInfoModel;

    /**
     * Number of description lines shown while collapsed; both the initial height and the collapse
     * animation use lineHeight times this value.
     */
    int maxDescripLine = 3;
    boolean isExpand;

    View layoutView;
    private View holerView;

    /**
     * Permission request codes; onRequestPermissionsResult uses them to resume the action that
     * asked for storage access.
     */
    private final int ADD_RACK_PERMISSIONS = 1;
    private final int NOW_READ_PERMISSIONS = 2;
    private final int NOW_DOWNLOAD_FILE = 3;
    private final int OPEN_CATALOG = 4;

    private LinearLayout ll_wx, ll_qq, ll_friend, ll_wb, ll_copy;

    private Dialog shareDialog;

    private RelativeLayout rl_buffering_show;

    /**
     * Page count from the last GET_CATALOG_LIST response; paging stops once now_page reaches it.
     */
    private int total_page;

    /**
     * One-based page cursor for the shelf-add catalog fetch; it is reset to 1 after the last page
     * so the next fetch starts over.
     */
    private int now_page = 1;

    /**
     * Chapters collected across catalog pages; both catalog paths append into this same list
     * before it is saved in one batch.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * Request id for the catalog fetch used by startRead, paged with page rather than now_page.
     */
    public final int CHAPTER_URL = 12934;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_novel_info);
        // Reset on every creation so a value left by an earlier instance cannot block opening the
        // reader.
        isRead = false;
        StatusBarCompat.setStatusBarFullScreen(this);
        // Light status bar flags need API 23, so they are set only on Marshmallow and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void initData() {
        rl_buffering_show = (RelativeLayout) findViewById(R.id.rl_buffering_show);
        // Intent extras and the EventBus registration are read only when online; offline, the
        // retry link calls this again once the network returns.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            EventBus.getDefault().register(this);
            openSource = getIntent().getStringExtra("source");
            novel_id = getIntent().getStringExtra("novel_id");
        }
    }

    @Override
    public void onRefresh() {
    }

    private void getNetData() {

        http();

    }

    // 将小说详情填充到界面
    private void setNovelInfo(NovelInfoModel novelInfo) {
        try {
            Logger.e(TAG, "=小说详情=" + novelInfo);
            // Hides the download action for noveltype "1"; those books open in the web reader in
            // startRead.
            if (novelInfo.getNoveltype().equals("1")) {
                tv_down_book.setVisibility(View.GONE);
            }

            if (MainActivity.userInfoModel != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                map.put("novel_id", novel_id);
                if (!TextUtils.isEmpty(openSource) && openSource.equals("1")) {
                    MobclickAgent.onEvent(this, "RecommendToBookDetailAccess", map);
                }
                if (novelInfo.getLength().equals("2")) {
                    MobclickAgent.onEvent(this, "ShortNovelToBookDetailAccess", map);
                } else {
                    MobclickAgent.onEvent(this, "BookDetailAccess", map);
                }
            }

            changeTitleText(novelInfo.getNovel_name());

            // Looks up local shelf records for this book and the current user; any record means
            // the user opened it before, so the button reads "继续阅读".
            List<RackBookModel> models = DataSupport.where("novel_id = ? and user_id = ?", novelInfo.getNovel_id(), UserTool.optUserId())
                    .find(RackBookModel.class);
            Logger.log("bg", "#登录查看书架#" + models);
            if (models.size() > 0) {
                tv_start_read.setText("继续阅读");

                for (RackBookModel bean : models) {
                    // Checks each matching record and marks the book shelved if any has isAddRack
                    // set; onClick and the permission callback later read this label as the
                    // shelved state.
                    if (bean.isAddRack()) {
                        tv_add.setText("已加书架");
                        Logger.log("bg", "#已加书架#");
                        break;
                    }
                }
                Logger.log("bg", "#已加书架#" + models.get(0).isAddRack());
            }

            tv_statement.setText(getString(R.string.disclaimer, novelInfo.getCompany_name()));

            GlideHelperUtil.initBookConverImage(this, novelInfo.getNovel_litpic(), iv_novel_litpic);
            GlideHelperUtil.initDimImage(this, novelInfo.getNovel_litpic(), iv_top_bg);
            tv_novel_name.setText(novelInfo.getNovel_name());
            // Maps the discount code to a badge: "0" shows the free label, "10" hides the badge
            // but keeps its space, "1" to "5" show one to five tenths of the price, and other
            // codes leave the badge unchanged.
            if (novelInfo.getDiscount_type().equals("0")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("限免");
            } else if (novelInfo.getDiscount_type().equals("10")) {
                tv_discount_type.setVisibility(View.INVISIBLE);
            } else if (novelInfo.getDiscount_type().equals("1")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("一折");
            } else if (novelInfo.getDiscount_type().equals("2")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("二折");
            } else if (novelInfo.getDiscount_type().equals("3")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("三折");
            } else if (novelInfo.getDiscount_type().equals("4")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("四折");
            } else if (novelInfo.getDiscount_type().equals("5")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("五折");
            }

            tv_author_name.setText(novelInfo.getAuthor_name());
            tv_number_words.setText(novelInfo.getNumber_words() + "万");
            if (TextUtils.isEmpty(novelInfo.getLabel_name())) {
                ll_style_fame.setVisibility(View.GONE);
            } else {
                tv_label_name.setText(novelInfo.getLabel_name());
            }
            tv_company_type.setText(novelInfo.getCompany_name());

            tv_popularity_size.setText(novelInfo.getPv());

            String score = novelInfo.getNovel_score();
            tv_novel_score.setText(score + "分");

            // The score is on a ten-point scale and the bar uses five stars, so it is halved; for
            // example "8.6" gives a 4.3 rating.
            rb_score.setRating(Float.valueOf(score) / 2);

            tv_novel_content.setText(novelInfo.getNovel_desc());
            tv_chapter_content.setText("正文_第" + novelInfo.getChapter_rid() + "章 " + novelInfo.getChapter_rname());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
            // update_time arrives in seconds, so appending "000" turns it into milliseconds before
            // formatting; "1500000000" becomes 1500000000000 ms.
            String startTime = df.format(Long.parseLong(novelInfo.getUpdate_time() + "000"));
            tv_tv_chapter_time.setText(startTime + "更新 ");

        } catch (Exception e) {
            showToast("数据异常，请稍后再试");
        }

    }

    @Override
    public void initView() {
        changeTitleText("小说详情");

        // Needed because the page is drawn under the status bar; the placeholder view below is
        // sized to this height.
        int statusBarHeight = PhoneUtils.getStatusBarHeight(this);

        tv_popularity_size = (TextView) findViewById(R.id.tv_popularity_size);
        ll_style_fame = (LinearLayout) findViewById(R.id.ll_style_fame);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);

        tv_statement = (TextView) findViewById(R.id.tv_statement);

        rl_all_comment = (RelativeLayout) findViewById(R.id.rl_all_comment);
        tv_data_null = (TextView) findViewById(R.id.tv_data_null);

        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
        tv_tv_chapter_time = (TextView) findViewById(R.id.tv_tv_chapter_time);
        iv_novel_litpic = (ImageView) findViewById(R.id.iv_novel_litpic);
        tv_novel_name = (TextView) findViewById(R.id.tv_novel_name);
        tv_discount_type = (TextView) findViewById(R.id.tv_discount_type);
        tv_author_name = (TextView) findViewById(R.id.tv_author_name);
        tv_number_words = (TextView) findViewById(R.id.tv_number_words);
        tv_label_name = (TextView) findViewById(R.id.tv_label_name);
        tv_company_type = (TextView) findViewById(R.id.tv_company_type);
        tv_novel_score = (TextView) findViewById(R.id.tv_novel_score);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        tv_statement = (TextView) findViewById(R.id.tv_statement);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        tv_start_read = (TextView) findViewById(R.id.tv_start_read);
        tv_novel_content = (TextView) findViewById(R.id.tv_novel_content);

        brs_scrollview = (BookRackScrollview) findViewById(R.id.brs_scrollview);

        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        holerView = findViewById(R.id.starbar_height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = statusBarHeight;
            holerView.setLayoutParams(layoutParams);
        }

        final LinearLayout mNovelDescLayout = (LinearLayout) findViewById(R.id.novel_desc_func_layout);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNovelDescLayout.getLayoutParams();
        if (params != null) {
            // Posted so it runs after layout, when the title bar has a measured height; read
            // earlier it would be 0 and the description would sit under the title bar.
            mNovelDescLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task can run after the activity starts finishing, so the margin
                    // change is skipped then.
                    if (!isFinishing()) {
                        int measuredHeight = rl_layout_title.getMeasuredHeight();
                        params.topMargin = measuredHeight;
                        Logger.e(TAG, "需要margin=" + measuredHeight);
                        mNovelDescLayout.setLayoutParams(params);
                    }
                }
            });
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_similar = (RelativeLayout) findViewById(R.id.rl_similar);

        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_down_book = (TextView) findViewById(R.id.tv_down_book);

        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        tv_put_comment = (TextView) findViewById(R.id.tv_put_comment);
        tv_select_all_comment = (TextView) findViewById(R.id.tv_select_all_comment);

        // Vertical scrolling is disabled so the comment list grows to full height and scrolls with
        // the outer scroll view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        novelInfoCommentAdapter = new NovelInfoCommentAdapter(this, novelInfoModelList, R.layout.layout_novel_info_comment_item);
        rv_comment.setAdapter(novelInfoCommentAdapter);

        rv_similar = (RecyclerView) findViewById(R.id.rv_similar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_similar.setLayoutManager(linearLayoutManager);
        rv_similar.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        similarAdapter = new SimilarAdapter(this, similarModelList, R.layout.layout_similar_item);
        rv_similar.setAdapter(similarAdapter);

        layoutView = findViewById(R.id.ll_description_layout);
        expand_view = (ImageView) findViewById(R.id.expand_view);
        // Starts the description collapsed to maxDescripLine lines; the click handler animates
        // between this height and the full text height.
        tv_novel_content.setHeight(tv_novel_content.getLineHeight() * maxDescripLine);
        // Weibo registration and response handling are wrapped so a failure in the share SDK does
        // not stop the screen from loading.
        try {
            MyApplication.mWeiboShareAPI.registerApp();
            MyApplication.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } catch (Exception e) {

        }

    }

    @Override
    public void initFunction() {
        // Shows the offline panel and hides the loading overlay when there is no network;
        // tv_link_network later retries the setup steps.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
            rl_buffering_show.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

        tv_down_book.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        tv_start_read.setOnClickListener(this);

        brs_scrollview.setOnScrollListener(this);
        tv_novel_content.setOnClickListener(this);
        ll_catalog.setOnClickListener(this);
        tv_put_comment.setOnClickListener(this);
        tv_select_all_comment.setOnClickListener(this);
        novelInfoCommentAdapter.setOnItemClickListner(this);
        rl_share.setOnClickListener(this);
        // Posted so getLineCount reflects the laid-out text; the expand arrow is shown only when
        // the description exceeds the collapsed line count.
        tv_novel_content.post(new Runnable() {
            @Override
            public void run() {
                expand_view.setVisibility(tv_novel_content.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            }
        });
        layoutView.setOnClickListener(this);

        similarAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                // Opens another detail instance for the tapped similar book; that instance
                // replaces the static novelInfoModel.
                launchNovelInfoActivity(NovelInfoActivity.this, similarModelList.get(position).getNovel_id());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        // Type 3 is posted once all catalog pages from the CHAPTER_URL path are saved; it then
        // requests the buy-chapter data whose response drives the chapter downloads.
        if (event.getType() == 3) { //完善所有章节数据信息完毕
            Logger.e(TAG, "=购买章节=http://api.novelapp.example/Buychapter/addUserBuyChapterInfo");
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", novelInfoModel.getNovel_nid());
            map.put("buy_type", String.valueOf(1));
            map.put("company_type", novelInfoModel.getCompany_type());
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves every request of this screen, and the id given to startHttp selects
        // the branch; onError handles failures for all ids alike.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Catalog path started by startRead: pages are fetched one after another with the
                // page counter until total_page, then saved and announced.
                if (id == CHAPTER_URL) {
                    Logger.e(TAG, "=获取目录=" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // This local total_page shadows the field of the same name, which only
                            // the GET_CATALOG_LIST branch updates.
                            int total_page = json.getInt("total_page");
                            Logger.e(TAG, "=total_page=" + total_page);

                            chapterModels.addAll((Collection<ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                            // Fetches the next page before saving anything; for example with 3
                            // pages, requests run for pages 1, 2 and 3, and only the third
                            // response saves.
                            if (page < total_page) {
                                getNovelCatalog(++page);
                            } else {
                                // Saving runs off the main thread; the user and novel IDs are
                                // stamped on each chapter so later lookups by novel_id and user_id
                                // find them.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        for (int i = 0; i < chapterModels.size(); i++) {
                                            ChapterModel chapterModel = chapterModels.get(i);
                                            chapterModel.setNovel_id(novel_id);
                                            chapterModel.user_id = UserTool.optUserId();
                                        }
                                        DataSupport.saveAll(chapterModels);

                                        EventBus.getDefault().post(new CatalogInitOverEvent(3));

                                    }
                                }.start();
                                // Reset on the main thread right away, while the save thread may
                                // still be running, so the next catalog fetch starts at page 1.
                                page = 1;
                            }

                        }
                    } catch (Exception e) {
                        // On a parse or network-format failure, chapters already stored locally
                        // are enough to open the reader; otherwise the user sees an error toast.
                        Logger.e(TAG, "=获取目录=" + e);
                        ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId())
                                .order("chapter_num asc")
                                .find(ChapterModel.class);
                        if (c != null && c.size() > 0) {
                            NovelReadActivity.openBook(NovelInfoActivity.this, novelInfoModel.getNovel_id());
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                        closeLoadingDialog();
                    }
                } else if (id == NOVEL_DETAIL) {
                    Logger.e(TAG, "=小说详情=" + response);
                    // The same response body is parsed three times, once each for the novel
                    // details, the comment list and the similar books, and each part is applied
                    // only if its own error code is 200.
                    NovelInfoDefaultListInfoResponse novelInfoDefaults = new NovelInfoDefaultListInfoResponse();
                    novelInfoDefaults.parseResponse(response);
                    if (novelInfoDefaults.getErrorCode() == 200) {
                        novelInfoModel = (NovelInfoModel) novelInfoDefaults.getResult();
                        setNovelInfo(novelInfoModel);
                        // Clears the stored read source once details load, so it is added to at
                        // most one detail request.
                        UserReadOrRechargeStatisticsUtil.getInstance().sourceClear();
                    }

                    NovelInfoCommendDefaultListInfoResponse listInfoCommendDefault = new NovelInfoCommendDefaultListInfoResponse();
                    listInfoCommendDefault.parseResponse(response);
                    if (listInfoCommendDefault.getErrorCode() == 200) {
                        // Replaces the list reference, not its contents, so like clicks read
                        // positions from the newly loaded list.
                        novelInfoModelList = (List<NovelInfoModel>) listInfoCommendDefault.getResult();
                        if (novelInfoModelList.size() > 0) {
                            novelInfoCommentAdapter.setData(novelInfoModelList);
                            tv_data_null.setVisibility(View.GONE);
                            rl_all_comment.setVisibility(View.VISIBLE);
                        } else {
                            tv_data_null.setVisibility(View.VISIBLE);
                            rl_all_comment.setVisibility(View.GONE);
                        }
                        brs_scrollview.smoothScrollTo(0, 2);
                    }

                    NovelInfoSimilarDefaultListInfoResponse similarDefaultListInfo = new NovelInfoSimilarDefaultListInfoResponse();
                    similarDefaultListInfo.parseResponse(response);
                    if (similarDefaultListInfo.getErrorCode() == 200) {
                        similarModelList = (List<NovelInfoModel>) similarDefaultListInfo.getResult();
                        if (similarModelList.size() <= 0) {
                            rl_similar.setVisibility(View.GONE);
                            rv_similar.setVisibility(View.GONE);
                        } else {
                            rl_similar.setVisibility(View.VISIBLE);
                            rv_similar.setVisibility(View.VISIBLE);
                            similarAdapter.setData(similarModelList);
                        }
                    }
                    // The loading overlay is hidden whether or not any of the three parsers
                    // succeeded.
                    rl_buffering_show.setVisibility(View.GONE);
                } else if (id == ADD_EVALUATE_FABULOUS) {
                    Logger.e(TAG, "=点赞=" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            showToast("点赞成功！");
                            // infos is the comment captured when the like was tapped; on success
                            // it is marked liked and its count is raised locally, for example "12"
                            // becomes "13", without reloading the list.
                            if (infos != null) {
                                infos.setIsfabulous("1");
                                int num = Integer.parseInt(infos.getNumber_points()) + 1;
                                infos.setNumber_points(num + "");
                                novelInfoCommentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (id == ADD_BOOK_TO_RACK) {
                    Logger.e(TAG, "=添加到书架=" + response);
                    // The static model can be cleared by another instance's onDestroy, so a
                    // missing model is reported as a failed shelf add.
                    if (novelInfoModel == null) {
                        showToast("加入书架失败");
                        return;
                    }
                    // The response body is logged but not parsed; the local shelf state is updated
                    // here once the request returns without a transport error.
                    List<RackBookModel> models = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                    Logger.log("bg", "#登录查看书架#" + models);
                    if (models.size() > 0) {
                        // An existing record, for example one created by reading without shelving,
                        // is only flagged as shelved, and the update is skipped if it already is.
                        if (!models.get(0).isAddRack()) {
                            ContentValues values = new ContentValues();
                            values.put("isAddRack", "1");
                            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
                        }
                    } else {
                        // No local record yet, so a new shelved record starts unread at chapter 1
                        // with its book file path built from the novel name.
                        RackBookModel model = new RackBookModel();
                        model.setNovel_id(novelInfoModel.getNovel_id());
                        model.setNovel_nid(novelInfoModel.getNovel_nid());
                        model.setAddRack(true);
                        model.setReading_progress("未读");
                        model.setAddRackTime(System.currentTimeMillis());
                        model.setNowChapter(1);
                        model.setIsBeforRead(0l);
                        model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                        model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                        model.setReadBegin(0);
                        model.setAuthor_name(novelInfoModel.getAuthor_name());
                        model.setNovel_name(novelInfoModel.getNovel_name());
                        model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                        model.setCompany_type(novelInfoModel.getCompany_type());
                        model.setShare_url(novelInfoModel.getShare_url());
                        model.setProgress(novelInfoModel.getProgress());
                        model.setLength(novelInfoModel.getLength());
                        model.setNoveltype(novelInfoModel.getNoveltype());
                        model.setRead_url(novelInfoModel.getRead_url());
                        model.save();
                    }

                    tv_add.setText("已加书架");
                    showToast("已加入书架");
                    // Lets the shelf screen refresh with the new book.
                    EventBus.getDefault().post(new BookRackEvent(200));
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        Logger.e(TAG, "=获取小说类型为1=");
                    } else {
                        // Books whose type is not "1" start two requests at once: the buy-chapter
                        // list, whose response downloads chapter files, and the paged catalog
                        // fetch from now_page.
                        Logger.e(TAG, "=获取目录=http://api.novelapp.example/Novelinfo/getChapterLists");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("token", ((MyApplication) mApp).getToken());
                        map.put("novel_nid", novelInfoModel.getNovel_nid());
                        map.put("buy_type", String.valueOf(1));
                        map.put("company_type", novelInfoModel.getCompany_type());
                        startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
                        getBookCatalog(now_page);
                    }

                } else if (id == BUY_BOOK) {
                    Logger.e(TAG, "=购买章节=" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Each array item supplies a chapter download URL and its number in
                            // "num"; the number is both the file name and the integer chapter
                            // index passed to the downloader.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                Logger.e(TAG, "=购买=" + jsonArray.length() + "=章节=");
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String url = item.getString("chapter_download_url");
                                String name = item.getString("num");
                                // Per-item try, so one bad item, such as a non-numeric num, is
                                // reported without stopping the remaining downloads.
                                try {
                                    BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));
                                } catch (Exception e) {
                                    showToast("数据异常，请稍后再试");
                                    Logger.e(TAG, "=购买章节=" + e);
                                }
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                            Logger.e(TAG, "=购买章节=" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "=购买章节=" + e);
                        e.printStackTrace();
                    }
                    closeLoadingDialog();
                } else if (id == GET_CATALOG_LIST) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            total_page = json.getInt("total_page");
                            try {
                                chapterModels.addAll((Collection<ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Requests the next page until the last one; for total_page 2 the flow
                            // is page 1, then page 2, then the save step.
                            if (now_page < total_page) {
                                getBookCatalog(++now_page);
                            } else {
                                now_page = 1;
                                closeLoadingDialog();

                                if (novelInfoModel != null) {
                                    ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                                            novelInfoModel.getNovel_id(), UserTool.optUserId())
                                            .order("chapter_num asc").find(ChapterModel.class);
                                    // Chapters already stored for this user and book are kept, and
                                    // the newly collected list is not saved again.
                                    if (c != null && c.size() > 0) {
                                        openBook = true;
                                        return;
                                    } else {
                                        final String novel_id = novelInfoModel.getNovel_id();
                                        ThreadPoolProxy.POOL.executeTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                // openBook is false while the save runs on the pool
                                                // thread, so a read tap in that window shows the
                                                // wait toast instead of opening a half-saved
                                                // catalog.
                                                openBook = false;
                                                //保存数据库
                                                for (int i = 0; i < chapterModels.size(); i++) {
                                                    ChapterModel chapterModel = chapterModels.get(i);
                                                    chapterModel.setNovel_id(novel_id);
                                                    chapterModel.user_id = UserTool.optUserId();
                                                }
                                                DataSupport.saveAll(chapterModels);
                                                openBook = true;
                                            }
                                        });
                                    }
                                }

                            }
                        } else {
                            // On a non-200 code, reading is still allowed when chapters are
                            // already stored locally.
                            ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                                    novelInfoModel.getNovel_id(), UserTool.optUserId())
                                    .order("chapter_num asc").find(ChapterModel.class);
                            if (c != null && c.size() > 0) {
                                openBook = true;
                            }
                            showToast("目录数据获取异常！");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Closes the loading dialog for every failed request so a failed step does not
                // leave it open.
                showToast("数据返回异常，请稍后再试！");
                closeLoadingDialog();
            }
        };
    }


    /**
     * Starts one CHAPTER_URL catalog request; the response branch calls this again with the next
     * page until all pages are fetched.
     */
    private void getNovelCatalog(final int page) {
        Logger.e(TAG, "获取目录请求----------");

        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            closeLoadingDialog();
            showToast("网络不佳,请稍后再试");
            return;
        }

        // If novelInfoModel is null, building the map throws, the exception is caught, and no
        // request is sent.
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
    }

    /**
     * Starts one GET_CATALOG_LIST request for the given page; it returns early if the activity is
     * finishing or details have not loaded.
     */
    private void getBookCatalog(int page) {
        if (isFinishing()) {
            return;
        }
        if (novelInfoModel == null) {
            showToast("数据还在加载中");
            return;
        }
        HashMap<String, String> p = new HashMap<>();
        p.put("novel_nid", novelInfoModel.getNovel_nid());
        p.put("company_type", novelInfoModel.getCompany_type());
        p.put("novel_id", novelInfoModel.getNovel_id());
        p.put("page", String.valueOf(page));
        Logger.e(TAG, "=获取目录=http://api.novelapp.example/Novelinfo/getChapterLists");
        startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", p, GET_CATALOG_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after offline: repeats setup, refetches details and rebinds the listeners.
            case R.id.tv_link_network: //链接网络
                initData();
                getNetData();
                initFunction();
                break;
            case R.id.tv_novel_content: //小说内容
                if (novelInfoModel != null) {
                    // Toggles between collapsed and full height; the arrow rotates 0 to 180
                    // degrees on expand and back on collapse, over the same 350 ms as the height
                    // change.
                    isExpand = !isExpand;
                    tv_novel_content.clearAnimation();
                    final int startValue = tv_novel_content.getHeight();
                    final int endValue;
                    RotateAnimation rotateAnimation;
                    if (isExpand) {
                        // Full height is lineHeight times lineCount; for example a 40 px line
                        // height and 7 lines give 280 px, against 120 px when collapsed to 3
                        // lines.
                        endValue = tv_novel_content.getLineHeight() * tv_novel_content.getLineCount();
                        rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    } else {
                        endValue = tv_novel_content.getLineHeight() * maxDescripLine;
                        rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    final int durationMillis = 350;

                    rotateAnimation.setDuration(durationMillis);
                    rotateAnimation.setFillAfter(true);
                    expand_view.startAnimation(rotateAnimation);

                    final int finalDelta = endValue - startValue;
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // Interpolates the height each frame; expanding from 120 to 280 px,
                            // the delta is 160, so halfway through the height is 200 px.
                            tv_novel_content.setHeight((int) (startValue + finalDelta * interpolatedTime));
                        }
                    };
                    animation.setDuration(durationMillis);
                    tv_novel_content.startAnimation(animation);

                }
                break;

            case R.id.ll_catalog: //目录
                if (novelInfoModel != null) {
                    // Storage permission is needed first; if it must be requested, the catalog
                    // opens from onRequestPermissionsResult with OPEN_CATALOG instead.
                    if (permissionsValidation("android.permission.WRITE_EXTERNAL_STORAGE", OPEN_CATALOG)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("novelInfoModel", novelInfoModel);
                        launchActivity(CatalogActivity.class, bundle);
                    }
                }

                break;
            case R.id.tv_put_comment: //我要评论
                if (novelInfoModel != null) {
                    Bundle b = new Bundle();
                    b.putString("novelID", novelInfoModel.getNovel_id());
                    launchActivity(PutCommentActivity.class, b);
                }

                break;

            case R.id.tv_select_all_comment: //全部评论
                if (novelInfoModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("novelID", novelInfoModel.getNovel_id());
                    launchActivity(SelectAlllCommentActivity.class, bundle);
                }
                break;
            case R.id.tv_add: //加入书架
                if (novelInfoModel != null) {
                    if (permissionsValidation("android.permission.WRITE_EXTERNAL_STORAGE", ADD_RACK_PERMISSIONS)) {
                        // The button text serves as the shelved flag, set by setNovelInfo and by
                        // the shelf-add response.
                        if (!tv_add.getText().toString().equals("已加书架")) {
                            addTOBookRack(novelInfoModel);
                        } else {
                            showToast("已加书架！");
                        }
                    }
                }
                break;
            case R.id.tv_start_read: //开始阅读
                Logger.e(TAG, "#开始阅读#" + novelInfoModel);

                if (novelInfoModel == null) {
                    Tools.showToast("详情为空");
                    return;
                }
                if (permissionsValidation("android.permission.WRITE_EXTERNAL_STORAGE", NOW_READ_PERMISSIONS)) {
                    // openBook is false only while a catalog save is running; reading waits until
                    // it is done.
                    if (openBook) {
                        // Records where reading started: the open source plus "_detail", or
                        // "detail" alone when no source was given.
                        if (!Tools.isEmpty(openSource)) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource(openSource + "_detail", novel_id);
                        } else {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("detail", novel_id);
                        }
                        startRead(novelInfoModel);
                    } else {
                        showToast("请稍等,正在缓存书籍信息");
                    }
                }

                break;

            case R.id.tv_down_book:

                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不佳，请稍后再试");
                }

                if (novelInfoModel != null) {
                    // Books with discount code "0" cannot be downloaded.
                    if (novelInfoModel.getDiscount_type().equals("0")) {
                        showToast("限免书籍不可下载");
                        return;
                    }
                    if (permissionsValidation("android.permission.WRITE_EXTERNAL_STORAGE", NOW_DOWNLOAD_FILE)) {
                        // Length "1" opens the free-chapter download dialog and other lengths open
                        // the whole-book purchase dialog; both require login first.
                        if (novelInfoModel.getLength().equals("1")) {
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                Tools.showToast("请先登录");
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return;
                            }
                            FreeChapterDialog dialog = new FreeChapterDialog(this, novelInfoModel);
                            dialog.show();
                            Logger.e(TAG, "免费章节下载");
                        } else {
                            Logger.e(TAG, "全书购买");
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                Tools.showToast("请先登录");
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return;
                            }
                            AllBookBuyDialog dialog = new AllBookBuyDialog(this, novelInfoModel);
                            dialog.show();
                        }
                    }
                }
                break;
            // The share rows below exist only after the rl_share case has built shareDialog, and
            // they use the loaded novelInfoModel.
            case R.id.ll_wx:
                ThirdPartyUtil.shareWeChat(this, 1, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc());
                shareDialog.dismiss();
                break;
            case R.id.ll_friend:
                ThirdPartyUtil.shareWeChat(this, 2, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc());
                shareDialog.dismiss();
                break;
            case R.id.ll_qq:
                showToast("分享到QQ");
                ThirdPartyUtil.shareToQQ(this, novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc(), novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url());
                shareDialog.dismiss();
                break;
            case R.id.ll_wb:
                ThirdPartyUtil.testShareImage(this, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), 1);
                shareDialog.dismiss();
                break;
            case R.id.ll_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(novelInfoModel.getShare_url());
                showToast("复制成功");
                shareDialog.dismiss();
                break;
            case R.id.rl_share: //分享
                if (novelInfoModel == null) {
                    showToast("数据还在加载中");
                    break;
                }
                // A new bottom dialog is built on every tap, and its rows are routed back to this
                // same onClick.
                shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);

                ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);

                // The QQ and Weibo rows are hidden, so only the two WeChat rows and copy-link are
                // reachable.
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);

                ll_friend.setOnClickListener(this);
                ll_wx.setOnClickListener(this);
                ll_qq.setOnClickListener(this);
                ll_wb.setOnClickListener(this);
                ll_copy.setOnClickListener(this);

                Window shareWindow = shareDialog.getWindow();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and
                // hugs its content at the bottom.
                shareWindow.setLayout(-1, -2);
                shareWindow.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
                break;
        }
    }

    /**
     * Sets the title bar alpha to the share of the fade range scrolled; for example dy 127 over a
     * 254 px range gives 0.5 and alpha 127, and (1, 1) gives full opacity 255.
     */
    private void TitleAlphaChange(int dy, float mHeaderHeight_px) {
        float percent = Math.abs(dy) / Math.abs(mHeaderHeight_px);
        int alpha = (int) (percent * 255);
        rl_layout_title.getBackground().setAlpha(alpha);
    }

    /**
     * Opens the detail page for a numeric novel ID; fast repeat taps are rejected with a toast,
     * IDs with any non-digit character are ignored, and mContext must be an Activity for the
     * transition cast.
     */
    public static void launchNovelInfoActivity(Context mContext, String novelID) {
        if (NoFastClickUtils.isFastClick()) {
            Tools.showToast("请勿快速点击");
            Logger.e("bgs", "===>>请勿快速点击");
            return;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(novelID);
        if (isNum.matches()) {
            Intent intent = new Intent(mContext, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelID);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
    }

    /**
     * Same as the two-argument launcher, but also passes the source extra read by initData.
     */
    public static void launchNovelInfoActivity(Context mContext, String novelID, String source) {
        if (NoFastClickUtils.isFastClick()) {
            Tools.showToast("请勿快速点击");
            Logger.e("bgs", "===>>请勿快速点击");
            return;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(novelID);
        if (isNum.matches()) {
            Intent intent = new Intent(mContext, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelID);
            intent.putExtra("source", source);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
    }


    //点赞
    @Override
    public void onItemClickListner(View v, int position) {
        HashMap<String, String> map = new HashMap<>();
        infos = novelInfoModelList.get(position);
        map.put("evaluate_id", infos.getEvaluate_id());
        startHttp("post", Ports.BASE_URL + "Novelinfo/addEvaluateFabulous", map, ADD_EVALUATE_FABULOUS);

    }

    //加入书架
    private void addTOBookRack(NovelInfoModel novelInfoModel) {
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            addRackRack = true;
            HashMap<String, String> p = new HashMap<>();
            p.put("token", ((MyApplication) getApplication()).getToken());
            p.put("novel_id", novelInfoModel.getNovel_id());
            startHttp("post", Ports.BASE_URL + "Novelinfo/addBooksByNid", p, ADD_BOOK_TO_RACK);
        } else {
            showToast("当前网络不佳，请稍后再试");
        }
    }

    @Override
    public void onScroll(int scrollY) {

    }

    // 根据滑动距离改变标题栏的透明度和图标
    @Override
    public void onScroll(int oldy, int dy, boolean isUp) {
        float move_distance = head_height - title_height;
        if (!isUp && dy <= move_distance) { //向下
            rl_layout_title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TitleAlphaChange(dy, move_distance);
        } else if (!isUp && dy > move_distance) {
            TitleAlphaChange(1, 1);
            iv_back.setBackgroundResource(R.mipmap.ic_back);
            iv_share.setBackgroundResource(R.mipmap.ic_share_black);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
        } else if (isUp && dy > move_distance) {

        } else if (isUp && dy <= move_distance) {
            // Back within range while scrolling up: the bar fades by distance, and the icons and
            // title revert to their over-image look.
            TitleAlphaChange(dy, move_distance);
            iv_share.setBackgroundResource(R.mipmap.ic_share);
            iv_back.setBackgroundResource(R.mipmap.ic_return_baise);
            tv_title.setTextColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for one storage
        // permission; a denial shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == ADD_RACK_PERMISSIONS) {
                if (!tv_add.getText().toString().equals("已加书架")) {
                    addTOBookRack(novelInfoModel);
                }
            } else if (requestCode == NOW_READ_PERMISSIONS) {
                startRead(novelInfoModel);
            } else if (requestCode == NOW_DOWNLOAD_FILE) {
                FreeChapterDialog dialog = new FreeChapterDialog(this, novelInfoModel);
                dialog.show();
            } else if (requestCode == OPEN_CATALOG) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("novelInfoModel", novelInfoModel);
                launchActivity(CatalogActivity.class, bundle);
            }
        } else {
            // Permission Denied
            showPermissionDialog(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("", "");
        // 处理微博分享的回调
        MyApplication.mWeiboShareAPI.handleWeiboResponse(intent, NovelInfoActivity.this);
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Shows a toast for Weibo share codes 0, 1 and 2; any other code is ignored.
            switch (baseResp.errCode) {
                case 0:
                    Tools.showToast("success");
                    break;
                case 1:
                    Tools.showToast("cancel");
                    break;
                case 2:
                    Tools.showToast("Error Message: " + baseResp.errMsg);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        // Chapter 1 finishing is the signal the book can be opened; the reader opens only when no
        // read is marked active and the download did not come from a shelf add.
        if (novelInfoModel != null && event.getChapter() == 1) { //第一章下载完成
            //打开书籍
            closeLoadingDialog();
            if (!isRead) {
                if (!addRackRack) {
                    NovelReadActivity.openBook(NovelInfoActivity.this, openSource, novelInfoModel.getNovel_id());
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared model and blocks auto-opening, so a late download event cannot open
        // the reader for a closed page.
        novelInfoModel = null;
        addRackRack = true;
    }

    /**
     * Gate for starting to read; false only while the GET_CATALOG_LIST branch saves chapters on a
     * pool thread.
     */
    private boolean openBook = true;

    private void startRead(NovelInfoModel novelInfoModel) {
        Logger.e(TAG, "#开始阅读===========#");
        if (novelInfoModel == null) {
            return;
        }
        Logger.e(TAG, "#开始阅读#" + novelInfoModel);
        // The loading dialog is closed by the branches below or by the response handlers; onPause
        // also closes it when the next screen covers this one.
        showLoadingDialog();

        //判断是否是合作切文
        //判断书籍是否存在
        if (novelInfoModel.getNoveltype().equals("1")) { //为合作书籍需要
            //创建书籍对象
            RackBookModel model = new RackBookModel();
            model.setNovel_id(novelInfoModel.getNovel_id());
            model.setNovel_nid(novelInfoModel.getNovel_nid());
            model.setReading_progress("未读");
            model.setAddRackTime(System.currentTimeMillis());
            model.setNowChapter(1);
            model.setAddRack(false);
            model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
            model.setReadBegin(0);
            model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
            model.setAuthor_name(novelInfoModel.getAuthor_name());
            model.setNovel_name(novelInfoModel.getNovel_name());
            model.setNovel_litpic(novelInfoModel.getNovel_litpic());
            model.setCompany_type(novelInfoModel.getCompany_type());
            model.setProgress(novelInfoModel.getProgress());
            model.setLength(novelInfoModel.getLength());

            model.setRead_url(novelInfoModel.getRead_url());
            model.setNoveltype(novelInfoModel.getNoveltype());
            model.setShare_url(novelInfoModel.getShare_url());

            CooperationReadWebActivity.startWebActivity(this, model);

        } else {
            ContentValues v = new ContentValues();
            // Clears the chapter-update flag on this book's shelf records now that the user is
            // opening it.
            v.put("isChapterUpdate", "0");
            DataSupport.updateAll(RackBookModel.class, v, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());

            // Cleared so the DownloadOverEvent for chapter 1 that follows this read opens the
            // reader.
            addRackRack = false;
            List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);

            if (bookModels.size() > 0 && bookModels.get(0) != null) { //已有书籍记录
                ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId())
                        .order("chapter_num asc")
                        .find(ChapterModel.class);
                // Stored chapters open the reader at once; otherwise the CHAPTER_URL chain fetches
                // and saves the catalog, buys, downloads, and opens the book on the chapter 1
                // event.
                if (c != null && c.size() != 0) {  //是不是存在数据库里面
                    closeLoadingDialog();
                    NovelReadActivity.openBook(NovelInfoActivity.this, novelInfoModel.getNovel_id());
                } else {
                    getNovelCatalog(page);
                }
            } else if (FunctionHelperUtil.isNetworkAvailable(this)) {  //没有书籍记录
                RackBookModel model = new RackBookModel();
                model.setNovel_id(novelInfoModel.getNovel_id());
                model.setNovel_nid(novelInfoModel.getNovel_nid());
                model.setReading_progress("未读");
                model.setAddRackTime(System.currentTimeMillis());
                model.setNowChapter(1);
                model.setAddRack(false);
                model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                model.setReadBegin(0);
                model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                model.setAuthor_name(novelInfoModel.getAuthor_name());
                model.setNovel_name(novelInfoModel.getNovel_name());
                model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                model.setCompany_type(novelInfoModel.getCompany_type());
                model.setProgress(novelInfoModel.getProgress());
                model.setLength(novelInfoModel.getLength());

                model.setRead_url(novelInfoModel.getRead_url());
                model.setNoveltype(novelInfoModel.getNoveltype());
                model.setShare_url(novelInfoModel.getShare_url());
                model.save();
                getNovelCatalog(page);
            } else {
                showToast("当前网络状况不佳，请稍后再试");
                closeLoadingDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are refetched on each resume, so shelf state, comments and the shared model
        // reflect changes made on other screens.
        MobclickAgent.onResume(this);
        isRead = false;
        addRackRack = true;
        getNetData();
        // 小说阅读完成后弹出
        SharedPreferences setting = getSharedPreferences("userInfo", 0);
        boolean isShow = setting.getBoolean("is_sho_read_over_alert", true);
        if (isShow && NovelReadActivity.isOpenAlertDialog) {
            ReadOverAlertDialog readOverAlertDialog = new ReadOverAlertDialog(this);
            readOverAlertDialog.show();
            NovelReadActivity.isOpenAlertDialog = false;
            setting.edit().putBoolean("is_sho_read_over_alert", false).commit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        closeLoadingDialog();
    }

    /**
     * Sticky, so a login that happened before this page registered is still received; a successful
     * login refetches details with the new user state.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtils.Events event) {
        if (event.cmd == Keys.KEY_CMD_LOGIN_SUCCESS) {
            try {
                http();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests novel details by ID as a GET; the stored read source is added when present, and any
     * failure reading it is ignored so the request still goes out.
     */
    private void http() {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("novel_id", novel_id);
        HashMap<String, String> map = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        try {
            if (!TextUtils.isEmpty(map.get("source"))) {
                map1.put("source", map.get("source"));
            }
        } catch (Exception e) {

        }
        startHttp("get", Ports.BASE_URL + "Novelinfo/getNoveldetailByNid", map1, NOVEL_DETAIL);
        Logger.e(TAG, "#登录刷新#");
    }
}
