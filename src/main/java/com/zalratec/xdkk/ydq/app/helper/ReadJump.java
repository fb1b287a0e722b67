/*
 * Opens a book for reading, and the screen used depends on the input. jump checks the runtime type
 * of its first argument. A String is taken as a novel id and opened with an extra true flag, and a
 * ReadHistorResp opens its novel_id. A RackBookModel, any other type and null are ignored, and the
 * varargs are never read. isLianYun copies a NovelInfoModel into a new RackBookModel marked as not
 * added to the rack, then hands it to CooperationReadWebActivity.
 */
package com.zalratec.xdkk.ydq.app.helper;

import android.content.Context;

import com.base.bean.ReadHistorResp;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;

public class ReadJump {

    public static void jump(Context mContext, Object object, Object... objects) {
        if (object == null) {
            return;
        }
        if (object instanceof String) {
            Logger.e("task", "====继续看书===="+object);
            // Only this branch passes the third argument true to openBook. The ReadHistorResp
            // branch below uses the two-argument form.
            NovelReadActivity.openBook(mContext, (String) object,true);
        } else if (object instanceof RackBookModel) {
            //书架书籍在这里不做处理
        } else if (object instanceof ReadHistorResp) {
            ReadHistorResp key = (ReadHistorResp) object;
            Logger.e("task", "====继续看书====" + key);
            NovelReadActivity.openBook(mContext, key.novel_id);
        }
    }


    /**
     * Builds a first-read record: the progress label is "未读", the chapter is 1, the read offset is
     * 0 and the add time is now. The book path is READER_PATH followed by the novel name; for a
     * name "A", the path is READER_PATH + "A".
     */
    public static void isLianYun(Context mContext, NovelInfoModel novelInfoModel) {
        RackBookModel rackBookModel = new RackBookModel();
        rackBookModel.setNovel_id(novelInfoModel.getNovel_id());
        rackBookModel.setNovel_nid(novelInfoModel.getNovel_nid());
        rackBookModel.setReading_progress("未读");
        rackBookModel.setAddRackTime(System.currentTimeMillis());
        rackBookModel.setNowChapter(1);
        rackBookModel.setAddRack(false);
        // parseInt throws NumberFormatException when chapter_rid is null, empty or not a decimal
        // integer. "12" gives rid 12.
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
        CooperationReadWebActivity.startWebActivity(mContext, rackBookModel);
    }
}
