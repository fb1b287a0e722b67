/*
 * Shows the shelf's books in a three-column grid where the user toggles selection, selects all and
 * removes the chosen books. The list passed in the "bean" argument is turned into RackBookModel
 * rows by fitDatas. The adapter's own data list is then shared by the click handlers, update and
 * the refresh event. Removing a local text book clears its LocalFiles rows and saved reading keys
 * at once, while removing an online book sends its novel id to the server and deletes its database
 * rows and chapter folder only once the server reports success.
 */
package com.zalratec.xdkk.ydq.app.fragment.bookcity;

import com.base.Keys;
import com.base.url.Ports;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ThreadPoolProxy;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseFragmentWrap;
import com.base.bean.CommonResp;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.rv.VerticalRecyclerView;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.fragment.BookRackFragment;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class BookShelfEditFragment extends BaseFragmentWrap {
    public VerticalRecyclerView mCommonRecycleview;
    public GridLayoutManager mGridLayoutManager;
    public RelativeLayout mTitleFuncLayout;
    public TextView mLeftTitleFuncTv;
    public TextView mRighttitleFuncTv;
    public RelativeLayout mDescFuncLayout;
    public TextView mSelcDescFuncTv;
    public TextView mDelDescFuncTv;
    /**
     * Holds the grid rows; its getData list is the same list the delete handler edits in place,
     * the tile click handlers count over and the refresh event carries.
     */
    public MultiItemAdapterWrap<MultiItemEntity> mCommonAdapterII;
    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookshelf_edit_layout;
    }

    @Override
    public void initViews() {
        mCommonRecycleview = (VerticalRecyclerView) findViewById(R.id.common_recycleview);
        mTitleFuncLayout = (RelativeLayout) findViewById(R.id.title_func_layout);
        mLeftTitleFuncTv = (TextView) findViewById(R.id.left_title_func_tv);
        mRighttitleFuncTv = (TextView) findViewById(R.id.righttitle_func_tv);
        mDescFuncLayout = (RelativeLayout) findViewById(R.id.desc_func_layout);
        mSelcDescFuncTv = (TextView) findViewById(R.id.selc_desc_func_tv);
        mDelDescFuncTv = (TextView)findViewById(R.id.del_desc_func_tv);
        setRefreshStatus(false);
        // fitDatas needs mCommonRecycleview, so it runs only after the views above are found.
        fitDatas();
        // Title
        mLeftTitleFuncTv.setText(Res.getString(mContext, R.string.selc_all));
        mRighttitleFuncTv.setText(Res.getString(mContext, R.string.done));
        mLeftTitleFuncTv.setOnClickListener(this);
        mRighttitleFuncTv.setOnClickListener(this);
        mDelDescFuncTv.setOnClickListener(this);
        // The counter starts at zero whatever isSelc values arrived; update recomputes it after
        // the first toggle, select all or delete.
        mSelcDescFuncTv.setText(Res.getString(mContext, R.string.selc_desc,0));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if(v == mLeftTitleFuncTv){
                // 全选
                Tools.show("全选");
                if(mCommonAdapterII != null){
                    List<MultiItemEntity> dataList = mCommonAdapterII.getData();
                    for(int i = 0 ; i < dataList.size();i++){
                        RackBookModel model = optModel(dataList.get(i));
                        // Type 100 is the add tile drawn by convert; it has no book behind it, so
                        // select all leaves it unselected.
                        if(model.getItemType() != 100){
                            // 非添加模式
                            model.isSelc = true;
                        }
                    }
                    // Recounts the selected rows to refresh the counter text, then redraws every
                    // tile with its new tick icon.
                    update(dataList);
                    mCommonAdapterII.notifyDataSetChanged();
                }
            }else if(v == mRighttitleFuncTv){
                // 完成
                Tools.show("完成");
                // Leaving edit mode just closes the host activity; nothing is saved here.
                getActivity().finish();
            }else if(v == mDelDescFuncTv){
                // 删除
                Tools.show("完成");
                if(mCommonAdapterII != null){
                    List<MultiItemEntity> dataList = mCommonAdapterII.getData();
                    boolean notifyEvent = false;
                    List<String> ids = new ArrayList<>();
                    // Walks from the end so remove(i) shifts only rows already visited; for rows
                    // [A, B*, C*] it removes C at index 2, then B at index 1, leaving [A].
                    for(int i = dataList.size() - 1; i >= 0;i--){
                        RackBookModel model = optModel(dataList.get(i));
                        if(model.isSelc){
                            if(model.isLocalTxt){
                                // 本地数据
                                DataSupport.deleteAll(LocalFiles.class,"path = ? and user_id = ?",model.bookPath, UserTool.optUserId());
                                LocalSaveServ.saveInt(mContext,"key_read_position" + model.bookPath + UserTool.optUserId(), -1);
                                LocalSaveServ.saveInt(mContext,"key_read_chapter" + model.bookPath+UserTool.optUserId(), 1);
                                LocalSaveServ.saveString(mContext,model.novel_name + UserTool.optUserId(),"");
                            }else{
                                // 网络数据: the row is deleted in delBookShelfReq's callback, which
                                // first reads its bookPath to delete the chapter folder.
                                // 请求服务器
                                ids.add(model.getNovel_id());
                            }
                            dataList.remove(i);
                            notifyEvent = true;
                        }
                    }
                    mCommonAdapterII.notifyDataSetChanged();
                    update(dataList);

                    // The request and the event fire only when at least one row was removed.
                    if(notifyEvent){
                        // 通知刷新
                       String[] array =  ids.toArray(new String[ids.size()]);
                        delBookShelfReq(array);
                        // Other listeners get the remaining list under KEY_CMD_DEL_BOOKSHELF_REF
                        // to redraw their shelf; it is posted right after the request is sent,
                        // before any server reply.
                        EventBus.getDefault().post(new EventBusUtils.Events<List<MultiItemEntity>>(dataList, Keys.KEY_CMD_DEL_BOOKSHELF_REF));
                    }
                }
            }
        }catch (Exception e){
            // Any exception in a handler is printed and swallowed, so a failure partway through a
            // delete leaves the rows already removed off the list.
            e.printStackTrace();
        }
    }

    /**
     * Counts rows whose isSelc is set and writes the count into the selc_desc text; going through
     * optModel means LocalFiles rows are read by their own flag.
     */
    public void update(List<MultiItemEntity> dataList) {
        int count = 0 ;
        for(int i = dataList.size() -1 ; i >= 0;i--){
            RackBookModel model = optModel(dataList.get(i));
            if(model.isSelc){
                count += 1;
            }
        }
        mSelcDescFuncTv.setText(Res.getString(mContext, R.string.selc_desc,count));
    }

    /**
     * Returns RackBookModel items themselves, so flag changes made on the result stick to the
     * list; any other item is cast to LocalFiles and copied into a new model, so changes to that
     * copy are not stored back. A LocalFiles type other than 100 marks the copy as a local text
     * book.
     */
    public RackBookModel optModel(MultiItemEntity item){
        RackBookModel entity = null;
        if(item instanceof RackBookModel){
            entity = (RackBookModel)item;
        }else{
            entity = new RackBookModel();
            LocalFiles f = (LocalFiles)item;
            entity.bookPath = f.absPath;
            entity.length = f.getSize();
            // 本地
            entity.type = f.type;
            if(entity.type != 100){
                entity.isLocalTxt = true;
            }
            entity.isSelc = f.isSelc;
            entity.novel_name = f.name;
            entity.isChapterUpdate = false;
        }
        return entity;
    }

    @Override
    public void initDatas() {

    }

    public void fitDatas() {
        // Reads the serialized list from the fragment arguments, which must exist; a missing
        // "bean" entry yields an empty grid.
        List<MultiItemEntity> requestData =(ArrayList<MultiItemEntity>) getArguments().getSerializable("bean");
        List<MultiItemEntity> mImgUrls = new ArrayList<>();
        if(requestData != null){
            for(int i = 0 ; i < requestData.size();i++){
                MultiItemEntity itemEntity = requestData.get(i);
                // 兼容
                if(itemEntity instanceof LocalFiles){
                    // LocalFiles entries become RackBookModel rows once here, so later optModel
                    // calls return the same instance and selection toggles persist.
                    RackBookModel entity = new RackBookModel();
                    LocalFiles f = (LocalFiles)itemEntity;
                    entity.bookPath = f.absPath;
                    entity.length = f.getSize();
                    // 本地
                    entity.type = f.type;
                    if(entity.type != 100){
                        entity.isLocalTxt = true;
                        // Local text books are remapped to view type 1; a LocalFiles of type 100
                        // keeps that type and is drawn as the add tile.
                        entity.type = 1;
                    }
                    entity.isSelc = f.isSelc;
                    entity.novel_name = f.name;
                    entity.isChapterUpdate = false;
                    Logger.e(TAG,"类型是="+f.type);
                    mImgUrls.add(entity);
                }else{
                    mImgUrls.add(itemEntity);
                }
            }
        }
        // 三列网格
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mCommonRecycleview.setLayoutManager(mGridLayoutManager);
        mCommonAdapterII = new MultiItemAdapterWrap<MultiItemEntity>(mImgUrls) {

            @Override
            public void inject(int cmd) {
                // All three view types share one layout; convert tells them apart by view type.
                addItemType(1, R.layout.item_bookshelf_layout);
                addItemType(2, R.layout.item_bookshelf_layout);
                addItemType(100, R.layout.item_bookshelf_layout);
            }

            @Override
            protected void convert(BaseViewHolder helper, MultiItemEntity item) {
                int type = helper.getItemViewType();
                ImageView mPicture = (ImageView) helper.getView(R.id.picture);
                ImageView mUpdateFuncIv = (ImageView) helper.getView(R.id.update_func_iv);
                ImageView  mEditFuncIv = (ImageView) helper.getView(R.id.edit_func_iv);
                TextView mBookeNameFuncTv  = (TextView) helper.getView(R.id.booke_name_func_tv);
                mEditFuncIv.setVisibility(View.VISIBLE);
                // Captures the adapter's live data list so the click handlers below count over the
                // current rows, not a snapshot.
                List<MultiItemEntity> dataList = getData();
                Logger.e("http", "类型是=" + type);
                if (type == 100) {
                    // 添加按钮
                    mUpdateFuncIv.setVisibility(View.GONE);
                    mEditFuncIv.setVisibility(View.GONE);
                    mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                    mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                    // The add tile hides the badges and drops any click listener left on a
                    // recycled view, so tapping it does nothing in edit mode.
                    mPicture.setOnClickListener(null);
                } else {
                    // 不可见
                    mUpdateFuncIv.setVisibility(View.INVISIBLE);
                    mBookeNameFuncTv.setVisibility(View.VISIBLE);
                    // Holders are reused, so every visible field and both listeners are set again
                    // for each bound row.
                    RackBookModel data = BookShelfEditFragment.this.optModel(item);
                    mBookeNameFuncTv.setText(data.novel_name);
                    // Local text books have no cover URL and get the default image; others load
                    // their litpic through GlideHelperUtil.
                    if (data.isLocalTxt) {
                        // 无封面
                        mPicture.setImageResource(R.mipmap.ic_book_detault_img);
                    } else {
                        GlideHelperUtil.initBookConverImage(mContext, data.getNovel_litpic(), mPicture);
                    }
                    mEditFuncIv.setImageResource(data.isSelc ? R.drawable.bookshelf_edit_selc_icon : R.drawable.unselc_icon);
                    mPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 切换选中状态
                            Tools.show("mPicture执行");
                            // Flips the flag on the row object itself, recounts, then redraws all
                            // tiles so the tick icon follows; the edit icon below does the same.
                            data.isSelc = !data.isSelc;
                            BookShelfEditFragment.this.update(dataList);
                            notifyDataSetChanged();
                        }
                    });
                    mEditFuncIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 切换选中状态
                            Tools.show("mEdit执行");
                            data.isSelc = !data.isSelc;
                            BookShelfEditFragment.this.update(dataList);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }





    /**
     * Sends with no callback, which selects the built-in handler that also cleans up local data.
     */
    public void delBookShelfReq(String... ids){
        delBookShelfReq(null,ids);
    }

    public void delBookShelfReq(ResponseCallback callback,String... ids) {
        HashMap<String, String> map = new HashMap<>();
        final StringBuilder sb = new StringBuilder();
        // Joins ids with commas: {"12","34"} becomes "12,34," and the trailing comma is cut below
        // to give "12,34".
        for(int i = 0; i < ids.length;i++){
            sb.append(ids[i]).append(",");
        }
        // Trimming only when longer than one character leaves an empty builder untouched; a single
        // id such as "7," has length 2 and becomes "7".
        if(sb.length() > 1){
            sb.setLength(sb.length() - 1);
        }
        map.put("ids", sb.toString());
        showLoadings();
        // A caller-supplied callback replaces the built-in one entirely, so no local rows,
        // chapters or folders are removed here and the loading indicator is left for that callback
        // to hide.
        Http.doPost(Ports.BASE_URL + "BookShelf/delMyBookShelf", map, callback == null ? new ResponseCallback<CommonResp>() {
            @Override
            public void onError(Call call, java.lang.Exception e, int id) {
                super.onError(call, e, id);
                hideLoadings();
            }

            @Override
            public void onResponse(CommonResp response, int id) {
                Logger.e("task", "删除书架====" + response);
                if (response.isSuccess()) {
                    Tools.show("" + response.msg);
                    // File and database cleanup runs on the pool thread, off the thread that
                    // delivered the response.
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Re-splits the same comma list sent to the server, so each local
                                // deletion matches one requested id.
                                String[] ids = sb.toString().split(",");
                                for(int i = 0; i < ids.length;i++){
                                    // 删除对应的文件夹、章节列表、已下载完成的book列表
                                    List<RackBookModel> dataList = DataSupport.where("novel_id = ? and user_id = ?",ids[i],UserTool.optUserId()).find(RackBookModel.class);
                                    for(RackBookModel rackBookModel : dataList){
                                        if(!TextUtils.isEmpty(rackBookModel.getBookPath())){
                                            // Resets the saved chapter command for this path to -1
                                            // before the folder is removed.
                                            LocalSaveServ.saveInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath, -1);
                                            File file = new File(rackBookModel.getBookPath());
                                            if (file.exists()) {
                                                BookRackFragment.deleteDir(file);
                                            }
                                        }
                                    }
                                    DataSupport.deleteAll(RackBookModel.class,"novel_id = ? and user_id = ? ",ids[i],UserTool.optUserId());
                                    DataSupport.deleteAll(ChapterModel.class,"novel_id = ?  and user_id = ?",ids[i],UserTool.optUserId());
                                   Logger.e("task","====删除书架===="+ids[i]);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Hidden after every id is handled, and also when an exception stopped
                            // the loop early.
                            hideLoadings();

                        }
                    });
                } else {
                    // An unsuccessful response only hides the loading indicator; the rows already
                    // taken off the list keep their database records and folders.
                    hideLoadings();
                }
            }
        } : callback);
    }
}
