/*
 * Lets the reader pick how many upcoming chapters to buy, shows the price for that count, and
 * submits the purchase and chapter downloads. Each edit of et_chapter_num posts request id 1006,
 * and its response goes to manuelInput, which fills the price, discount and balance views and sets
 * the button label. Clicking the button while it reads "立即下载" runs nowDownloadFile on a pool
 * thread, which stores a local book row if needed and posts request id 4002. The 4002 response
 * starts one file download per returned chapter, then a two-second timer closes the dialog and
 * posts a catalog refresh event. bookModel is cast to RackBookModel or NovelInfoModel according to
 * the static NovelInfoActivity.isRead flag, so that flag must match the object bookModel holds.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import com.base.url.Ports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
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
 * bookModel, chapterWholeInfoModel, mContext, mNetResponseCallback, startHttp and the
 * loading-dialog helpers are not declared here and come from BatchBuyDialog. chapterWholeInfoModel
 * is a static field there, shared with the other batch dialogs.
 */
public class ManualDowloadDialog extends BatchBuyDialog {
    private TextView tv_manual_down, tv_surplus_count, tv_manual_back;
    private TextView tv_buy_discount, tv_present_price, tv_chapter_gratis_num,//免费章节
            tv_should_beans_coin, tv_beans_coin, tv_chapter_pay_num;
    private EditText et_chapter_num;
    /**
     * Both are created fresh for each successful 4002 response and fire only once.
     */
    private Timer timer;
    private TimerTask task;

