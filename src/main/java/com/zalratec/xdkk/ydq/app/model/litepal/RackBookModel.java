/*
 * Represents a book on the shelf as a LitePal row that also serves as an item for a multi-type
 * list adapter. It records the novel's ids, name, cover, author, reading position, file path,
 * charset, shelf status and purchase settings. save decides which user owns the row, substituting
 * fitUserId when a logged-in session is still reported under the guest id. getItemType maps type
 * to one of two layout codes, and several getters return defaults for empty fields instead of
 * null.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import android.text.TextUtils;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RackBookModel extends DataSupport implements Serializable, MultiItemEntity {
    /**
     * Only 1 selects the standard layout; any other value makes getItemType return 100.
     */
    public int type = 1;
    public String time = "";

    public boolean isSelc;

    public String user_id = "";

    public boolean isLocalTxt = false;

    public long id;//自身主键
    public String novel_id;//小说id
    public String novel_nid;//小说id-加密
    public String novel_name = "";//小说名称
    public String novel_litpic;//小说头像
    public String author_name;//作者
    public int rid;
    public String reading_progress;//阅读进度
    public int nowChapter;//现在到第几章
    public int readBegin;//阅读到第几字
    public String bookPath;//小说路径
    public String charSet;


    public String nowSocll;//现在滚动条滚到什么位置
    public long addRackTime;//加入书架的时间
    public boolean isAddRack;//是否被加入书架
    /**
     * Stored as a long despite the yes/no wording of its comment, so it is set and compared as a
     * number.
     */
    public long isBeforRead;//是否被阅读过 但是没看完没有加入书架
    public String company_type;//公司类型
    public int automaticPurchase;//是否自动购买
    public String noveltype;
    public String read_url;//往后看的路径

    public String share_url;//分享的二维码
    public boolean isChapterUpdate;//true 是有更新 false-没有更新


    /**
     * length = 总章节数量
     * progress = 已读章节数量
     */

    public String length;
    /**
     * getLength and getProgress substitute "1" and "0" when these are empty, so an unset record
     * reads as 0 of 1 chapters.
     */
    public String progress;


    /**
     * Picks the owner first. user_id comes from UserTool, and if the session is logged in but that
     * id is still the literal 游客, a non-empty fitUserId takes its place. Example: logged in,
     * optUserId returns 游客 and fitUserId is "42", so the row is saved with user_id "42".
     */
    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        if (LocalSaveServHelper.isLogin(ResLibConfig.CONTEXT) && "游客".equals(user_id)) {
            if (!Tools.isEmpty(fitUserId)) {
                user_id = fitUserId;
            }
        }



        // Looks up rows for the same novel and the id UserTool reports, not the possibly
        // substituted user_id; string concatenation turns a null novel_id into the text null. A
        // match is only logged and super.save() still runs, so this lookup does not stop a second
        // row for the same book.
        List<RackBookModel> optionBooks = DataSupport.where("novel_id = ? and user_id = ?", "" + novel_id, UserTool.optUserId()).find(RackBookModel.class);
        if (optionBooks != null && !optionBooks.isEmpty()) {
            System.out.println("已经存在");
            Logger.log("pay", "已经存在" + optionBooks);
        }


        return super.save();
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * When Tools.isEmpty reports the id empty, the field itself becomes "", so later reads,
     * including toString, see "" rather than null.
     */
    public String getNovel_id() {

        if (Tools.isEmpty(novel_id)) novel_id = "";

        UserTool.optUserId();
        return novel_id;
    }

    public void setNovel_id(String novel_id) {

        this.novel_id = novel_id;
    }

    public String getNovel_name() {
        // Normalises null to an empty string in the stored field, so this getter never returns
        // null.
        if (TextUtils.isEmpty(novel_name)) {
            novel_name = "";
        }
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }


    public void setRid(int rid) {
        this.rid = rid;
    }


    public String getReading_progress() {
        return reading_progress;
    }

    public void setReading_progress(String reading_progress) {
        this.reading_progress = reading_progress;
    }

    public int getNowChapter() {
        return nowChapter;
    }

    public long getAddRackTime() {
        return addRackTime;
    }

    public void setAddRackTime(long addRackTime) {
        this.addRackTime = addRackTime;
    }

    public void setNowChapter(int nowChapter) {
        this.nowChapter = nowChapter;
    }

    public int getReadBegin() {
        return readBegin;
    }

    public void setReadBegin(int readBegin) {
        this.readBegin = readBegin;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }


    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public int getRid() {
        return rid;
    }

    public String getNowSocll() {
        return nowSocll;
    }

    public void setNowSocll(String nowSocll) {
        this.nowSocll = nowSocll;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }


    public boolean isAddRack() {
        return isAddRack;
    }

    public void setAddRack(boolean addRack) {
        isAddRack = addRack;
    }

    public long getIsBeforRead() {
        return isBeforRead;
    }

    public void setIsBeforRead(long isBeforRead) {
        this.isBeforRead = isBeforRead;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int getAutomaticPurchase() {
        return automaticPurchase;
    }

    public void setAutomaticPurchase(int automaticPurchase) {
        this.automaticPurchase = automaticPurchase;
    }

    public String getNoveltype() {
        // Falls back to "0" without writing it back, so the field stays empty and toString still
        // shows that.
        return TextUtils.isEmpty(noveltype) ? "0" : noveltype;
    }

    public void setNoveltype(String noveltype) {
        this.noveltype = noveltype;
    }

    public String getRead_url() {
        // Like getNoveltype, returns a default (here "") without changing the field.
        return TextUtils.isEmpty(read_url) ? "" : read_url;
    }

    public void setRead_url(String read_url) {
        this.read_url = read_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    public String getLength() {
        return TextUtils.isEmpty(length) ? "1" : length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getProgress() {
        return TextUtils.isEmpty(progress) ? "0" : progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isChapterUpdate() {
        return isChapterUpdate;
    }

    public void setChapterUpdate(boolean chapterUpdate) {
        isChapterUpdate = chapterUpdate;
    }


    /**
     * Maps type to an adapter view type: type 1 gives 1, and any other value, such as 0 or 2,
     * gives 100.
     */
    @Override
    public int getItemType() {
        return type != 1 ? 100 : 1;
    }

    @Override
    public String toString() {
        return "RackBookModel{" +
                "type=" + type +
                ", time='" + time + '\'' +
                ", isSelc=" + isSelc +
                ", user_id='" + user_id + '\'' +
                ", isLocalTxt=" + isLocalTxt +
                ", noveltype='" + noveltype + '\'' +
                ", read_url='" + read_url + '\'' +
                ", id=" + id +
                ", novel_id='" + novel_id + '\'' +
                ", novel_nid='" + novel_nid + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", novel_litpic='" + novel_litpic + '\'' +
                ", author_name='" + author_name + '\'' +
                ", rid=" + rid +
                ", reading_progress='" + reading_progress + '\'' +
                ", nowChapter=" + nowChapter +
                ", readBegin=" + readBegin +
                ", bookPath='" + bookPath + '\'' +
                ", charSet='" + charSet + '\'' +
                ", nowSocll='" + nowSocll + '\'' +
                ", addRackTime=" + addRackTime +
                ", isAddRack=" + isAddRack +
                ", isBeforRead=" + isBeforRead +
                ", company_type='" + company_type + '\'' +
                ", automaticPurchase=" + automaticPurchase +
                ", share_url='" + share_url + '\'' +
                ", isChapterUpdate=" + isChapterUpdate +
                ", length='" + length + '\'' +
                ", progress='" + progress + '\'' +
                "} " + super.toString();
    }

    /**
     * Read only by save, when the session is logged in while UserTool still reports 游客; left
     * empty, user_id stays the guest id.
     */
    public String fitUserId = "";

    /**
     * Refreshes user_id from UserTool on each call, which can overwrite a fitUserId substitution
     * made in save. Appending "" turns a null id into the text null.
     */
    public String getUserId() {

        user_id = UserTool.optUserId();
        return user_id + "";
    }
}
