/*
 * Shows the user's collected novels as a paged list and lets them select entries and delete them
 * from the collection. Page 1 is requested first. Further pages are requested when the list stops
 * scrolling at its bottom, up to the page count reported by the server. Every page is appended to
 * one list that the adapter also holds. The title bar's right button text serves as the mode
 * state: empty when the list is empty, 编辑 (edit) while browsing, and 全选 or 取消全选 (select all /
 * deselect all) in edit mode. Paging, refreshing and item clicks check this text before acting,
 * and the static selection count and id string are reset whenever edit mode ends.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.MyCollectAdapter;
import com.zalratec.xdkk.ydq.app.model.MyCollectModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.MyCollectionDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {

    private RecyclerView rv_collect;
    private MyCollectAdapter myCollectAdapter;
    /**
     * Holds every page loaded so far, in response order; onRefresh clears it before reloading page
     * 1.
     */
    private List<MyCollectModel> myCollectModelList = new ArrayList<>();
    /**
     * Request ids passed to startHttp so the shared callback can tell a list page response from a
     * delete response.
     */
    public static final int MY_COLLECTION = 1;//我的收藏默认列表
    public static final int COLLECTION_DELETE = 2;//删除收藏
    /**
     * Set from each successful list response; the scroll loader asks for another page only while
     * page is below it.
     */
    public int allPageNum; //总页数
    /**
     * Clicking it steps through the edit-mode states handled in onClick.
     */
    private TextView tv_title_right_btn;//标题栏右侧按钮
    public LinearLayout ll_bottom_editmode_bar;
    private RelativeLayout rl_ok;
    /**
     * Played on the bottom edit bar by barController when edit mode opens or closes.
     */
    public Animation bottombar_open;
    public Animation bottombar_close;
    private TextView tv_remove_books;//移除本书
    private RelativeLayout rl_back;
    /**
     * The remove button opens the confirm dialog only when this is non-zero. Because it is static,
     * it keeps its value across instances of this screen until a reset path sets it back to 0.
     */
    public static int allBookCount = 0;//所选中书籍的数量
    /**
     * Static so it can be reached without this activity instance; onDestroy drops it only while it
     * still refers to this screen's view.
     */
    public static TextView tv_select_book_num;
    /**
     * Each selected id is followed by a comma, so ids 12 and 34 give "12,34,". The string is sent
     * unchanged as the novel_id parameter of the delete request.
     */
    public static String novelIDs ="";//所选中书籍的小说ID
    private TextView tv_dialog_title;//标题
    private TextView tv_content;//内容
    /**
     * Made visible by initFunction when no network is available at the moment it runs.
     */
    private LinearLayout ll_network_null;//是否展示网络异常
    private TextView tv_link_network;//点击链接网络
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initData() {
        LogUtil.e("page", page + "");
        // Requests only the current value of page. Because the response is appended rather than
        // replacing the list, callers must set page, and clear the list for a fresh load, before
        // calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        startHttp("post", Ports.BASE_URL + "UserCenter/getCollectionListByToken", params, MY_COLLECTION);

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_collection));
        ll_bottom_editmode_bar = (LinearLayout) findViewById(R.id.ll_bottom_editmode_bar);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rv_collect = (RecyclerView) findViewById(R.id.rv_collect);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        tv_title_right_btn.setVisibility(View.VISIBLE);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_remove_books = (TextView) findViewById(R.id.tv_remove_books);
        tv_select_book_num = (TextView) findViewById(R.id.tv_select_book_num);
        rv_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_collect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the same list instance that responses append to, and setData is called
        // again after each append.
        myCollectAdapter = new MyCollectAdapter(this, myCollectModelList, R.layout.layout_my_collect_item);
        rv_collect.setAdapter(myCollectAdapter);
        bottombar_open = AnimationUtils.loadAnimation(this, R.anim.rack_bottombar_open);
        bottombar_close = AnimationUtils.loadAnimation(this, R.anim.rack_bottombar_close);
    }

    @Override
    public void initFunction() {
        tv_title_right_btn.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        tv_remove_books.setOnClickListener(this);
        // Loads the next page when scrolling stops with the list at its bottom
        // (canScrollVertically with direction 1 is false), but only while the button shows browse
        // mode or is empty, so no pages load during selection. With allPageNum 3 and page 2,
        // reaching the bottom sets page to 3 and requests it; at page 3 nothing more is requested.
        rv_collect.setOnScrollListener(new RecyclerView.OnScrollListener() {//上滑加载列表数据
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)
                                && (tv_title_right_btn.getText().equals("编辑") || tv_title_right_btn.getText().length() == 0)) {//当不滚动时&&文本显示为编辑的时候
                            if (page < allPageNum) {
                                page++;
                                initData();
                            }
                        }
                    }
        });
        myCollectAdapter.setOnItemClickListner(this);
        tv_link_network.setOnClickListener(this);
        // Connectivity is checked only here, so the banner changes only when initFunction runs
        // again, as the retry link does.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Undoes the page increment of a failed list request so the next bottom scroll
                // asks for the same page again. A failed load of page 3 returns page to 2; page 1
                // is never lowered.
                if (id == MY_COLLECTION && page > 1) {
                    page--;
                }
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                if (id == MY_COLLECTION) {
                    MyCollectionDefaultListInfoResponse response1 = new MyCollectionDefaultListInfoResponse();
                    response1.parseResponse(response);
                    LogUtil.d(response);
                    if (response1.getErrorCode() == 200) {
                        allPageNum = response1.getPageNum();//总页数
                        // The cast relies on getResult returning MyCollectModel items for this
                        // parser.
                        myCollectModelList.addAll((List<MyCollectModel>) response1.getResult());
                        myCollectAdapter.setData(myCollectModelList);
                        // If the list is empty after a successful load, the edit bar is closed and
                        // the right button is blanked so edit mode cannot be entered, and the
                        // normal title bar is restored. Otherwise the button shows 编辑 and
                        // pull-to-refresh is re-enabled.
                        if (myCollectModelList.size() <= 0) {
                        barController(false);
                        tv_title_right_btn.setText("");
                        changeTitleText(getString(R.string.my_collection));
                        rl_back.setVisibility(View.VISIBLE);
                        rl_ok.setVisibility(View.GONE);
                        } else {
                            tv_title_right_btn.setText("编辑");
                            srl_pull_frame.setEnabled(true);
                        }
                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                } else if (id == COLLECTION_DELETE) {
                    // A delete response is read directly as JSON with code and msg. On code 200
                    // the list is reloaded from page 1. This passes onRefresh's mode check because
                    // the confirm handler has already set the button back to 编辑.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code  = jsonObject.getInt("code");
                        if(code ==200){
                            onRefresh();
                        }else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        // Reloads from page 1 with a cleared list only in browse mode or when the list is empty.
        // In edit mode the refresh is dropped and pull-to-refresh is disabled, so a reload cannot
        // discard the current selection.
        if (tv_title_right_btn.getText().equals("编辑") || tv_title_right_btn.getText().length() == 0) {
            page = 1;
            myCollectModelList.clear();
            initData();
            srl_pull_frame.setEnabled(true);
        } else {
            srl_pull_frame.setRefreshing(false);
            srl_pull_frame.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still holds this screen's own view, so a
        // newer instance's view is left in place.
        if (tv_select_book_num == findViewById(R.id.tv_select_book_num)) {
            tv_select_book_num = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries loading the current page and reruns initFunction, which re-attaches the
            // listeners and re-checks the network banner.
            case R.id.tv_link_network:
                initData();
                initFunction();
                break;
            case R.id.tv_remove_books://右下角移除本书按钮
                // With nothing selected, only a toast is shown; otherwise a bottom dialog asks to
                // confirm deleting allBookCount items.
                if(allBookCount != 0){
                    LogUtil.e("noveid",novelIDs);
                    final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.dialog_clean);
                    tv_dialog_title =  (TextView) dialog.findViewById(R.id.tv_dialog_title);
                    tv_content = (TextView) dialog.findViewById(R.id.tv_content);
                    tv_content.setText("确定删除选中"+ allBookCount + "个文件");
                    tv_dialog_title.setText("温馨提示");
                    TextView cancel = (TextView) dialog.findViewById(R.id.tv_clean);
                    cancel.setText("取消");
                    TextView sure = (TextView) dialog.findViewById(R.id.tv_updates);
                    sure.setText("确定");
                    //点击取消类似于返回按钮
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming sends the delete request and leaves edit mode at once, without
                    // waiting for the response. The selection statics are reset only after the
                    // request parameters have taken novelIDs.
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("novel_id", novelIDs);
                            startHttp("post", Ports.BASE_URL + "UserCenter/collectionDeleteByNovelId", params, COLLECTION_DELETE);
                            tv_title_right_btn.setText("编辑");
                            changeTitleText("我的收藏");
                            rl_back.setVisibility(View.VISIBLE);
                            rl_ok.setVisibility(View.GONE);
                            myCollectAdapter.setIsShow(false, false);
                            barController(false);
                            allBookCount = 0;
                            novelIDs = "";
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }else {
                    showToast("请选择要删除的书籍！");
                }

                break;
            case R.id.tv_title_right_btn://标题栏点击事件
                // Does nothing while the list is empty. 编辑 enters edit mode with nothing selected,
                // 全选 marks every loaded item and collects all their ids, and 取消全选 clears the
                // selection but stays in edit mode. Pull-to-refresh stays disabled in every
                // edit-mode state.
                if (myCollectModelList.size() > 0) {
                    if (tv_title_right_btn.getText().toString().equals("编辑")) {
                        tv_title_right_btn.setText("全选");
                        changeTitleText("编辑我的收藏");
                        rl_back.setVisibility(View.GONE);
                        rl_ok.setVisibility(View.VISIBLE);
                        tv_select_book_num.setText("选中0本书籍");
                        myCollectAdapter.setIsShow(true, false);
                        barController(true);
                        srl_pull_frame.setEnabled(false);
                    } else if(tv_title_right_btn.getText().toString().equals("全选")){
                        srl_pull_frame.setEnabled(false);
                        myCollectAdapter.setIsShow(true, true);
                        allBookCount = myCollectModelList.size();
                        tv_select_book_num.setText("选中" + myCollectModelList.size() + "本书籍");
                        for(int i = 0; i < myCollectModelList.size(); i++){
                            // Each id is appended to whatever novelIDs already holds and is
                            // followed by a comma.
                            novelIDs += myCollectModelList.get(i).getNovel_id()+",";
                        }
                        tv_title_right_btn.setText("取消全选");
                    }else if(tv_title_right_btn.getText().toString().equals("取消全选")){
                        srl_pull_frame.setEnabled(false);
                        tv_title_right_btn.setText("全选");
                        allBookCount = 0;
                        novelIDs = "";
                        myCollectAdapter.setIsShow(true, false);
                        tv_select_book_num.setText("选中0本书籍");
                    }
                }
                break;
            case R.id.rl_ok://确定
                // Leaves edit mode without deleting, discards the selection and re-enables
                // pull-to-refresh.
                tv_title_right_btn.setText("编辑");
                allBookCount = 0;
                novelIDs = "";
                changeTitleText("我的收藏");
                rl_back.setVisibility(View.VISIBLE);
                rl_ok.setVisibility(View.GONE);
                myCollectAdapter.setIsShow(false, false);
                barController(false);
                srl_pull_frame.setEnabled(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the edit bar and clears the selection statics, then the key is passed on to
        // the base handling as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            barController(false);
            novelIDs = "";
            allBookCount = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 底部菜单栏动画效果
     */
    public void barController(boolean open) {
        // When closing, the bar is set to GONE before the close animation starts.
        if (open) {
            ll_bottom_editmode_bar.setVisibility(View.VISIBLE);
            ll_bottom_editmode_bar.startAnimation(bottombar_open);
        } else {
            ll_bottom_editmode_bar.setVisibility(View.GONE);
            ll_bottom_editmode_bar.startAnimation(bottombar_close);
        }
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Opens the novel detail screen with the tapped item's novel id, but only in browse mode;
        // in edit mode or with an empty button, taps do nothing here.
        if (tv_title_right_btn.getText().toString().equals("编辑")) {
            Bundle bundle = new Bundle();
            bundle.putString("novel_id", myCollectModelList.get(position).getNovel_id());
            launchActivity(NovelInfoActivity.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports screen resume and pause to the MobclickAgent analytics library in step with the
        // activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
