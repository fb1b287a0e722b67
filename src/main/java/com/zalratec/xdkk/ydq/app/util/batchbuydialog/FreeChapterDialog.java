/*
 * Shows a dialog that lets the user choose free chapters, the whole book or a custom range for one
 * book, then buys and downloads that choice. initData sends request 4001, and one shared callback
 * parses its reply into the four purchase models and fills the price and balance views.
 * FreeChapter and allChapter redraw those views and set the text of tv_down, which onClick then
 * reads to decide between buying and opening the recharge page. The two download methods save a
 * shelf record on a pool thread and send request 1007 or 4002. Those replies hand chapter URLs to
 * NovelDownloadUtil and close the dialog after a fixed delay. The book is a RackBookModel or a
 * NovelInfoModel: initData tells them apart by a failed cast, and the download paths by
 * NovelInfoActivity.isRead.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import com.base.url.Ports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.log.Logger;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.novelreadview.download.NovelDownloadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 无需付费章节
 */

public class FreeChapterDialog extends BatchBuyDialog {
    private TextView tv_chapter_size_title, tv_all_chapter, tv_no_money_chapter, tv_custom_chapter;
    private TextView tv_refresh, tv_no_money_count, tv_cope_with,tv_balance, tv_discount, tv_pay_chapter, tv_pay_chapter_count, tv_actual, tv_down;
    /**
     * Both are reassigned on each successful 4002 or 1007 reply, and the task cancels its own
     * timer when it runs, so each Timer carries a single one-shot job.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Book status copied from the model in initData; "1" marks a finished book, which routes the
     * whole-book choice to the one-click full purchase.
     */
    private String progress;
    /**
     * Set true by FreeChapter and by the custom-chapter click, false by the whole-book click;
     * while true, the download button always sends buy_type "1" without chapter_after_num.
     */
    public boolean isFree = false;

