/*
 * Opens a novel in the reader, first making sure its shelf record and chapter catalog exist in the
 * local LitePal database. A call goes through jump or of and then exec, which fetches the novel's
 * detail. Books with noveltype "1" are handed to ReadJump.isLianYun. Books already on the shelf
 * with cached chapters open at once. Otherwise a shelf record is saved if needed, every catalog
 * page is fetched and stored, and a chapter purchase and download request runs before
 * ReadJump.jump. The novelInfoModel, getCatalogMap and page fields carry state across these
 * asynchronous callbacks and pool tasks.
 */
package com.zalratec.xdkk.ydq.app.readlogical.readerjump;

import com.base.url.Ports;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.base.LocalSaveServ;
import com.base.ThreadPoolProxy;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.helper.ReadJump;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 阅读器跳转
 */
public class ReaderJumpHelper {
    public String TAG = getClass().getSimpleName();
    public Activity mContext;
    /**
     * Sent as novel_id to the detail endpoint. Set by of.
     */
    public String novelId = "";
    /**
     * Passed on to NovelReadActivity.openBook and ReadJump.jump. Stays empty when the two-argument
     * overloads are used.
     */
    public String source = "";//来源
    /**
     * Set only in exec's detail response. The catalog and purchase steps read it, so they must run
     * after that response.
     */
    public NovelInfoModel novelInfoModel;
    /**
     * Created in of. It is null when the no-argument constructor is used, which is why show and
     * close check for null.
     */
    public CustomLoadingDialog mLoadingDialog;

    /**
     * Catalog request parameters, shared by every page request. getBookCatalogII fills them once,
     * and muluReq only overwrites "page".
     */
    private HashMap<String, String> getCatalogMap = new HashMap<>();
    /**
     * Next catalog page to request. It starts at 1, grows while paging, and goes back to 1 after
     * the last page, so a later run starts again from the first page.
     */
    public int page = 1;

    /**
     * The call is dropped when NoFastClickUtils.isFastClick reports a repeated tap.
     */
    public static void jump(Activity c, String id, String source) {
        if (!NoFastClickUtils.isFastClick()) {
            ReaderJumpHelper.of(c, id, source).exec();
        }
    }

    public static void jump(Activity c, String id) {
        jump(c, id, "");
    }

    /**
     * Only builds the helper with its context, loading dialog and id. Nothing is requested until
     * exec is called.
     */
    public static ReaderJumpHelper of(Activity c, String id) {
        ReaderJumpHelper mReaderJumpHelper = new ReaderJumpHelper();
        mReaderJumpHelper.mContext = c;
        mReaderJumpHelper.mLoadingDialog = new CustomLoadingDialog(c);
        mReaderJumpHelper.novelId = id;
        return mReaderJumpHelper;
    }

    public static ReaderJumpHelper of(Activity c, String id, String source) {
        ReaderJumpHelper mReaderJumpHelper = of(c, id);
        mReaderJumpHelper.source = source;
        return mReaderJumpHelper;
    }

    public ReaderJumpHelper() {
    }

