/*
 * Binds the chapter rows of one book's catalog, deciding for each row whether to show the paid
 * marker and whether its title uses the readable or the unreadable color. A chapter counts as
 * downloaded when its text file exists under BookFileDownload.READER_PATH, in a folder named after
 * bookName. Free status comes from either the adapter's freeType or NovelReadActivity.free_type,
 * and the same test gates taps: a paid chapter tapped by a user who is not logged in opens
 * LoginActivity, and every other tap goes to the inherited item listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.util.JumperHelper;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.LoginActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelReadActivity;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;

import java.io.File;
import java.util.List;

public class ReadCatalogAdapter extends BaseRecyclerViewAdapter<ChapterModel> {
    /**
     * 1 marks the whole book as free. Once bindData sees NovelReadActivity.free_type equal to 1,
     * it also stores 1 here, and only setFreeType can change it afterwards.
     */
    private int freeType;
    private String bookName;
    public ReadCatalogAdapter(Context context, List<ChapterModel> datas, int layoutId, String bookName) {
        super(context, datas, layoutId);
        this.bookName=bookName;
    }
    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final ChapterModel data, final int position) {
        ImageView iv_book_money = holder.getView(R.id.iv_book_money);
        TextView tv_chapter = holder.getView(R.id.tv_chapter);
        TextView tv_chapter_content = holder.getView(R.id.tv_chapter_content);
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        RelativeLayout rl_item = holder.getView(R.id.rl_item);
        if(freeType==1 || NovelReadActivity.free_type==1){
            freeType = 1;
            iv_book_money.setVisibility(View.GONE);
        }else {
            // Outside free mode, isfree 0 hides the paid marker and any other value shows it.
            if (data.getIsfree()==0){
                iv_book_money.setVisibility(View.GONE);
            }else {
                iv_book_money.setVisibility(View.VISIBLE);
            }
        }
        // The path is READER_PATH/bookName/chapter_num.txt, so chapter number 12 is looked up as
        // 12.txt in the book's folder.
        File file = new File(BookFileDownload.READER_PATH+"/"+bookName+"/"+data.getChapter_num()+".txt");
        if (file.exists()) {
            tv_chapter.setTextColor(context.getResources().getColor(R.color.tabs_text_color));//可看
            // For a logged-in user, a downloaded chapter hides the paid marker even when isfree is
            // nonzero.
            if (LocalSaveServHelper.isLogin(context)){
                iv_book_money.setVisibility(View.GONE);
            }
        }else {
            tv_chapter.setTextColor(context.getResources().getColor(R.color.progress_text_color));//不可看
        }
        tv_chapter.setText(data.getChapter_name());
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is asked for only when all four conditions hold: neither free flag is 1,
                // the chapter is paid, and no user is logged in. Whether the file exists plays no
                // part in this check.
                if (freeType != 1 && NovelReadActivity.free_type != 1
                        && data.getIsfree() != 0 && !LocalSaveServHelper.isLogin(context)) {//需要币
                    //去登录
                    JumperHelper.launchActivity(context, LoginActivity.class);
                } else if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

}
