/*
 * Requests the chapter purchase for one novel and downloads every chapter file the server returns.
 * of() fills in the helper's activity, novel data and loading dialog, then calls exec(). exec()
 * needs both the activity and the novel before it sends a POST built from the shared parameter
 * map. The response callback either hands each returned chapter to BookFileDownload or falls back
 * to errors() from CommonHelper, which closes the dialog and shows a toast.
 */
package com.zalratec.xdkk.ydq.app.readlogical.buychapter;

import com.base.url.Ports;

import android.app.Activity;

import com.base.LocalSaveServ;
import com.base.bean.CommonObjsResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterInfoModel;
import com.zalratec.xdkk.ydq.app.readlogical.helper.CommonHelper;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;

import java.util.List;

import okhttp3.Call;

public class BuyChapterHelper extends CommonHelper<BuyChapterHelper> {

    public static final String TAG = "BuyChapterHelper";
    //进入
    public static BuyChapterHelper of(Activity mContext, NovelInfoModel novelInfoModel) {
        //创建对象
        BuyChapterHelper mBuyChapterHelper = new BuyChapterHelper();
        //数据赋值
        mBuyChapterHelper.mNovelInfoModel = novelInfoModel;
        mBuyChapterHelper.mContext = mContext;
        mBuyChapterHelper.mLoadingDialog = new CustomLoadingDialog(mContext);

        // Returns whatever exec() returns, which in both of its branches is this same helper.
        return mBuyChapterHelper.exec();
    }

    @Override
    public BuyChapterHelper exec() {
        // Without an activity or a novel, no request is sent and the helper is returned unchanged.
        if (mContext == null || mNovelInfoModel == null)
            return super.exec();

        map.put("token", LocalSaveServ.getToken(mContext));
        map.put("novel_nid", mNovelInfoModel.getNovel_nid());
        // buy_type is always sent as the string "1".
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", mNovelInfoModel.getCompany_type());
        Http.doPost(Ports.BASE_URL + "Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<CommonObjsResp<ChapterInfoModel>>() {
            @Override
            public void onResponse(CommonObjsResp<ChapterInfoModel> response, int id) {
                if (response.isSuccess()) {
                    List<ChapterInfoModel> datas = response.getDatas();
                    // A successful response that holds no chapters is handled the same way as a
                    // failed one.
                    if (datas.isEmpty()) {
                        errors();
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            ChapterInfoModel chapterInfoModel = datas.get(i);
                            String url = chapterInfoModel.chapter_download_url;
                            // The chapter num is used as the file name and, once parsed, as the
                            // integer index. A num of "12" gives the name "12" and the index 12,
                            // while "12a" throws NumberFormatException.
                            String name = chapterInfoModel.num;
                            try {
                                BookFileDownload.downloadFile(
                                        url,
                                        chapterInfoModel.novel_name,
                                        name,
                                        Integer.parseInt(name));
                            } catch (Exception e) {
                                // A failed item only shows a toast and logs the exception, and the
                                // loop goes on with the next chapter.
                                showToast("数据异常，请稍后再试");
                                Logger.e(TAG, "=购买免费章节=" + e);
                            }
                        }
                    }
                } else {
                    errors();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                errors();
            }
        });
        return super.exec();
    }
}