    /**
     * Returns at once, with no dialog and no request, while NovelReadActivity.IS_OPENED is 0.
     * Otherwise it shows the dialog and sends the detail request, and the rest of the flow
     * continues in callbacks.
     */
    public ReaderJumpHelper exec() {
        Logger.e("bgs", "阅读器状态:" + NovelReadActivity.IS_OPENED);
        if (NovelReadActivity.IS_OPENED == 0) {
            Logger.e("bgs", "请等待阅读器初始化,点击太快");
            return this;
        } else {
            showLoadingDialog();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("novel_id", novelId);
        HashMap<String, String> sourceMap = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        // Any exception while reading the statistics source is ignored, and the request is then
        // sent without "source".
        try {
            if (!TextUtils.isEmpty(sourceMap.get("source"))) {
                map.put("source", sourceMap.get("source"));
            }
        } catch (Exception e) {

        }
        Http.doGet(Ports.BASE_URL + "Novelinfo/getNoveldetailByNid", map, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                errors();
            }
            @Override
            public void onResponse(String response, int id) {
                NovelInfoDefaultListInfoResponse r = new NovelInfoDefaultListInfoResponse();
                r.parseResponse(response);
                // Only error code 200 goes on. Any other code, like a network error, goes to
                // errors().
                if (r.getErrorCode() == 200) {
                    novelInfoModel = (NovelInfoModel) r.getResult();
                    if (novelInfoModel == null) {
                        showToast("数据异常~");
                        closeLoadingDialog();
                        return;
                    }
                    // Novels of type "1" leave this flow here. The dialog is closed before the
                    // handoff.
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        closeLoadingDialog();
                        ReadJump.isLianYun(mContext, novelInfoModel);
                        return;
                    }
                    // The database reads and writes run on the thread pool, not in the response
                    // callback.
                    ThreadPoolProxy.POOL.executeTask(() -> {
                        Logger.e(TAG, "=小说id=" + novelInfoModel.getNovel_id());
                        Logger.e(TAG, "=小说详情=" + novelInfoModel);
                        // Clears the isChapterUpdate flag on this user's shelf row for the book
                        // before the lookup below.
                        ContentValues values = new ContentValues();
                        values.put("isChapterUpdate", "0");
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
                        List<RackBookModel> bookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel
                                .getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);//查询书籍是否存在
                        // The book counts as present when the query returns at least one non-null
                        // row. Only the first row is checked.
                        if (bookModels.size() > 0 && bookModels.get(0) != null) {
                            //查询数据库中的章节缓存
                            ArrayList<ChapterModel> c = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                            Logger.e(TAG, "数据库有东西#" + c);
                            if (c == null || c.size() == 0) {//如果表中数据不存在则开始获取
                                getBookCatalogII(page);
                            } else {//数据库已有章节,直接打开阅读器
                                closeLoadingDialog();
                                Logger.e(TAG, "#打开阅读器,保存长度#" + c.size());
                                NovelReadActivity.openBook(mContext, source, novelInfoModel.getNovel_id());
                            }
                        } else {
                            // A new shelf record is created only when the network is available,
                            // because the catalog must be downloaded right after it.
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                //如果没有,则保存书籍记录
                                RackBookModel model = new RackBookModel();
                                model.setNovel_id(novelInfoModel.getNovel_id());
                                model.setNovel_nid(novelInfoModel.getNovel_nid());
                                model.setReading_progress("未读");
                                model.setAddRackTime(System.currentTimeMillis());
                                model.setNowChapter(1);
                                model.setAddRack(false);
                                // chapter_rid must be numeric text here, since it is parsed to an
                                // int.
                                model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                                model.setReadBegin(0);
                                // Book path is BookFileDownload.READER_PATH followed directly by
                                // the novel name.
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
                                // Saving now means a later exec takes the shelf branch. That run
                                // opens the reader directly once chapters are cached.
                                model.save();
                                Logger.e(TAG, "未读的小说#");
                                //开始获取目录信息
                                getBookCatalogII(page);
                            } else {
                                showToast("当前网络状况不佳，请稍后再试");
                                Logger.e(TAG, "网络不佳");
                                closeLoadingDialog();
                            }
                        }
                    });
                } else {
                    errors();
                }
            }
        });
        return this;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public void showToast(String content) {
        Tools.showToast(content);
    }

    /**
     * Dismisses only when the dialog exists and is showing, so repeated calls from several
     * outcomes do no harm.
     */
    public void closeLoadingDialog() {
        Logger.e(TAG, "=======隐藏=======");
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shared failure path for the detail request: closes the dialog and shows a generic toast.
     */
    public void errors() {
        Logger.e(TAG, "#跳转异常#");
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    /**
     * 开始获取小说目录
     */
    private void getBookCatalogII(int page) {
        // Any exception, such as novelInfoModel not being set, is only logged, and no catalog
        // request is sent.
        try {
            getCatalogMap.put("novel_nid", novelInfoModel.getNovel_nid());
            getCatalogMap.put("company_type", novelInfoModel.getCompany_type());
            getCatalogMap.put("novel_id", novelInfoModel.getNovel_id());
            getCatalogMap.put("page", String.valueOf(page));
            muluReq(page);
        } catch (Exception e) {
            Logger.e(TAG, "e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Requests one catalog page. When it succeeds, it calls itself for the next page until
     * total_page is reached, then calls buys.
     */
    private void muluReq(int pages) {
        Logger.e(TAG, "#目录信息第#" + pages + "页");
        getCatalogMap.put("page", String.valueOf(pages));
        Http.doPost(Ports.BASE_URL + "Novelinfo/getChapterLists", getCatalogMap, new ResponseCallback<CommonObjResp<CommonObjTypeResp<ChapterModel>>>() {
            @Override
            public void onResponse(CommonObjResp<CommonObjTypeResp<ChapterModel>> response, int id) {
                if (response.isSuccess()) {
                    // total_page is read here in the callback, before the work moves to the pool.
                    int totalPage = response.total_page;
                    ThreadPoolProxy.POOL.executeTask(() -> {
                        if (response.data != null) {
                            List<ChapterModel> chapterModels = response.data.getList();
                            Logger.e(TAG, "#目录信息保存数据库#" + chapterModels.size());
                            // Each chapter is stamped with this novel's id before saving, so the
                            // stored rows are tied to the book.
                            for (int i = 0; i < chapterModels.size(); i++) {
                                ChapterModel chapterModel = chapterModels.get(i);
                                chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                chapterModel.save();
                            }
                        }
                        Logger.e(TAG, page + "#最后一页数据#" + totalPage);
                        // Example with total_page 3: pages 1 and 2 each request the next page, and
                        // page 3 calls buys. With total_page 0, page 1 already calls buys.
                        if (pages < totalPage) {//小于总页数,请求下一页
                            // The field page is increased and passed on, not the parameter pages,
                            // so the field tracks the current page across calls.
                            page++;
                            muluReq(page);
                        } else {//当前页大于等于总页数认为是最后一页
                            page = 1;
                            buys();
                        }
                    });
                } else {
                    // A response that is not a success stops paging. No buy step runs, and the
                    // reader is not opened.
                    closeLoadingDialog();
                    Tools.showToast("#获取失败#");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                Logger.e(TAG, call.request().url().host() + "|" + e);
                Tools.showToast("#获取失败#");
            }
        });
    }

    /**
     * Sends the chapter purchase request with the user's token and buy_type 1. When the code is
     * 200, it downloads each returned chapter file and then jumps to the reader.
     */
    public void buys() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", LocalSaveServ.getToken(mContext));
        map.put("novel_nid", novelInfoModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", novelInfoModel.getCompany_type());
        Logger.e(TAG, "=购买============");
        Http.doPost(Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is closed before parsing, so every response path leaves it hidden.
                closeLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null) {
                            Logger.e(TAG, "=购买=" + jsonArray.length() + "=章节=");
                        }
                        // Each returned item gives a download URL and a chapter number. A failure
                        // on one item shows a toast and the loop goes on to the next.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            String url = j.getString("chapter_download_url");//章节下载地址
                            // The "num" text is used both as the file name and, parsed to an int,
                            // as the chapter index. A non-numeric value ends up in the catch
                            // below.
                            String name = j.getString("num");
                            try {
                                BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));
                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                                Logger.e(TAG, "=购买章节=" + e);
                            }
                        }
                        Logger.e(TAG, "#跳转阅读器#");
                        // Runs after the loop whether or not each download call succeeded.
                        ReadJump.jump(mContext, novelInfoModel.getNovel_id(), source);
                    } else {
                        // For a code other than 200, the server's msg is only logged, and the user
                        // sees a generic retry toast.
                        showToast("数据异常,请稍候重试");
                        Logger.e(TAG, "=购买章节=" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "=购买章节=" + e);
                    e.printStackTrace();
                    showToast("数据异常,请稍候重试");
                }
            }
        });
    }
}
