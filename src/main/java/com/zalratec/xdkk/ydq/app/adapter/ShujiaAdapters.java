/*
 * Feeds a bookshelf list where each list row shows up to columnCount books taken from one flat
 * items list that mixes shelf records and local files. getCount and getItem map rows onto slices
 * of items. getView fills the three ShujiaItem slots of a row, converting each entry through
 * optModel into a RackBookModel before binding. A type-100 entry at the end of items is drawn as
 * an add-to-shelf button. Taps post EventBus events or launch activities.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.CommonCallBackI;
import com.base.Keys;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.ComponentParams;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.ShujiaItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架适配器
 */
public class ShujiaAdapters extends BaseAdapter {
    public Context context;
    /**
     * Flat list of every shelf entry in display order; rows read their slice by index, and
     * addDatas swaps in the caller's list itself rather than a copy.
     */
    public ArrayList<MultiItemEntity> items = new ArrayList<>();
    public int columnCount = 3;
    public CommonCallBackI mCommonCallBackI;

    public ShujiaAdapters(Context context, ArrayList<MultiItemEntity> items, int columnCount) {
        this.items = items;
        this.context = context;
        this.columnCount = columnCount;
    }

    public ShujiaAdapters(Context context, ArrayList<MultiItemEntity> items) {
        this.items = items;
        this.context = context;
        this.columnCount = 3;
    }

    /* 添加数据 */
    public void addDatas(ArrayList<MultiItemEntity> items) {
        this.items = items;
        updatas();
    }

    /**
     * Inserts at the front like addObjs but sends no refresh, so the list only shows the new
     * entries after a later notify.
     */
    public void addObjsII(List<LocalFiles> mLocalFiles) {
        items.addAll(0, mLocalFiles);
    }

    /**
     * Refreshes directly on the main thread, otherwise posts the refresh to the Activity's UI
     * thread; off the main thread with a non-Activity context, no refresh is sent.
     */
    private void updatas() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /* 添加书架缓存数据 */
    public void addObjs(List<RackBookModel> mLocalFiles) {
        // The batch goes in front of existing entries in its given order, so the newest books
        // appear first.
        items.addAll(0, mLocalFiles);
        updatas();
    }

    /* 添加本地本地数据 */
    public void addObj(LocalFiles mLocalFile) {
        // Calls notifyDataSetChanged without the thread check used by updatas.
        items.add(0, mLocalFile);
        Logger.e("task", "添加本地书架-->>" + mLocalFile);
        notifyDataSetChanged();
    }

    /**
     * Shelf records are returned as they are; anything else is cast to LocalFiles and copied into
     * a new RackBookModel. Any type but 100 marks the copy as a local text. An entry of another
     * class throws ClassCastException.
     */
    public RackBookModel optModel(int currentPosition) {
        MultiItemEntity task = items.get(currentPosition);
        RackBookModel t = null;
        if (task instanceof RackBookModel) {
            t = (RackBookModel) task;
        } else {
            t = new RackBookModel();
            LocalFiles localFiles = (LocalFiles) task;
            t.bookPath = localFiles.absPath;
            t.length = localFiles.getSize();
            t.type = localFiles.type;
            if (t.type != 100) {
                t.isLocalTxt = true;
            }
            t.isSelc = localFiles.isSelc;
            t.novel_name = localFiles.name;
            t.isChapterUpdate = false;     //本地小说更新
        }
        return t;
    }