    public ManualDowloadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_manual_down);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tv_manual_back = findViewById(R.id.tv_manual_back);//返回
        tv_buy_discount = findViewById(R.id.tv_buy_discount);//章节折扣
        tv_chapter_gratis_num = findViewById(R.id.tv_chapter_gratis_num);//免费章节
        tv_chapter_pay_num = findViewById(R.id.tv_chapter_pay_num);//付费章节
        tv_beans_coin = findViewById(R.id.tv_beans_coin);//总书币
        tv_present_price = findViewById(R.id.tv_present_price);//现在价格
        tv_should_beans_coin = findViewById(R.id.tv_should_beans_coin);// ＝多少书币
        tv_manual_down = findViewById(R.id.tv_manual_down);//手动下载
        tv_surplus_count = findViewById(R.id.tv_surplus_count);//剩余多少节的文本
        et_chapter_num = findViewById(R.id.et_chapter_num);//章节数量编辑框
        tv_manual_down.setOnClickListener(this);
        // The watcher sends a price request on every change to the count, including changes the
        // watcher makes itself.
        et_chapter_num.addTextChangedListener(textWatcher);
        tv_manual_back.setOnClickListener(this);

    }


    @Override
    public void initFunction() {
        tv_manual_back.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // 1006 is the id used by textWatcher's price request.
                    if (id == 1006) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // The parsed result goes to manuelInput as a parameter and is not
                            // stored in the shared static chapterWholeInfoModel.
                            ChapterWholeInfoModel c = (ChapterWholeInfoModel) BaseJson.parserObject(ChapterWholeInfoModel.class, jsonObject.getString("data"));
                            manuelInput(c);
                        }
                    } else if (id == 4002) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            closeLoadingDialog();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");//章节下载地址
                                // "num" serves as both the file name and the chapter number. A
                                // value that is not an integer makes parseInt throw
                                // NumberFormatException, which the JSONException handler below
                                // does not catch.
                                String name = j.getString("num");
                                if (NovelInfoActivity.isRead) {
                                    BookFileDownload.downloadFile(url, ((RackBookModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                } else {
                                    BookFileDownload.downloadFile(url, ((NovelInfoModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                }
                            }
                            // The task waits a fixed 2000 ms and does not check whether the
                            // downloads have finished.
                            task = new TimerTask() {
                                public void run() {
                                    // Cancelling the timer inside its own task ends the timer
                                    // thread after this single run.
                                    timer.cancel();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            dismiss();
                                            closeLoadingDialog();

                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    }); // 用TimerTask, 必须要交给UI线程操作，不然会崩
                                }
                            };
                            timer = new Timer();
                            timer.schedule(task, 2000);
                            // Posted at once, before the timer fires, while the dialog is still
                            // open.
                            EventBus.getDefault().post(new UserInfoModel());

                        } else {
                            // Any code other than 200 shows the server's msg text and leaves the
                            // dialog open.
                            closeLoadingDialog();
                            Tools.showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response only closes the loading dialog. No message is shown.
                    e.printStackTrace();
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure closes the loading dialog and leaves this dialog open.
                closeLoadingDialog();
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manual_back:
                // Going back replaces this dialog with a new CustomChapterDialog.
                dismiss();
                CustomChapterDialog customChapterDialog = new CustomChapterDialog(mContext);
                customChapterDialog.show();
                break;
            case R.id.tv_manual_down://手动下载
                // The label set by the last manuelInput call decides the action. "立即下载" means the
                // balance covered the price, and any other label opens the top-up page.
                if (tv_manual_down.getText().toString().equals("立即下载")) {//立即下载
                    // buy_type "2" is sent with the typed count as chapter_after_num. An empty box
                    // sends no count.
                    nowDownloadFile("2", et_chapter_num.getText().toString());
                } else {
                    // Opens the coin-purchase web page and closes this dialog.
                    WebActivity.startWebActivity(mContext, "http://webh5.novel-reader.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    dismiss();
                }
                break;

        }

    }

    /**
     * Fills the views from one price response and decides whether the user can afford the chosen
     * count.
     */
    public void manuelInput(ChapterWholeInfoModel chapterWholeInfoModel) {
        //章节折扣
        if (chapterWholeInfoModel.getBuy_discount().equals("10")) {
            tv_buy_discount.setVisibility(View.INVISIBLE);
        } else {
            tv_buy_discount.setVisibility(View.VISIBLE);
            tv_buy_discount.setText("全节下载" + chapterWholeInfoModel.getBuy_discount() + "折");
        }
        tv_chapter_pay_num.setText(chapterWholeInfoModel.getChapter_pay_num() + "章");//付费章节
        // The total adds this response's beans_coin to give_coin from chapterGratisInfoModel, not
        // to this response's give_coin as the balance check below does. An empty or non-numeric
        // value makes parseInt throw.
        tv_beans_coin.setText((Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin())) + "书币");//总书币
        tv_chapter_gratis_num.setText(chapterWholeInfoModel.getChapter_gratis_num() + "章");//免费章节
        //判断是否为空
        if (TextUtils.isEmpty(chapterWholeInfoModel.getShould_beans_coin())) {
            tv_should_beans_coin.setText("0书币");
        } else {
            tv_should_beans_coin.setText(chapterWholeInfoModel.getShould_beans_coin() + "书币");
        }
        // When the list price equals the present price, the present-price view is hidden.
        // setFlags(0) clears every paint flag, not only the strike-through.
        if (chapterWholeInfoModel.getShould_beans_coin().equals(chapterWholeInfoModel.getPresent_price())) {
            tv_present_price.setVisibility(View.GONE);
            tv_should_beans_coin.getPaint().setFlags(0);
        } else {
            tv_present_price.setVisibility(View.VISIBLE);
            // For example, should "100" and present "80" show "100书币" struck through next to
            // "80书币".
            tv_should_beans_coin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间加一条线
            tv_present_price.setText(chapterWholeInfoModel.getPresent_price() + "书币");
        }
        // Reads the shared static model, not the response just passed in.
        tv_surplus_count.setText("剩余" + BatchBuyDialog.chapterWholeInfoModel.getChapter_after_num() + "节");//剩余章节
        // Writes "0" back into the response model so the parseInt call below does not fail on an
        // empty string.
        if (TextUtils.isEmpty(chapterWholeInfoModel.getShould_beans_coin())) {
            chapterWholeInfoModel.setShould_beans_coin("0");
        }
        // The balance is beans_coin plus give_coin from this response. With 50 and 20, r is 70, so
        // a price of 70 enables download and 71 shows the top-up text.
        int r = Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterWholeInfoModel.getGive_coin());

        if (Integer.parseInt(chapterWholeInfoModel.getShould_beans_coin()) <= r) {
            tv_manual_down.setText("立即下载");
        } else {
            tv_manual_down.setText("余额不足，请及时充值！");

        }


    }

    /**
     * Clamps the typed count to the remaining chapters and requests a fresh price for it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_chapter_num.getText().length() == 0 && et_chapter_num.getText().toString().equals("0")) {
                et_chapter_num.setText("1");
            }
            // The discount label here comes from the shared static model, not from the latest
            // price response.
            if (chapterWholeInfoModel.getBuy_discount().equals("10")) {
                tv_buy_discount.setVisibility(View.INVISIBLE);
            } else {
                tv_buy_discount.setVisibility(View.VISIBLE);
                tv_buy_discount.setText("全节下载" + chapterWholeInfoModel.getBuy_discount() + "折");

            }
            if (!TextUtils.isEmpty(et_chapter_num.getText().toString())) {

                // The value is clamped first: 150 with 120 remaining becomes "120". setText
                // re-enters this watcher, which sends its own request for the clamped value before
                // this call goes on.
                if (Float.valueOf(et_chapter_num.getText().toString()) > Float.valueOf(chapterWholeInfoModel.getChapter_after_num().toString())) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                // The length is clamped next, for text that is short in value but long in
                // characters. "0005" has four characters against the three of "120", so it is
                // replaced by "120".
                if (et_chapter_num.getText().toString().length() > chapterWholeInfoModel.getChapter_after_num().toString().length()) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                // The price request carries the book's nid, the chapter count and company_type,
                // taken from whichever model type isRead selects.
                HashMap<String, String> mapFour = new HashMap<>();

                if (NovelInfoActivity.isRead) {


                    mapFour.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", et_chapter_num.getText().toString());
                    mapFour.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {


                    mapFour.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", et_chapter_num.getText().toString());
                    mapFour.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());

                }
                // The response is handled under id 1006 and ends in manuelInput.
                startHttp("post", Ports.BASE_URL + "Buychapter/getBuyChapterManualInfo", mapFour, 1006);

            } else {
                // An emptied box shows hint 0, hides the discount, and requests the price for zero
                // chapters so the views reset.
                et_chapter_num.setHint("0");
                tv_buy_discount.setVisibility(View.INVISIBLE);
                HashMap<String, String> mapFour = new HashMap<>();
                if (NovelInfoActivity.isRead) {


                    mapFour.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", "0");
                    mapFour.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {


                    mapFour.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", "0");
                    mapFour.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());

                }
                startHttp("post", Ports.BASE_URL + "Buychapter/getBuyChapterManualInfo", mapFour, 1006);

            }

            // setText moves the cursor to the start, so it is put back at the end of the text.
            et_chapter_num.setSelection(et_chapter_num.getText().length());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs on ThreadPoolProxy's pool. It needs a network connection, then makes sure a local
     * RackBookModel row exists for the book and user, then posts the purchase.
     */
    private void nowDownloadFile(final String buy_type, final String chapter_after_num) {
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity for this cast.
                if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                    showLoadingDialog();

                    RackBookModel model = new RackBookModel();
                    if (NovelInfoActivity.isRead) {
                        // A row is inserted only when none matches this novel_id and the current
                        // user id. An existing row is left unchanged.
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and " +
                                "user_id = ?", ((RackBookModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                            model.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                            // The new row starts unread at chapter 1 with read offset 0, and
                            // addRack is false.
                            model.setReading_progress("未读");//阅读进度
                            model.setAddRackTime(System.currentTimeMillis());//添加到书架的当前时间
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid(((RackBookModel) bookModel).getRid());
                            model.setReadBegin(0);
                            // The book path is READER_PATH plus the novel name, the same name the
                            // 4002 handler passes to BookFileDownload.downloadFile.
                            model.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());

                            model.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                            model.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                            model.setShare_url(((RackBookModel) bookModel).getShare_url());
                            model.save();
                        }
                    } else {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and " +
                                "user_id = ?", ((NovelInfoModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                            model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");//阅读进度
                            model.setAddRackTime(System.currentTimeMillis());//添加到书架的当前时间
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            // NovelInfoModel holds the rid as a string, so a non-numeric
                            // chapter_rid makes parseInt throw here.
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
                    showLoadingDialog();
                    HashMap<String, String> map = new HashMap<>();
                    // The token comes from the application object, so getApplicationContext must
                    // return a MyApplication.
                    map.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
                    map.put("buy_type", buy_type);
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

                    // The static flag is cleared before the purchase request is sent.
                    NovelInfoActivity.addRackRack = false;
                    // The response is handled under id 4002, which starts the downloads and the
                    // closing timer.
                    startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, 4002);

                } else {
                    // With no network, nothing is saved and no request is sent.
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });


    }
}
