/*
 * Shows today's free books as a vertical stack of cards and starts reading one, fetching and
 * buying its chapters when none are stored locally. initData receives the book list as a
 * serialized intent extra and registers for event bus events, and initFunction builds one card
 * view per book. Tapping read stores the book in novelInfoModel, checks storage permission and
 * calls startRead. startRead opens a web reader or the stored chapters, or it pages through the
 * chapter list with getNovelCatalog. After the last page the chapters are saved on a background
 * thread, and a CatalogInitOverEvent(6) sends a buy request. The buy response starts the chapter
 * downloads, and a DownloadOverEvent for chapter 1 opens the reader.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.FlippableStackView;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.StackPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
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

public class TodayFreeActivity extends BaseActivity {

    private FlippableStackView fsv_stack_view;
    private ImageView img_close;
    /**
     * Card views built in advance, one per book in list order; the pager adapter hands these same
     * instances to the stack and never creates new ones.
     */
    private List<View> views = new ArrayList<>();
    private BookRackTodayFreeChargeModel todayFreeChargeModel;

    private TextView tv_day;
    private TextView tv_moon;
    /**
     * Book chosen by the last read tap; the event handlers, the callbacks and the permission
     * result all read it, and onDestroy sets it to null so a late DownloadOverEvent does nothing.
     */
    private NovelInfoModel novelInfoModel;
    /**
     * Collects chapters across catalog pages and is cleared when page 1 arrives.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * Request id that routes chapter-list responses in the callback.
     */
    public final int CHAPTER_URL = 12934;

    /**
     * Request id that routes buy responses in the callback.
     */
    public static final int BUY_BOOK = 7009;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_today_free);
    }

    @Override
    public void initData() {
        // onDestroy unregisters to balance this. Without this call neither subscriber method would
        // receive events.
        EventBus.getDefault().register(this);
        // Null if the extra is missing; initFunction checks for that and then only shows a toast.
        todayFreeChargeModel = (BookRackTodayFreeChargeModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public void initView() {
        fsv_stack_view = (FlippableStackView) findViewById(R.id.fsv_stack_view);
        img_close = (ImageView) findViewById(R.id.img_close);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_moon = (TextView) findViewById(R.id.tv_moon);


    }

    @Override
    public void initFunction() {
        if (todayFreeChargeModel == null) {
            showToast("数据异常，请稍后再试");
        } else {
            // Sets the statistics source before any book on this screen is used.
            UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1");
            // The stack size equals the number of books, which matches the number of views added
            // below.
            fsv_stack_view.initStack(todayFreeChargeModel.getLists().size(), StackPageTransformer.Orientation.VERTICAL);
            img_close.setOnClickListener(this);

            // Multiplies seconds by 1000 to get milliseconds for the formatters, so 86400 becomes
            // 86400000. Both formats use the device's default time zone.
            long t = todayFreeChargeModel.getDate_today() * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String day = sdf.format(t);
            tv_day.setText(day + ". ");
            SimpleDateFormat s = new SimpleDateFormat("MM");
            String moon = s.format(t);
            // Maps the two-digit month to a Chinese month name; any other string leaves the text
            // unchanged.
            switch (moon) {
                case "01":
                    tv_moon.setText("一月");
                    break;

                case "02":
                    tv_moon.setText("二月");
                    break;

                case "03":
                    tv_moon.setText("三月");
                    break;

                case "04":
                    tv_moon.setText("四月");
                    break;

                case "05":
                    tv_moon.setText("五月");
                    break;

                case "06":
                    tv_moon.setText("六月");
                    break;

                case "07":
                    tv_moon.setText("七月");
                    break;

                case "08":
                    tv_moon.setText("八月");
                    break;

                case "09":
                    tv_moon.setText("九月");
                    break;

                case "10":
                    tv_moon.setText("十月");
                    break;

                case "11":
                    tv_moon.setText("十一月");
                    break;

                case "12":
                    tv_moon.setText("十二月");
                    break;

            }

            for (int i = 0; i < todayFreeChargeModel.getLists().size(); i++) {
                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent because the pager adapter attaches the view later.
                View view = inflater.inflate(R.layout.layout_today_free_item, null);

                // Final so that both click listeners below capture this loop pass's book.
                final NovelInfoModel bookListModel = todayFreeChargeModel.getLists().get(i);

                ImageView iv_book_img = (ImageView) view.findViewById(R.id.iv_book_img);

                TextView tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);

                TextView tv_author_name = (TextView) view.findViewById(R.id.tv_author_name);

                TextView tv_book_detail = (TextView) view.findViewById(R.id.tv_book_detail);

                TextView tv_read = (TextView) view.findViewById(R.id.tv_read);

                GlideHelperUtil.initBookConverImage(this, todayFreeChargeModel.getLists().get(i).getNovel_litpic(), iv_book_img);

                tv_book_name.setText(bookListModel.getNovel_name());

                tv_author_name.setText(bookListModel.getAuthor_name());

                tv_book_detail.setText(bookListModel.getNovel_desc());

                tv_read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Kept in the field because the permission callback and later events need
                        // the book after this listener returns.
                        novelInfoModel = bookListModel;
                        // When the check fails, startRead is not called here.
                        // onRequestPermissionsResult calls it with the stored book if a grant
                        // arrives.
                        if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
                            startRead(novelInfoModel);
                        }
                    }
                });


                iv_book_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the book id with the source before the detail screen opens.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1",bookListModel.getNovel_id());
                        NovelInfoActivity.launchNovelInfoActivity(TodayFreeActivity.this, bookListModel.getNovel_id());
                    }
                });

                views.add(view);
            }



            // Serves the views built in advance. instantiateItem attaches the view for a position
            // and returns that view as its key, isViewFromObject compares by identity, and
            // destroyItem detaches the view, so views are reused and never rebuilt.
            PagerAdapter mPagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((FlippableStackView) container).removeView(views.get(position));
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    ((FlippableStackView) container).addView(views.get(position));
                    return views.get(position);
                }
            };

            fsv_stack_view.setAdapter(mPagerAdapter);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        // Null before any read tap and after onDestroy, so events that arrive then are ignored.
        if (novelInfoModel != null) {
            // Opens the reader as soon as the event reports chapter 1; events for other chapters
            // are ignored.
            if (event.getChapter() == 1) {
                closeLoadingDialog();
                NovelReadActivity.openBook(this, novelInfoModel.getNovel_id());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CatalogInitOverEvent event) {
        // This class posts type 6 after saving the catalog, so the buy request follows that save.
        // The event is posted from a worker thread and handled here on the main thread.
        if (event.getType() == 6) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", novelInfoModel.getNovel_nid());
            map.put("buy_type", String.valueOf(1));
            map.put("company_type", novelInfoModel.getCompany_type());
            startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering so that an event delivered in between is ignored by the
        // null checks.
        novelInfoModel = null;
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Responses are routed by request id; other ids get only the base handling.
                if (id == BUY_BOOK) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // The dialog stays up while chapters download and closes when the
                            // chapter 1 download event arrives.
                            showLoadingDialog();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String num = j.getString("num");
                                try {
                                    // num is passed both as a string and parsed to an int. A
                                    // non-numeric value or a failing download is swallowed here,
                                    // so the remaining chapters still start.
                                    BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                                } catch (Exception e) {

                                }
                            }

                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (id == CHAPTER_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int total_page = json.getInt("total_page");
                            // A first page starts a fresh catalog and drops chapters left over
                            // from an earlier book or attempt.
                            if (page == 1) {
                                chapterModels.clear();
                            }
                            chapterModels.addAll((Collection<ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));

                            // Pages are requested one after another. With total_page 3, pages 1
                            // and 2 each request the next page, and page 3 falls through to the
                            // save.
                            if (page < total_page) {
                                ++page;
                                getNovelCatalog(page);
                            } else {
                                // The list is copied and the id read now, so the worker thread
                                // uses a snapshot even if the field or the list changes on the
                                // main thread.
                                final ArrayList<ChapterModel> catalog = new ArrayList<>(chapterModels);
                                final String novelId = novelInfoModel.getNovel_id();
                                // Database writes run off the main thread. The completion event is
                                // posted from this thread and delivered on the main thread because
                                // of the subscriber's thread mode.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        for (int i = 0; i < catalog.size(); i++) {
                                            ChapterModel chapterModel = catalog.get(i);
                                            // Tags each chapter with the book id so that later
                                            // queries by novel_id find it.
                                            chapterModel.setNovel_id(novelId);
                                            chapterModel.save();
                                        }

                                        EventBus.getDefault().post(new CatalogInitOverEvent(6));
                                    }
                                }.start();
                                // Resets the shared counter so the next catalog load starts at
                                // page 1; this runs while the save thread may still be working.
                                page = 1;
                            }
                        }


                    } catch (Exception e) {
                        //目录获取失败时，若本地已有章节则直接进入阅读
                        ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                        // The catch also covers cast failures, so any failed catalog page ends up
                        // here. Stored chapters are read in ascending chapter_num order.
                        if (c != null && c.size() > 0) {
                            NovelReadActivity.openBook(TodayFreeActivity.this, novelInfoModel.getNovel_id());
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                        // The dialog closes in both outcomes.
                        closeLoadingDialog();
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Closes the dialog after any failed request, whichever request id failed.
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Every click routed here closes the screen, and only the close image registers this
        // listener.
        ActivityTaskManager.getInstance().finisActivity(this);
    }

    private void startRead(final NovelInfoModel novelInfoModel) {
        if (novelInfoModel != null) {
            showLoadingDialog();
            // Type 1 books open in a web reader with a rack record built in memory and never
            // saved. Any other type goes through local chapters.
            if (novelInfoModel.getNoveltype().equals("1")) {
                RackBookModel model = new RackBookModel();
                model.setNovel_id(novelInfoModel.getNovel_id());
                model.setNovel_nid(novelInfoModel.getNovel_nid());
                model.setReading_progress("未读");
                model.setAddRackTime(System.currentTimeMillis());
                model.setNowChapter(1);
                model.setAddRack(false);
                // chapter_rid must parse as an integer or this throws.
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

                UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1",novelInfoModel.getNovel_id());

                ContentValues values = new ContentValues();
                values.put("isChapterUpdate", "0");
                // Clears the chapter-update flag on this user's rack record for the book before
                // opening it.
                DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
                List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                // An existing rack record means the book was opened before. Stored chapters then
                // let it open with no request.
                if (bookModels.size() > 0 && bookModels.get(0) != null) {
                    ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                    if (c != null && c.size() != 0) {
                        NovelReadActivity.openBook(this, novelInfoModel.getNovel_id());
                        closeLoadingDialog();
                    } else {
                        // No stored chapters, so the catalog is fetched starting from the current
                        // page counter.
                        getNovelCatalog(page);
                    }
                } else {
                    // First open: the rack record is saved only when the network is available, and
                    // then the catalog is fetched. Offline, nothing is saved.
                    if (FunctionHelperUtil.isNetworkAvailable(this)) {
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
                        model.setShare_url(novelInfoModel.getShare_url());
                        model.save();
                        getNovelCatalog(page);
                    } else {
                        showToast("当前网络状况不佳，请稍后再试");
                        closeLoadingDialog();
                    }
                }
            }

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getNovelCatalog(int page) {

        // Checked here as well because the callback requests catalog pages after the first.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            closeLoadingDialog();
            showToast("网络不佳,请稍后再试");
        } else {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", novelInfoModel.getNovel_nid());
                map.put("company_type", novelInfoModel.getCompany_type());
                map.put("novel_id", novelInfoModel.getNovel_id());
                // Uses the parameter, which shadows the page field; every caller passes the
                // field's value.
                map.put("page", String.valueOf(page));
                startHttp("post", Ports.BASE_URL + "Novelinfo/getChapterLists", map, CHAPTER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant resumes reading with the book stored by
        // the tap; otherwise a permission dialog is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRead(novelInfoModel);
        } else {
            showPermissionDialog(false);
        }
    }
}
