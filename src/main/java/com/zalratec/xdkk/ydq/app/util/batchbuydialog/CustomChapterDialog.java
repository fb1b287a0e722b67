/*
 * Lets the user buy a chosen batch of paid chapters with coins and then download them. The grid
 * offers each custom tier plus two extra cells: one that prices all remaining chapters from
 * chapterWholeInfoModel, and a last one that switches to ManualDowloadDialog. Picking a cell fills
 * the price labels and sets the download button's text, and onClick reads that text to choose
 * between sending a purchase request and opening the recharge page. nowDownloadFile saves a shelf
 * record if none exists and posts the purchase. The callback built in initNetCallback parses the
 * returned chapter URLs and hands them to NovelDownloadUtil, while bookModel is cast to
 * RackBookModel or NovelInfoModel according to NovelInfoActivity.isRead.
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
import android.widget.GridView;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.CustomChapterAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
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

public class CustomChapterDialog  extends  BatchBuyDialog{
    private TextView tv_custom_no_money,tv_custom_pat_chapter,tv_custom_cope_with,tv_custom_balance,
            tv_custom_discount,tv_custom_paid,tv_custom_down,tv_custom_back;
    private GridView gv_custom;
    private CustomChapterAdapter customChapterAdapter;
    /**
     * Grid data: the purchasable tiers copied in initData, then two empty placeholder models for
     * the remaining-chapters and manual-download cells. Click handling and onClick both rely on
     * these two being the last positions.
     */
    private List<ChapterCustomInfoModel> list=new  ArrayList<>();
    /**
     * Created only after a successful purchase response, and used once to close the dialog after a
     * delay. It is cancelled from inside its own task.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Position of the grid cell picked last. It starts at 0 to match the first tier, which
     * initFunction prices up front.
     */
    private int isSelected=0;

    public CustomChapterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_custom);
    }

    @Override
    public void initData() {
        // Must run before initFunction appends the placeholders, so the custom tiers hold
        // positions 0 to n-1 and the placeholders land at n and n+1.
        list.addAll(chapterCustomInfoModels);
    }

    @Override
    public void initView() {
        gv_custom=findViewById(R.id.gv_custom);

        tv_custom_no_money=findViewById(R.id.tv_custom_no_money);
        tv_custom_pat_chapter=findViewById(R.id.tv_custom_pat_chapter);
        tv_custom_cope_with=findViewById(R.id.tv_custom_cope_with);

        tv_custom_balance=findViewById(R.id.tv_custom_balance);
        tv_custom_discount=findViewById(R.id.tv_custom_discount);
        tv_custom_paid=findViewById(R.id.tv_custom_paid);

        tv_custom_down=findViewById(R.id.tv_custom_down);
        tv_custom_back=findViewById(R.id.tv_custom_back);
    }

    @Override
    public void initFunction() {
        tv_custom_down.setOnClickListener(this);
        tv_custom_back.setOnClickListener(this);
        // The shown balance is beans_coin of the first custom tier plus give_coin of the gratis
        // model. Both strings must parse as ints, or Integer.parseInt throws. Example: "30" and
        // "5" display as "35书币".
        tv_custom_balance.setText(Integer.parseInt(chapterCustomInfoModels.get(0).getBeans_coin())+Integer.parseInt(chapterGratisInfoModel.getGive_coin())+"书币");
        // Two placeholder cells are appended. With three custom tiers the list grows to five, so
        // position 4 is the manual-download cell and position 3 the remaining-chapters cell.
        list.add(new ChapterCustomInfoModel());
        list.add(new ChapterCustomInfoModel());
        customChapterAdapter=new CustomChapterAdapter(mContext,list,chapterWholeInfoModel);
        gv_custom.setAdapter(customChapterAdapter);
        customChapterAdapter.setOnItemClickListner(new CustomChapterAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(List<TextView> v, int position) {
                // Every cell is cleared and then the clicked one is marked, so exactly one stays
                // highlighted.
                for(int i=0;i<v.size();i++){
                    v.get(i).setSelected(false);
                }
                v.get(position).setSelected(true);
                isSelected=position;
                // The last cell closes this dialog and opens ManualDowloadDialog instead of
                // pricing anything.
                if(position==list.size()-1){
                    dismiss();
                    ManualDowloadDialog m=new ManualDowloadDialog(mContext);
                    m.show();
                }else if(position==list.size()-2){
                    residueChapter(chapterWholeInfoModel);
                }else{
                    // Any other cell is a custom tier, priced from its own model.
                    imputedPrice(list.get(position));
                }

            }
        });
        // Prices the first tier so the labels and button text are filled before any click, in line
        // with isSelected starting at 0.
        imputedPrice(list.get(0));

    }

    @Override
    public void initNetCallback() {
        // Handles the purchase response for request id 4002, which nowDownloadFile sends.
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only code 200 leads to a download. Any other code shows the server's msg and
                    // closes the loading dialog but leaves this dialog open.
                    if (jsonObject.getInt("code")==200){
                        //开始下载
                        List<String> urls=new ArrayList<>();
                        List<String> names=new ArrayList<>();
                        // Each element supplies a download URL and its "num". They go into two
                        // parallel lists, so index i of urls pairs with index i of names.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject j=jsonArray.getJSONObject(i);
                            String url=j.getString("chapter_download_url");
                            String name=j.getString("num");
                            urls.add(url);
                            names.add(name);
                        }
                        // The download starts on a pool thread. The novel name passed in comes
                        // from whichever model type bookModel holds in the current isRead mode.
                        ThreadPoolProxy.POOL.executeTask(new Runnable() {
                            @Override
                            public void run() {
                                if(NovelInfoActivity.isRead){
                                    NovelDownloadUtil.getInstance(mContext).startDownload(urls, names, ((RackBookModel) bookModel).getNovel_name());
                                }else{
                                    NovelDownloadUtil.getInstance(mContext).startDownload(urls, names, ((NovelInfoModel) bookModel).getNovel_name());
                                }
                            }
                        });
                        // Runs 3000 ms after the response, independent of the download itself.
                        // TimerTask runs on the Timer's own thread, so the UI work is posted to
                        // the activity's main thread, which requires mContext to be an Activity.
                        task=new TimerTask() {
                            @Override
                            public void run() {
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tools.showToast("下载完成");
                                        closeLoadingDialog();
                                        dismiss();
                                        // Tells subscribers to reload the reading catalog once the
                                        // dialog is gone.
                                        EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                    }
                                });
                                // Cancelling here ends the Timer thread after its single task has
                                // run.
                                timer.cancel();
                            }
                        };
                        timer=new Timer();
                        timer.schedule(task,3000);
                        // Posted after a successful purchase, so subscribers to UserInfoModel
                        // events can react to the account change.
                        EventBus.getDefault().post(new UserInfoModel());
                    }else{
                        Tools.showToast(jsonObject.getString("msg"));
                        closeLoadingDialog();
                    }
                } catch (JSONException e) {
                    // A malformed body closes both the loading dialog and this dialog, just as a
                    // network error does.
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    dismiss();
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                // Transport failures get the same generic message and close both dialogs.
                showToast("数据获取异常，请稍后再试");
                dismiss();
                closeLoadingDialog();

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes this dialog and reopens FreeChapterDialog for the same book.
            case R.id.tv_custom_back:
                this.dismiss();
                FreeChapterDialog f = new FreeChapterDialog(mContext, bookModel);
                f.show();
                break;
            case R.id.tv_custom_down:
                // The button text acts as the state flag. imputedPrice and residueChapter set it
                // to "立即下载" only when the balance covers the price. Any other text means the
                // balance is short, so the recharge web page opens instead.
                if(tv_custom_down.getText().toString().equals("立即下载")){
                    // The purchase type is "2" in both branches. The remaining-chapters cell takes
                    // chapter_after_num from chapterWholeInfoModel because its placeholder model
                    // is empty; every other cell uses its own tier.
                    if(isSelected==list.size()-2){
                        nowDownloadFile("2",chapterWholeInfoModel.getChapter_after_num());
                    }else{
                        nowDownloadFile("2",list.get(isSelected).getChapter_after_num());
                    }
                }else{
                    WebActivity.startWebActivity(mContext,"https://webh5.reader.example/ios_pay.html",mContext.getString(R.string.buy_bean_coins));
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * Fills the labels for the remaining-chapters cell. The logic matches imputedPrice, but every
     * value, including the balance, comes from chapterWholeInfoModel.
     */
    private void residueChapter(ChapterWholeInfoModel chapterWholeInfoModel){
        tv_custom_no_money.setText(chapterWholeInfoModel.getChapter_gratis_num()+"章");
        tv_custom_pat_chapter.setText(chapterWholeInfoModel.getChapter_pay_num()+"章");
        tv_custom_cope_with.setText(chapterWholeInfoModel.getShould_beans_coin()+"书币");
        // A discount value of "10" hides both discount labels and clears any strike-through left
        // by an earlier selection. The reset matters because the same TextView is reused across
        // clicks.
        if(chapterWholeInfoModel.getBuy_discount().equals("10")){
            tv_custom_discount.setVisibility(View.INVISIBLE);
            tv_custom_paid.setVisibility(View.INVISIBLE);
            tv_custom_cope_with.getPaint().setFlags(0);
        }else{
            tv_custom_discount.setVisibility(View.VISIBLE);
            tv_custom_discount.setText("购买另享受"+chapterWholeInfoModel.getBuy_discount()+"折");
            // When the original and discounted prices are equal, the paid label is GONE and
            // nothing is struck through. Otherwise the original price is struck out and the
            // discounted price is shown.
            if(Integer.parseInt(chapterWholeInfoModel.getShould_beans_coin())==Integer.parseInt(chapterWholeInfoModel.getPresent_price())){
                tv_custom_paid.setVisibility(View.GONE);
                tv_custom_cope_with.getPaint().setFlags(0);
            }else{
                tv_custom_paid.setVisibility(View.VISIBLE);
                tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_custom_paid.setText(chapterWholeInfoModel.getPresent_price()+"书币");
            }
        }
        // The balance is beans_coin plus give_coin. It is compared with the price actually shown:
        // present_price when the paid label is visible, otherwise should_beans_coin. Example:
        // should 100, present 80, balance 90 makes the paid label visible, and 90 ≥ 80 gives
        // "立即下载". With no discount, the same balance against 100 gives the recharge text.
        int r=Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        // The "10" branch leaves the paid label INVISIBLE, not VISIBLE, so it also falls into the
        // should_beans_coin comparison.
        if(tv_custom_paid.getVisibility()==View.VISIBLE){
            if(r>=Integer.parseInt(chapterWholeInfoModel.getPresent_price())){
            tv_custom_down.setText("立即下载");
            }else{
            tv_custom_down.setText("余额不足,请及时充值");
            }
        }else{
            if(r>=Integer.parseInt(chapterWholeInfoModel.getShould_beans_coin())){
            tv_custom_down.setText("立即下载");
            }else{
            tv_custom_down.setText("余额不足,请及时充值");
            }
        }
    }

    /**
     * Applies the same display and affordability rules as residueChapter to one custom tier.
     */
    private void imputedPrice(ChapterCustomInfoModel chapterCustomInfoModel){
        tv_custom_no_money.setText(chapterCustomInfoModel.getChapter_gratis_num()+"章");
        tv_custom_pat_chapter.setText(chapterCustomInfoModel.getChapter_pay_num()+"章");
        tv_custom_cope_with.setText(chapterCustomInfoModel.getShould_beans_coin()+"书币");
        if(chapterCustomInfoModel.getBuy_discount().equals("10")){
            tv_custom_discount.setVisibility(View.INVISIBLE);
            tv_custom_paid.setVisibility(View.INVISIBLE);
            tv_custom_cope_with.getPaint().setFlags(0);
        }else{
            tv_custom_discount.setVisibility(View.VISIBLE);
            tv_custom_discount.setText("购买另享受"+chapterCustomInfoModel.getBuy_discount()+"折");
            if(Integer.parseInt(chapterCustomInfoModel.getShould_beans_coin())==Integer.parseInt(chapterCustomInfoModel.getPresent_price())){
                tv_custom_paid.setVisibility(View.GONE);
                tv_custom_cope_with.getPaint().setFlags(0);
            }else{
                tv_custom_paid.setVisibility(View.VISIBLE);
                tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_custom_paid.setText(chapterCustomInfoModel.getPresent_price()+"书币");
            }
        }
        // This balance comes from chapterWholeInfoModel, while the balance label set in
        // initFunction sums values from the first custom tier and the gratis model.
        int r=Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        if(tv_custom_paid.getVisibility()==View.VISIBLE){
            if(r>=Integer.parseInt(chapterCustomInfoModel.getPresent_price())){
                tv_custom_down.setText("立即下载");
            }else{
                tv_custom_down.setText("余额不足,请及时充值");
            }
        }else{
            if(r>=Integer.parseInt(chapterCustomInfoModel.getShould_beans_coin())){
                tv_custom_down.setText("立即下载");
            }else{
                tv_custom_down.setText("余额不足,请及时充值");
            }
        }
    }
    /**
     * Runs entirely on a pool thread. It checks connectivity, adds the book to the local shelf
     * table if absent, then posts the purchase; the response arrives in the callback from
     * initNetCallback.
     */
    private void nowDownloadFile(final String buy_type, final String chapter_after_num){
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                // Without a network nothing is saved or sent; only a toast appears.
                if(FunctionHelperUtil.isNetworkAvailable((Activity) mContext)){
                    //加入书架
                    showLoadingDialog();
                    RackBookModel model=new RackBookModel();
                    if(NovelInfoActivity.isRead){
                        // Looks up a shelf row for this novel_id and the current user id. A row is
                        // saved only when none matches, so repeated purchases add no duplicate.
                        List<RackBookModel> list= DataSupport.where("novel_id = ? and user_id = ?",((RackBookModel) bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if(list.size()==0){
                            // New rows start unread at chapter 1 with reading offset 0 and addRack
                            // false. The book path is READER_PATH followed by the novel name.
                            model.setNovel_id( ((RackBookModel) bookModel).getNovel_id());
                            model.setNovel_nid( ((RackBookModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid( ((RackBookModel) bookModel).getRid());
                            model.setReadBegin(0);
                            model. setBookPath(BookFileDownload.READER_PATH+((RackBookModel) bookModel).getNovel_name());
                            model.setAuthor_name( ((RackBookModel) bookModel).getAuthor_name());
                            model.setNovel_name( ((RackBookModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                            model.setShare_url(((RackBookModel) bookModel).getShare_url());
                            model.save();
                        }
                    }else{
                        List<RackBookModel> list= DataSupport.where("novel_id = ? and user_id = ?", ((NovelInfoModel) bookModel).getNovel_id(),UserTool.optUserId()).find(RackBookModel.class);
                        if(list.size()==0){
                            model.setNovel_id( ((NovelInfoModel) bookModel).getNovel_id());
                            model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            // NovelInfoModel holds the rid as a string, so it is parsed to int
                            // here and must be numeric.
                            model.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                            model.setReadBegin(0);
                            model. setBookPath(BookFileDownload.READER_PATH+ ((NovelInfoModel) bookModel).getNovel_name());
                            model.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                            model.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                            model.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                            model.save();
                        }
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    //请求参数
                    map.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
                    map.put("buy_type",buy_type);
                    // chapter_after_num is sent only when it is non-empty; an empty or null value
                    // leaves the key out.
                    if(!TextUtils.isEmpty(chapter_after_num)){
                        map.put("chapter_after_num",chapter_after_num);
                    }
                    if(NovelInfoActivity.isRead){
                        map.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                        map.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                    }else{
                        map.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                        map.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                    }
                    // addRackRack on NovelInfoActivity is cleared before the request goes out.
                    NovelInfoActivity.addRackRack=false;
                    // Request id 4002 tags this purchase call.
                    startHttp("post", Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, 4002);
                }else{
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });

    }
}