    /**
     * Besides going to the superclass, the book is written to the static BatchBuyDialog.bookModel,
     * so it is shared by every instance of that class and overwritten by each new dialog.
     */
    public FreeChapterDialog(@NonNull Context context, Object bookModel) {
        super(context, bookModel);
        BatchBuyDialog.bookModel = bookModel;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_no_money);
    }

    @Override
    public void initData() {
        //获取所需信息
        HashMap<String, String> params = new HashMap<>();
        // The shelf model is tried first, and a ClassCastException falls through to
        // NovelInfoModel. If neither cast works, the error is logged and the dialog dismissed, but
        // the request below is still sent with whatever params were filled.
        try {
            progress = ((RackBookModel) bookModel).getProgress();
            params.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
            params.put("company_type", ((RackBookModel) bookModel).getCompany_type());
        } catch (ClassCastException e) {
            try {
                progress = ((NovelInfoModel) bookModel).getProgress();
                params.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                params.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
            } catch (Exception ee) {
                Logger.e(TAG, ee + "");
                e.printStackTrace();
                dismiss ();
            }
        }
        /**
         * 获取所需信息
         */
        startHttp("get", Ports.BASE_URL + "Buychapter/getBuyChapterMoneyInfo", params, 4001);
    }

    @Override
    public void initView() {
        tv_chapter_size_title = findViewById(R.id.tv_chapter_size_title);
        tv_all_chapter = findViewById(R.id.tv_all_chapter);
        tv_no_money_chapter = findViewById(R.id.tv_no_money_chapter);
        tv_custom_chapter = findViewById(R.id.tv_custom_chapter);
        tv_no_money_count = findViewById(R.id.tv_no_money_count);
        tv_cope_with = findViewById(R.id.tv_cope_with);
        tv_balance = findViewById(R.id.tv_balance);
        tv_discount = findViewById(R.id.tv_discount);
        tv_pay_chapter = findViewById(R.id.tv_pay_chapter);
        tv_pay_chapter_count = findViewById(R.id.tv_pay_chapter_count);
        tv_actual = findViewById(R.id.tv_actual);
        tv_down = findViewById(R.id.tv_down);
        tv_refresh = findViewById(R.id.tv_refresh);
    }

    /**
     * The discount, paid-chapter and final-price views start hidden. allChapter shows them for the
     * whole-book choice and FreeChapter hides them again. A finished book gets a different label
     * on the whole-book option.
     */
    @Override
    public void initFunction() {
        /**
         * 隐藏全部信息
         */
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        tv_no_money_chapter.setOnClickListener(this);
        tv_custom_chapter.setOnClickListener(this);
        tv_all_chapter.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        if (!TextUtils.isEmpty(progress)) {
            if (progress.equals("1")) {//完本
                tv_all_chapter.setText(mContext.getString(R.string.all_book_buy));
            }
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves all three requests of this dialog, told apart by the id given to
        // startHttp: 4001 is price info, 4002 is the chapter purchase download and 1007 is the
        // one-click whole-book download.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (id == 4001) {
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // If all_gratis is missing, getJSONArray throws JSONException, which
                            // lands in the catch below and dismisses the dialog.
                            JSONArray jsonArray = json.getJSONArray("all_gratis");
                            //返回字段不一样 需要单独解析
                            if (jsonArray.length() > 0) {
                                // A non-empty all_gratis gives bare values without the 章 or 书币
                                // suffix, and only its first element is read. In this branch the
                                // four purchase models are not parsed and no option is
                                // preselected, so the models keep whatever they held before.
                                String chapter_gratis_num = jsonArray.getJSONObject(0).getString("chapter_gratis_num");
                                String should_beans_coin = jsonArray.getJSONObject(0).getString("should_beans_coin");
                                String beans_coin = jsonArray.getJSONObject(0).getString("beans_coin");
                                tv_no_money_count.setText(chapter_gratis_num);
                                tv_cope_with.setText(should_beans_coin);
                                tv_balance.setText(beans_coin);
                            } else {
                                //解析免费模型章节数据
                                chapterGratisInfoModel = (ChapterGratisInfoModel) BaseJson.parserObject(ChapterGratisInfoModel.class, json.getJSONObject("chapter_gratis_info").toString());
                                //解析自定义章节数据
                                chapterCustomInfoModels = (List<ChapterCustomInfoModel>) BaseJson.parserArray(ChapterCustomInfoModel.class, json.getJSONArray("chapter_custom_info").toString());
                                //解析整本购买类型模型章节数据
                                chapterWholeInfoModel = (ChapterWholeInfoModel) BaseJson.parserObject(ChapterWholeInfoModel.class, json.getJSONObject("chapter_whole_info").toString());
                                //解析一键购买全本类型模型章节数据
                                allBookInfoModel = (AllBookInfoModel) BaseJson.parserObject(AllBookInfoModel.class, json.getJSONObject("chapter_all_buy").toString());
                                // The models parsed above are the ones FreeChapter, allChapter and
                                // onClick read later. The balance is beans_coin plus give_coin, so
                                // 120 and 30 show as 150书币. A non-numeric value throws
                                // NumberFormatException, which the JSONException catch does not
                                // handle.
                                tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num() + "章");
                                tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin() + "书币");
                                tv_balance.setText((Integer.parseInt(chapterGratisInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin())) + "书币");
                                //判断书籍章节状态
                                if (progress.equals("1")) {
                                    //完本
                                    downBookFrameState(tv_all_chapter);
                                    // For a finished book the whole-book figures are filled at
                                    // once. For an unfinished book only the free option is
                                    // highlighted, and FreeChapter is not called, so isFree and
                                    // the text of tv_down keep their earlier values.
                                    allChapter();
                                } else {
                                    //未完本
                                    downBookFrameState(tv_no_money_chapter);
                                }
                            }
                            closeLoadingDialog();
                        } else {
                            // Any code other than 200 shows the server message and closes the
                            // whole dialog.
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                            dismiss ();
                        }
                        // This runs for both outcomes. If msg is absent, getString throws and the
                        // catch below dismisses the dialog, even after a successful fill.
                        Logger.e(TAG, jsonObject + "=获取所需全部信息=" + jsonObject.getString("msg"));
                    } else if (id == 4002) {
                        //购买章节下载
                        Logger.e(TAG, "=立即下载=" + jsonObject.getString("msg"));
                        // Each data item gives a download URL and its num, kept at the same index
                        // in urls and names. startDownload receives both lists together with the
                        // book name.
                        List<String> urls = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String url = item.getString("chapter_download_url");
                                String name = item.getString("num");
                                urls.add(url);
                                names.add(name);
                            }
                            // The book type is chosen here by NovelInfoActivity.isRead, not by the
                            // cast test used in initData. If the flag and the object disagree, the
                            // cast throws ClassCastException, which the JSONException catch does
                            // not handle.
                            if (NovelInfoActivity.isRead) {
                                NovelDownloadUtil.getInstance(mContext).startDownload(urls,names,((RackBookModel) bookModel).getNovel_name());
                            }else{
                                NovelDownloadUtil.getInstance(mContext).startDownload(urls,names,((NovelInfoModel) bookModel).getNovel_name());
                            }
                            // The task fires once, 4000 ms after scheduling, which happens right
                            // after startDownload returns; nothing here waits on the download
                            // itself. The task runs on the Timer thread, so the toast, dismiss and
                            // catalog refresh are moved to the UI thread through the context,
                            // which must be an Activity.
                            task = new TimerTask() {
                                public void run() {
                                    // Cancelling inside the task ends the Timer thread after this
                                    // single run.
                                    timer.cancel();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            closeLoadingDialog();
                                            dismiss ();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            timer = new Timer();
                            timer.schedule(task, 4000);
                            // Posted at once, before the timer fires, to EventBus subscribers of
                            // UserInfoModel.
                            EventBus.getDefault().post(new UserInfoModel());
                        }else {
                            // On failure only the loading dialog closes; the purchase dialog stays
                            // open so the user can choose again.
                            Logger.e(TAG,"===========>>>="+jsonObject.getString("msg"));
                            closeLoadingDialog();
                            Tools.showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == 1007) {
                        //一键购买全本类型下载
                        if (jsonObject.getInt("code") == 200) {
                            // Handled the same way as 4002, but for the BuyEntirely reply and with
                            // a 3000 ms delay. Unlike 4001, a non-200 code here leaves the dialog
                            // open.
                            List<String> urls = new ArrayList<>();
                            List<String> names = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String url = item.getString("chapter_download_url");
                                String name = item.getString("num");
                                urls.add(url);
                                names.add(name);
                            }
                            if (NovelInfoActivity.isRead) {
                                NovelDownloadUtil.getInstance(mContext).startDownload(urls,names,((RackBookModel) bookModel).getNovel_name());
                            } else{
                                NovelDownloadUtil.getInstance(mContext).startDownload(urls,names,((NovelInfoModel) bookModel).getNovel_name());
                            }
                            task = new TimerTask() {
                                public void run() {
                                    timer.cancel();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            closeLoadingDialog();
                                            dismiss ();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            timer = new Timer();
                            timer.schedule(task, 3000);
                            EventBus.getDefault().post(new UserInfoModel());
                        } else {
                            closeLoadingDialog();
                            Tools.showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException from any of the three ids shows a generic error and closes
                    // the dialog.
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    closeLoadingDialog();
                    dismiss ();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or HTTP failures close only the loading dialog. The purchase dialog
                // stays open, so tv_refresh can send request 4001 again.
                super.onError(call, e, id);
                closeLoadingDialog();
                showToast("数据获取异常，请稍后再试");
            }
        };
    }

    /**
     * 更改选中
     */
    private void downBookFrameState(TextView view) {
        // Only the free and whole-book options carry a selected state. tv_custom_chapter is never
        // selected here because choosing it closes this dialog. The selected state of
        // tv_all_chapter is read later by the download button.
        tv_no_money_chapter.setSelected(false);
        tv_all_chapter.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_chapter:
                // Clearing isFree makes the download button look at progress and the selected
                // option instead.
                isFree = false;
                downBookFrameState(tv_all_chapter);
                allChapter();
                break;
            case R.id.tv_no_money_chapter:
                downBookFrameState(tv_no_money_chapter);
                // FreeChapter itself sets isFree to true and resets the download button text.
                FreeChapter();
                break;
            case R.id.tv_custom_chapter:
                // This instance is dismissed and CustomChapterDialog takes over the choice of
                // range.
                isFree = true;
                dismiss ();
                CustomChapterDialog customChapterDialog = new CustomChapterDialog(mContext);
                customChapterDialog.show();
                break;
            case R.id.tv_refresh:
                // Sends request 4001 again. The views and the preselected option are redrawn only
                // when its reply arrives.
                initData();
                break;
            case R.id.tv_down:
                // The button text doubles as state. FreeChapter and allChapter set it to "立即下载" or
                // to the low-balance message, and any other text opens the recharge page. Example
                // for an unfinished book with isFree false: whole book selected sends buy_type "2"
                // with chapter_after_num, free option selected sends buy_type "1".
                if (tv_down.getText().toString().equals("立即下载")) {
                    if (isFree) {
                        //只下载免费及自定义后的章节
                        nowDownloadFile("1", null);
                    } else {
                        //全本下载类型
                        if (progress.equals("1")) {
                            //下载完本章节
                            nowDownloadOverBookFile();
                        } else {
                            if (tv_all_chapter.isSelected()) {
                                //下载全本
                                nowDownloadFile("2", chapterWholeInfoModel.getChapter_after_num());
                            } else {
                                //下载免费及自定义后的章节
                                nowDownloadFile("1", null);
                            }
                        }
                    }
                } else {
                    //跳转充值页面
                    WebActivity.startWebActivity(mContext,"http://webh5.reader.example/ios_pay.html",mContext.getString(R.string.buy_bean_coins));
                    // The dialog closes after the recharge page is started.
                    dismiss ();
                }
                break;
        }
    }

    /**
     * Switches the views back to the free-chapter figures from chapterGratisInfoModel, as parsed
     * by the last full 4001 reply.
     */
    private void FreeChapter() {
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        // setFlags(0) clears the strike-through that allChapter puts on the payable price, along
        // with every other paint flag.
        tv_cope_with.getPaint().setFlags(0);
        tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num() + "章");
        tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin() + "书币");
        tv_balance.setText((Integer.parseInt(chapterGratisInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin())) + "书币");
        // No balance check is made here, so the download button is always offered for free
        // chapters.
        tv_down.setText("立即下载");
        isFree = true;
    }

    /**
     * Fills the price views for the whole-book choice and decides whether the button can buy. A
     * finished book uses allBookInfoModel and an unfinished one uses chapterWholeInfoModel. In
     * both cases the button shows the low-balance text when beans_coin plus give_coin is below
     * present_price.
     */
    private void allChapter() {
        if (progress.equals("1")) {
            tv_discount.setVisibility(View.INVISIBLE);
            tv_pay_chapter.setVisibility(View.GONE);
            tv_pay_chapter_count.setVisibility(View.GONE);
            tv_chapter_size_title.setText(mContext.getString(R.string.all_book_chapter));
            tv_cope_with.setText(allBookInfoModel.getShould_beans_coin() + "书币");
            tv_balance.setText((Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin())) + "书币");
            tv_no_money_count.setText(allBookInfoModel.getChapter_gratis_num() + "章");
            // Example: beans 40 plus give 15 makes 55. With a present_price of 60, 55 < 60, so
            // tv_down shows the recharge text and a click opens the payment page.
            int totalCoin = Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin());
            tv_actual.setVisibility(View.VISIBLE);
            tv_actual.setText(allBookInfoModel.getPresent_price() + "书币");
            Logger.e(TAG, "allBookInfoModel:" + allBookInfoModel);
            if (totalCoin < Integer.parseInt(allBookInfoModel.getPresent_price())) {
                tv_down.setText("余额不足，请及时充值！");
            } else {
                tv_down.setText("立即下载");
            }
            // The strike-through on the payable price is applied whether or not it differs from
            // present_price.
            tv_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The prices are compared as strings. When they match, the final price is hidden and
            // any strike-through set earlier stays until FreeChapter clears it.
            if (chapterWholeInfoModel.getShould_beans_coin().equals(chapterWholeInfoModel.getPresent_price())) {
                tv_actual.setVisibility(View.GONE);
            } else {
                tv_actual.setVisibility(View.VISIBLE);
                tv_actual.setText(chapterWholeInfoModel.getPresent_price() + "书币");
                tv_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            tv_pay_chapter.setVisibility(View.VISIBLE);
            tv_pay_chapter_count.setVisibility(View.VISIBLE);
            // A discount of "10" means full price and hides the label; a value such as "8" shows
            // 全书下载8折.
            if (chapterWholeInfoModel.getBuy_discount().equals("10")) {
                tv_discount.setVisibility(View.INVISIBLE);
            } else {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("全书下载" + chapterWholeInfoModel.getBuy_discount() + "折");
            }
            tv_cope_with.setText(chapterWholeInfoModel.getShould_beans_coin() + "书币");
            tv_pay_chapter_count.setText(chapterWholeInfoModel.getChapter_pay_num() + "章");
            tv_no_money_count.setText(chapterWholeInfoModel.getChapter_gratis_num() + "章");
            // The shown balance adds give_coin from chapterGratisInfoModel, while the check below
            // uses give_coin from chapterWholeInfoModel.
            tv_balance.setText((Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin())) + "书币");
            int totalCoin = Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterWholeInfoModel.getGive_coin());
            if (totalCoin < Integer.parseInt(chapterWholeInfoModel.getPresent_price())) {
                tv_down.setText("余额不足，请及时充值！");
            } else {
                tv_down.setText("立即下载");
            }
        }
    }

    /**
     * 下载完本文件
     */
    private void nowDownloadOverBookFile() {
        // The LitePal query and save run on the thread pool. The network check, the loading dialog
        // and the request are also started from that pool thread.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                    showLoadingDialog();
                    //添加到数据库
                    RackBookModel model = new RackBookModel();
                    if (NovelInfoActivity.isRead) {
                        // A shelf row is created only when none exists for this novel_id and the
                        // current user, so repeated purchases do not add duplicates. A new row
                        // starts unread at chapter 1 and offset 0, is not on the shelf, and has
                        // its book path built from READER_PATH and the novel name.
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((RackBookModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                            model.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid(((RackBookModel) bookModel).getRid());
                            model.setReadBegin(0);
                            model.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());
                            model.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                            model.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                            model.setShare_url(((RackBookModel) bookModel).getShare_url());
                            model.setLength(((RackBookModel) bookModel).getLength());
                            model.setProgress(((RackBookModel) bookModel).getProgress());
                            model.save();
                        }
                    } else {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((NovelInfoModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                            model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            // NovelInfoModel holds the rid as a string, parsed here. A non-numeric
                            // value throws NumberFormatException on the pool thread.
                            model.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                            model.setReadBegin(0);
                            model.setBookPath(BookFileDownload.READER_PATH + ((NovelInfoModel) bookModel).getNovel_name());
                            model.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                            model.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                            model.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                            model.setLength(((NovelInfoModel) bookModel).getLength());
                            model.setProgress(((NovelInfoModel) bookModel).getProgress());
                            model.save();
                        }
                    }
                    // BuyEntirely is sent only novel_id; unlike nowDownloadFile, no token,
                    // buy_type or company_type is added.
                    HashMap<String, String> map = new HashMap<>();
                    if (NovelInfoActivity.isRead) {
                        map.put("novel_id", ((RackBookModel) bookModel).getNovel_id());
                    } else {
                        map.put("novel_id", ((NovelInfoModel) bookModel).getNovel_id());
                    }
                    // Static flag on NovelInfoActivity, cleared before the purchase request goes
                    // out.
                    NovelInfoActivity.addRackRack = false;
                    //一键购买全本类型下载
                    startHttp("post", Ports.BASE_URL + "Buychapter/BuyEntirely ", map, 1007);
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });

    }

    /**
     * 下载文件
     */
    private void nowDownloadFile(final String buy_type, final String chapter_after_num) {
        // Same shelf-record step as nowDownloadOverBookFile, except that length and progress are
        // not copied, followed by purchase request 4002. onClick passes buy_type "1" for free and
        // custom chapters and "2" with chapter_after_num for the whole book.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                    showLoadingDialog();
                    //添加到数据库
                    RackBookModel model = new RackBookModel();
                    if (NovelInfoActivity.isRead) {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((RackBookModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                            model.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid(((RackBookModel) bookModel).getRid());
                            model.setReadBegin(0);
                            model.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());
                            model.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                            model.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                            model.setShare_url(((RackBookModel) bookModel).getShare_url());
                            model.save();
                        }
                    } else {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((NovelInfoModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                            model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                            model.setReadBegin(0);
                            model.setBookPath(BookFileDownload.READER_PATH + ((NovelInfoModel) bookModel).getNovel_name());
                            model.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                            model.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                            model.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                            model.save();
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // The token comes from the Application object, so the cast holds only while
                    // the app's Application class is MyApplication.
                    map.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
                    map.put("buy_type", buy_type);
                    // chapter_after_num is sent only when non-empty; calls with buy_type "1" pass
                    // null and so leave it out.
                    if (!TextUtils.isEmpty(chapter_after_num)) {
                        map.put("chapter_after_num", chapter_after_num);
                    }
                    if (NovelInfoActivity.isRead) {
                        map.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                        map.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                    } else {
                        map.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                        map.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                    }
                    NovelInfoActivity.addRackRack = false;
                    //购买章节下载
                    startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, 4002);
                } else {
                    // Without a network the shelf record is not written and no request is sent.
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });

    }
}