    @Override
    public int getCount() {
        int count = 0;
        if (items != null && !items.isEmpty()) {
            // Rows are the ceiling of size / columnCount: 7 items in 3 columns give 2 full rows
            // plus 1 partial, so 3; a null or empty list gives 0.
            count = items.size() % columnCount == 0 ? items.size() / columnCount : items.size() / columnCount + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns a copy of the row's slice, cut at items.size(); with 7 items and 3 columns, row
        // 2 holds only index 6.
        int start = columnCount * position;
        return new ArrayList<>(items.subList(start, Math.min(start + columnCount, items.size())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shujia_layout, parent, false);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        ShujiaItem itemFunc1Layout = holder.itemFunc1Layout;
        ShujiaItem itemFunc2Layout = holder.itemFunc2Layout;
        ShujiaItem itemFunc3Layout = holder.itemFunc3Layout;

        itemFunc1Layout.setVisibility(View.VISIBLE);
        int countIndex = items.size();
        int currColCount = countIndex - columnCount * position;
        // When at least columnCount entries remain, the check below forces a full row; otherwise
        // the remainder is the slot count. With 7 items and 3 columns, rows 0 and 1 get 3 (7 and 4
        // remain) and row 2 gets 1.
        int bugColCount = (currColCount) % (columnCount + 1);
        if (bugColCount >= 0 && ((currColCount) / columnCount) > 0) {
            bugColCount = columnCount;
        }
        System.out.println("#列表是#" + bugColCount + "=position=" + position);
        final List<ShujiaItem> clos = new ArrayList<>();
        clos.add(itemFunc1Layout);
        clos.add(itemFunc2Layout);
        clos.add(itemFunc3Layout);

        // All slots start hidden so a recycled row does not keep books from its earlier position;
        // only filled slots are shown again below.
        for (int i = 0; i < clos.size(); i++) {
            ShujiaItem shujiaItem = clos.get(i);
            shujiaItem.setVisibility(View.INVISIBLE);
        }
        //添加书架逻辑
        addBookShelfLogical(bugColCount, clos);

        // index is the entry's place in the flat list; an error in one slot is printed and the
        // rest of the row still binds.
        for (int i = 0; i < bugColCount; i++) {
            ShujiaItem shujiaItem = clos.get(i);
            shujiaItem.setVisibility(View.VISIBLE);
            final int index = columnCount * position + i;
            System.out.println("################index################" + index);
            try {
                final RackBookModel task = optModel(index);
                // Type-100 entries are skipped so the add-to-shelf setup from addBookShelfLogical
                // stays on that slot.
                if (task.type != 100) {
                    shujiaItem.mPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (task.isLocalTxt) {
                                    Tools.show("跳转本地");
                                    RackBookModel book = null;
                                    LocalFiles item = null;
                                    // Rereads the entry at click time; a shelf record marked local
                                    // becomes a LocalFiles of type 1 with its path and name, so
                                    // the local reader always gets a LocalFiles bean.
                                    MultiItemEntity multiItemEntity = items.get(index);
                                    if (multiItemEntity instanceof RackBookModel) {
                                        book = (RackBookModel) multiItemEntity;
                                        Logger.e("bug", "=============>>>" + book);
                                        item = new LocalFiles();
                                        item.type = 1;
                                        item.path = item.absPath = book.bookPath;
                                        item.name = book.novel_name;
                                    } else {
                                        item = (LocalFiles) items.get(index);
                                    }
                                    Logger.e("k", "item=" + item);
                                    jumpReader(context, item);
                                } else {
                                    Tools.show("跳转阅读器");
                                    // Posted sticky, so a subscriber that registers after the
                                    // click still receives the book.
                                    EventBus.getDefault().postSticky(new EventBusUtils.Events<>(task, Keys.KEY_CMD_START_READ_FROM_BOOKSHELF));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    shujiaItem.mBookeNameFuncTv.setVisibility(View.VISIBLE);
                    shujiaItem.mEditFuncIv.setVisibility(View.GONE);
                    // Local texts get the default cover and no update badge; online books load
                    // their cover through Glide and show the badge only when chapters were
                    // updated.
                    if (task.isLocalTxt) {
                        shujiaItem.mUpdateFuncIv.setVisibility(View.GONE);
                        shujiaItem.mPicture.setImageResource(R.mipmap.ic_book_detault_img);
                    } else {
                        if (task.isChapterUpdate()) {
                            shujiaItem.mUpdateFuncIv.setVisibility(View.VISIBLE);
                        } else {
                            shujiaItem.mUpdateFuncIv.setVisibility(View.GONE);
                        }
                        GlideHelperUtil.initBookConverImage(context, task.getNovel_litpic(), shujiaItem.mPicture);
                    }
                    shujiaItem.mBookeNameFuncTv.setText("" + task.novel_name);
                    //长按
                    shujiaItem.mPicture.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", items);
                            JumperHelper.launchActivity(context, BookShelfEditActivity.class, bundle);
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    private void jumpReader(final Context mContext, final LocalFiles item) {
        final Bundle bs = new Bundle();
        bs.putSerializable("bean", item);
        JumperHelper.launchActivity(mContext, bs, ComponentParams.LOCAL_TXT_READS_TYPE);
    }

    //添加书架逻辑
    private void addBookShelfLogical(int bugColCount, List<ShujiaItem> clos) {
        // Checks only the last entry of items, whatever row is bound; if it is type 100, slot
        // bugColCount - 1 of this row becomes the add button, posting a JUMP event on tap. On rows
        // where that slot holds a normal book, the binding loop afterwards replaces its picture,
        // name and listeners.
        RackBookModel task = optModel(items.size() - 1);
        try {
            System.out.println("#====task-->>>#" + task.type);
            if (task.type == 100) {
                ShujiaItem shujiaItem = clos.get(bugColCount - 1);
                shujiaItem.mPicture.setOnLongClickListener(null);
                shujiaItem.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                shujiaItem.mEditFuncIv.setVisibility(View.GONE);
                shujiaItem.mUpdateFuncIv.setVisibility(View.GONE);
                shujiaItem.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                shujiaItem.mPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class CheeseViewHolder {
        public final View itemView;
        public ShujiaItem itemFunc1Layout;
        public ShujiaItem itemFunc2Layout;
        public ShujiaItem itemFunc3Layout;


        private CheeseViewHolder(View view) {
            itemView = view.findViewById(R.id.items);
            itemFunc1Layout = (ShujiaItem) view.findViewById(R.id.func1_layout);
            itemFunc2Layout = (ShujiaItem) view.findViewById(R.id.func2_layout);
            itemFunc3Layout = (ShujiaItem) view.findViewById(R.id.func3_layout);
        }
    }
}
