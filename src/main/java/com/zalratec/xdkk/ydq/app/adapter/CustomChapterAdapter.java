/*
 * Supplies a list of chapter-count choices. Ordinary entries read 后N章 from their own model, the
 * second-to-last entry shows the remaining chapter count from a separate whole-book model, and the
 * last entry is a manual-input choice. Each TextView the adapter inflates is kept in listTV. A
 * click passes that whole list plus the clicked position to the registered listener, so it can
 * update selection across the choices. The constructor's list is held by reference, so clear and
 * setData change the caller's list as well.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义章节数量列表
 */
public class CustomChapterAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ChapterCustomInfoModel> datas;
    protected OnItemClickListner onItemClickListner;
    /**
     * Grows by one for each newly inflated row view, not for each position, so recycled views are
     * never added twice.
     */
    private List<TextView> listTV = new ArrayList<>();
    private ChapterWholeInfoModel chapterWholeInfoModel;
    public CustomChapterAdapter(Context context, List<ChapterCustomInfoModel> datas, ChapterWholeInfoModel chapterInfoModel) {
        mContext = context;
        this.datas = datas;
        this.chapterWholeInfoModel = chapterInfoModel;
        inflater = LayoutInflater.from(context);
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }
    public List getData() {
        return datas;
    }

    /**
     * Replaces the contents in place: it clears first, then copies a non-null, non-empty argument.
     * Passing null or an empty list leaves the adapter empty.
     */
    public void setData(List<ChapterCustomInfoModel> data) {
        datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_custom_chapter_item, null);
            viewHoder = new ViewHoder();
            viewHoder.tv_custom_chapter = (TextView) convertView.findViewById(R.id.tv_custom_chapter);
            listTV.add(viewHoder.tv_custom_chapter);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // The two trailing positions are fixed entries whose models are never read. With five
        // entries, positions 0 to 2 show 后N章, position 3 shows the remaining count and position 4
        // shows the manual-input text.
        if (position == datas.size()-2) {
//倒数第二个：剩余章节
            viewHoder.tv_custom_chapter.setText("剩余"+ chapterWholeInfoModel.getChapter_after_num()+"章");
        } else  if (position == datas.size()-1) {
//最后一个：手动输入
            viewHoder.tv_custom_chapter.setText("手动输入");
        }else {
            // Only the first ordinary entry is marked selected, which makes it the initial choice.
            if (position == 0){
                viewHoder.tv_custom_chapter.setSelected(true);
            }
            ChapterCustomInfoModel model= datas.get(position);
            viewHoder.tv_custom_chapter.setText("后" + model.getChapter_after_num() + "章");

        }
        // The listener field is read at click time, so setOnItemClickListner must be called before
        // any item can be tapped.
        viewHoder.tv_custom_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListner.onItemClickListner(listTV,position);
            }
        });
        return convertView;
    }


    class ViewHoder {
        TextView tv_custom_chapter;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<TextView >listTV, int position);
    }

}
