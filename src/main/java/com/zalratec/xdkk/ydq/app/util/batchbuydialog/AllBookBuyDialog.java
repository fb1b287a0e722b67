/*
 * Whole-book purchase sheet built on BatchBuyDialog. On creation it queries the book's price and
 * the user's balance, shows chapter count, price and balance, and turns the action button into
 * either a download or a recharge prompt. Pressing download makes sure a local RackBookModel row
 * exists for the book and user, then posts the purchase. The reply lists chapter files, each
 * handed to BookFileDownload, and two seconds later the dialog closes and a catalog refresh event
 * is posted. NovelInfoActivity.isRead decides throughout which model class the shared bookModel
 * holds.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import com.base.url.Ports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;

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
 * 全本购买的弹出框
 *
 **/
public class AllBookBuyDialog extends BatchBuyDialog {
    private TextView tv_book_all_chapter;//总章节
    private TextView tv_book_all_money;//总书币
    private TextView tv_balance;//余额
    /**
     * Its displayed text doubles as state: onClick compares it with 立即下载 to choose between
     * download and recharge.
     */
    private TextView tv_down; //需要配置的文字 [立即下载]|[余额不足,请及时充值]

    private Context mContext;
    /**
     * timer and task are created for each successful purchase to delay closing the dialog; the
     * task cancels its own timer when it fires.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * bookModel must be a RackBookModel when NovelInfoActivity.isRead is true and a NovelInfoModel
     * otherwise, because every use casts it by that flag. It is stored in the static field shared
     * by all buy dialogs.
     */
    public AllBookBuyDialog(@NonNull Context context, Object bookModel) {
        super(context, bookModel);
        this.mContext = context;
        this.bookModel = bookModel;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_all_book_buy_dialog);
    }

    @Override
    public void initData() {
        //查询全本书的信息
        HashMap<String, String> m = new HashMap<>();
        // Both model types supply the same two query fields, novel_nid and company_type. The
        // request id BUY_CHAPTER_ALL_INFO routes the reply to the first branch of the callback.
        if (NovelInfoActivity.isRead) {
            m.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
            m.put("company_type", ((RackBookModel) bookModel).getCompany_type());
        } else {
            m.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
            m.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
        }
        startHttp("get", Ports.BASE_URL + "Buychapter/getBuyChapterMoneyInfo", m, BUY_CHAPTER_ALL_INFO);
    }

    @Override
    public void initView() {
        tv_book_all_chapter = (TextView) findViewById(R.id.tv_book_all_chapter);
        tv_book_all_money = (TextView) findViewById(R.id.tv_book_all_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_down = (TextView) findViewById(R.id.tv_down);
    }

    @Override
    public void initFunction() {
        tv_down.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests and tells them apart by request id. It is assigned
        // here because startHttp calls initNetCallback to create it on first use.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (id == BUY_CHAPTER_ALL_INFO) {
                        //查询全本书籍的详细信息
                        if (jsonObject.getInt("code") == 200) {
                            // 解析获取到的数据
                            JSONObject json = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = json.getJSONArray("all_gratis");
                            // A non-empty all_gratis array takes priority. Its first entry's three
                            // values are shown as sent, without units, and tv_down keeps its
                            // layout text because no balance check runs on this path.
                            if (jsonArray.length() > 0) {
                                String chapter_gratis_num = jsonArray.getJSONObject(0).getString("chapter_gratis_num");
                                String should_beans_coin = jsonArray.getJSONObject(0).getString("should_beans_coin");
                                String beans_coin = jsonArray.getJSONObject(0).getString("beans_coin");

                                tv_book_all_chapter.setText(chapter_gratis_num);
                                tv_book_all_money.setText(should_beans_coin);
                                tv_balance.setText(beans_coin);
                            } else {
                                allBookInfoModel = (AllBookInfoModel) BaseJson.parserObject(AllBookInfoModel.class, json.getJSONObject("chapter_all_buy").toString());
                                tv_book_all_chapter.setText(allBookInfoModel.getChapter_gratis_num() + "章");
                                tv_book_all_money.setText(allBookInfoModel.getShould_beans_coin() + "书币");
                                // Balance is beans_coin plus give_coin. For example, 30 plus 20
                                // gives 50: with a price of 60 the check below finds 50 < 60 and
                                // shows the recharge prompt, while a price of 50 would show 立即下载.
                                tv_balance.setText((Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin())) + "书币");
                                //判断用户余额是否充足.
                                int r = Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin());//用户余额
                                if (r < Integer.parseInt(allBookInfoModel.getShould_beans_coin())) {
                                    //余额不足,请及时充值
                                    tv_down.setText("余额不足，请及时充值！");
                                } else {
                                    //提示[立即下载]
                                    tv_down.setText("立即下载");
                                }
                            }
                            closeLoadingDialog();
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                            dismiss();
                        }
                    } else if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                        //返回的购买情况
                        if (jsonObject.getInt("code") == 200) {
                            // Each entry describes one purchased chapter. num is used both as the
                            // chapter file name and, parsed as an int, as its chapter number for
                            // the download.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");

                                if (NovelInfoActivity.isRead) {
                                    BookFileDownload.downloadFile(url, ((RackBookModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                } else {
                                    BookFileDownload.downloadFile(url, ((NovelInfoModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                }
                            }
                            // Closing is delayed by 2000 ms on a Timer thread. Dismissing touches
                            // views, so the work is posted back to the UI thread through the
                            // Activity, which requires mContext to be an Activity.
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                            closeLoadingDialog();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            timer = new Timer();
                            timer.schedule(task, 2000);
                            // Posted at once rather than inside the delayed task, so it goes out
                            // as soon as the downloads are queued.
                            EventBus.getDefault().post(new UserInfoModel());
                        } else {
                            closeLoadingDialog();
                            Tools.showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    closeLoadingDialog();
                    dismiss();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                showToast("数据获取异常，请稍后再试");
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_down:
                // Any text other than 立即下载 opens the recharge web page instead. This includes the
                // layout's initial text, when the price query has not finished or took the
                // all_gratis path.
                if (tv_down.getText().equals("立即下载")) {
                    //立即下载.
                    nowDownloadOverBookFile();
                } else {
                    //充值
                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void nowDownloadOverBookFile() {
        // The LitePal query and save below run on a pool thread. showToast switches to the UI
        // thread by itself.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                    showLoadingDialog();
                    RackBookModel model = new RackBookModel();
                    if (NovelInfoActivity.isRead) {
                        // Looks up the shelf row for this novel and the current user id, which is
                        // the guest placeholder when not logged in. An existing row is reused as
                        // is; otherwise a new one is saved at chapter 1, offset 0, marked as not
                        // added to the shelf.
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
                        } else {
                            model = list.get(0);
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
                            // NovelInfoModel holds the chapter rid as a string, so it is parsed
                            // into the int the shelf row stores.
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
                        } else {
                            model = list.get(0);
                        }
                    }

                    //添加购买,返回要下载的url去进行下载.
                    HashMap<String, String> map = new HashMap<>();
                    // Only novel_id is sent here; startHttp adds the common device and session
                    // fields. The NovelInfoActivity flag is cleared before the request goes out.
                    map.put("novel_id", model.getNovel_id());
                    NovelInfoActivity.addRackRack = false;
                    try {
                        startHttp("post", Ports.BASE_URL + "Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
                    } catch (Exception e) {
                        showToast("网络繁忙,请稍后再试");
                    }
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });
    }
}
