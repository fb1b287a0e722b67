/*
 * Runs the novel search screen: it loads hot novels, hot words and filter categories on start,
 * keeps a local search history, sends keyword searches with optional filters and pages through the
 * results. All three requests go through startHttp with a request id, and the callback built in
 * initNetCallback routes each response by that id. Filter choices live both in the state,
 * attribute, numberCount and type fields and in the shared map. The text of tv_search acts as the
 * mode flag: "搜索" makes the button search, "筛选" makes it open the right-hand filter drawer.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.zalratec.xdkk.ydq.app.adapter.HotNovelListAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ScreendAdapter;
import com.zalratec.xdkk.ydq.app.adapter.SearchHistoryListAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.model.ScreenModel;
import com.zalratec.xdkk.ydq.app.model.SearchHotBookModel;
import com.zalratec.xdkk.ydq.app.model.litepal.SearchHistoryModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.BookListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.ScreenDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.view.FlowLayout;
import com.zalratec.xdkk.ydq.app.widget.FullyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    /**
     * Request ids passed to startHttp; onResponse and onError branch on them to tell the three
     * requests apart.
     */
    public static final int GET_SEARCH_HOT_TEXT = 301; // 获取热门小说和热词列表
    public static final int GET_SEARCH_RESULT = 302; // 获取搜索结果书籍列表
    public static final int CLASS_LIST = 303; // 获取分类的集合

    /**
     * 热搜标并标签
     */
    private FlowLayout fl_search_hot;
    /**
     * 历史搜索列表
     */
    private RecyclerView rv_search_history_list;
    /**
     * 历史搜索完整布局
     */
    private RelativeLayout rl_history_switch;
    /**
     * 被包裹布局
     */
    private LinearLayout ll_history_parent;
    /**
     * 输入框
     */
    private EditText et_input_search;
    /**
     * 搜索历史剪头按钮
     */
    private ImageView img_all_history;
    /**
     * 清空搜索历史记录按钮
     */
    private RelativeLayout rl_delete_all_history;
    /**
     * 搜索/筛选按钮布局
     */
    private RelativeLayout rl_search;
    /**
     * 搜索
     */
    private RecyclerView rv_search_result_list;
    /**
     * 热门小说
     */
    private RecyclerView rv_hot_nove_list;
    /**
     * 搜索小说信息集合
     */
    private List<BookListModel> searchResultModels = new ArrayList<>();
    /**
     * 需要展开状态
     */
    private boolean isOpen = true;
    /**
     * 搜索历史展开/收起文字
     */
    private TextView tv_all_history;
    /**
     * 搜索列表对象
     */
    private DefaultBookListAdapter searchResultListAdapter;
    /**
     * 搜索历史列表对象
     */
    private SearchHistoryListAdapter searchHistoryListAdapter;
    /**
     * 热门小说列表适配器
     */
    private HotNovelListAdapter hotNovelListAdapter;
    /**
     * 搜索历史
     */
    private List<SearchHistoryModel> searchHistoryModels = new ArrayList<>();
    /**
     * 搜索/筛选按钮文字
     */
    private TextView tv_search;
    /**
     * Filter drawer; it starts locked closed and is opened only through initDrawerLayout.
     */
    private DrawerLayout drawer_layout;
    private ActionBarDrawerToggle toggle;
    /**
     * 搜索的文字内容
     */
    private String searchText;

    /**
     * 热门小说集合
     */
    private List<SearchHotBookModel> searchHotBookModels = new ArrayList<>();
    /**
     * 筛选分类列表
     */
    private GridView gv_screen;
    /**
     * Grid adapter for the category filter; its item click stores the chosen class_id.
     */
    private ScreendAdapter screendAdapter;

    /**
     * Category list; the CLASS_LIST response replaces it, and the category click listener reads
     * this field, so it always sees the latest list.
     */
    private List<ScreenModel> screenModelList = new ArrayList<>();

    /**
     * Filter option views in three groups: one/two set progress, three/four set free_type, and
     * five to eight set number_words. Each setTypeState method clears one group, so only one
     * option per group stays selected.
     */
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight;
    //完结、连载状态
    private String state;
    //付费 免费 ,免费1  付费0
    private String attribute;
    //字数：长篇、中篇、短篇，无上限传为""
    private String numberCount;

    /**
     * Drawer buttons: reset clears all filters, and confirm runs the filtered search from page 1.
     */
    private TextView tv_reset, tv_confirm;

    /**
     * Selected category id, sent as class_id when not empty.
     */
    private String type;

    /**
     * Raw parameter map shared by the filter clicks and startSearch. Its entries stay across
     * searches until resetFilters or the reset button clears them, so a new search carries earlier
     * filter keys unless it is cleared first.
     */
    private HashMap map = new HashMap();

    //无网络布局
    private LinearLayout ll_network_null;
    //链接网络
    private TextView tv_link_network;

    /**
     * Deselects the progress pair (finished / serialising).
     */
    public void setTypeStateA() {
        tv_one.setSelected(false);
        tv_two.setSelected(false);
    }

    /**
     * Deselects the price pair (free / paid).
     */
    public void setTypeStateB() {
        tv_three.setSelected(false);
        tv_four.setSelected(false);
    }

    /**
     * Deselects the four word-count options.
     */
    public void setTypeStateC() {
        tv_five.setSelected(false);
        tv_six.setSelected(false);
        tv_seven.setSelected(false);
        tv_eight.setSelected(false);
    }

    /** Clears every filter choice, its request keys and the page, before a new search. */
    private void resetFilters() {
        // Nulls work the same as the empty strings set by the reset button, because both request
        // builders skip values for which TextUtils.isEmpty is true.
        setTypeStateA();
        setTypeStateB();
        setTypeStateC();

        state = null;
        attribute = null;
        numberCount = null;
        type = null;
        map.clear();
        page = 1;
    }

    /**
     * 下拉动画
     */
    private Animation list_open;
    /**
     * Entry that opens SearchNovelActivity.
     */
    private RelativeLayout rl_search_new;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        // Both requests run at once, and their responses may arrive in either order because each
        // is handled on its own id.
        startHttp("get", Ports.BASE_URL + "Search/getHotNovelListAndHotWordsList", null, GET_SEARCH_HOT_TEXT);
        startHttp("get", Ports.BASE_URL + "Search/getClassList", null, CLASS_LIST);
    }

    @Override
    public void initView() {
        // Binds every view once. The listeners are attached later in initFunction, which needs
        // these references to be set.
        initBack();
        fl_search_hot = (FlowLayout) findViewById(R.id.fl_search_hot);
        rv_search_history_list = (RecyclerView) findViewById(R.id.rv_search_history_list);
        rl_history_switch = (RelativeLayout) findViewById(R.id.rl_history_switch);
        ll_history_parent = (LinearLayout) findViewById(R.id.ll_history_parent);
        et_input_search = (EditText) findViewById(R.id.et_input_search);
        img_all_history = (ImageView) findViewById(R.id.img_all_history);
        rl_delete_all_history = (RelativeLayout) findViewById(R.id.rl_delete_all_history);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rv_search_result_list = (RecyclerView) findViewById(R.id.rv_search_result_list);
        rv_hot_nove_list = (RecyclerView) findViewById(R.id.rv_hot_nove_list);
        tv_all_history = (TextView) findViewById(R.id.tv_all_history);
        tv_search = (TextView) findViewById(R.id.tv_search);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        gv_screen = (GridView) findViewById(R.id.gv_screen);
        rl_search_new = (RelativeLayout) findViewById(R.id.rl_search_new);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_seven = (TextView) findViewById(R.id.tv_seven);
        tv_eight = (TextView) findViewById(R.id.tv_eight);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // The two side lists have nested scrolling turned off, so they do not take part in nested
        // scrolling with their parent.
        rv_search_history_list.setLayoutManager(new FullyLinearLayoutManager(SearchActivity.this));
        rv_hot_nove_list.setLayoutManager(new FullyLinearLayoutManager(SearchActivity.this));
        rv_search_result_list.setLayoutManager(new FullyLinearLayoutManager(SearchActivity.this));
        rv_hot_nove_list.setNestedScrollingEnabled(false);
        rv_search_history_list.setNestedScrollingEnabled(false);

        // The adapter is built over the still-empty category list; the CLASS_LIST response fills
        // it later through setData.
        screendAdapter = new ScreendAdapter(SearchActivity.this, screenModelList);
        gv_screen.setAdapter(screendAdapter);
        rv_search_history_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_hot_nove_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_search_result_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    @Override
    public void initFunction() {

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_six.setOnClickListener(this);
        tv_seven.setOnClickListener(this);
        tv_eight.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Marks only the tapped category and records its class_id in both the type field and the
        // shared map, so both search paths see it.
        screendAdapter.setOnItemClickListner(new ScreendAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(List<TextView> v, int position) {
                for (int i = 0; i < v.size(); i++) {
                    v.get(i).setSelected(false);
                }

                v.get(position).setSelected(true);

                type = screenModelList.get(position).getClass_id();
                map.put("class_id", type);

            }
        });

        rl_search_new.setOnClickListener(this);

        //最开始都是处于关闭状态
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Loads the history newest first. startSearch stores millisecond timestamps as strings of
        // equal length, so text order matches time order.
        searchHistoryModels = DataSupport.order("timestamp desc").find(SearchHistoryModel.class);
        searchHistoryListAdapter = new SearchHistoryListAdapter(SearchActivity.this, searchHistoryModels, R.layout.layout_search_history_item);
        rv_search_history_list.setAdapter(searchHistoryListAdapter);
        searchResultListAdapter = new DefaultBookListAdapter(SearchActivity.this, searchResultModels, R.layout.layout_default_book_list_item);
        rv_search_result_list.setAdapter(searchResultListAdapter);
        searchResultListAdapter.setData(searchResultModels);
        hotNovelListAdapter = new HotNovelListAdapter(SearchActivity.this, searchHotBookModels, R.layout.layout_hot_novel_item);
        rv_hot_nove_list.setAdapter(hotNovelListAdapter);
        // With more than three entries, the expand/collapse switch is shown and
        // changeListState(true) trims the list to three. Example: 5 entries shows 3 with the
        // "open" label. With 1 to 3 entries the full list is shown and the switch is hidden.
        if (searchHistoryModels.size() > 0) {
            ll_history_parent.setVisibility(View.VISIBLE);
            if (searchHistoryModels.size() > 3) {
                rl_history_switch.setVisibility(View.VISIBLE);
                changeListState(isOpen);
            } else {
                rl_history_switch.setVisibility(View.GONE);
                searchHistoryListAdapter.setData(searchHistoryModels);
            }
        } else {
            ll_history_parent.setVisibility(View.GONE);
        }

        rl_search.setOnClickListener(this);
        rl_history_switch.setOnClickListener(this);
        rl_delete_all_history.setOnClickListener(this);

        // Infinite scroll: when scrolling stops and the list cannot move further down, the next
        // page is requested while page < allPage. onError steps page back, so a failed page is
        // tried again on the next scroll.
        rv_search_result_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //stop滚动,判断是否是底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) && page < allPage) {
                    //加载更多
                    page = page + 1;
                    // pageInit builds a fresh map from the filter fields, so the shared map is not
                    // used for later pages.
                    pageInit(searchText, page);
                }
            }
        });

        // Records a source tag for statistics before opening the novel detail screen.
        searchResultListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {

                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sejglb", searchResultModels.get(position).getNovel_id());

                NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, searchResultModels.get(position).getNovel_id());
            }
        });

        hotNovelListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {

                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sermxs", searchHotBookModels.get(position).getNovel_id());
                NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, searchHotBookModels.get(position).getNovel_id());
            }
        });

        // Filters are reset before the search. tv_search is set to "筛选" last, because setText
        // fires beforeTextChanged, which puts the label back to "搜索".
        searchHistoryListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                //搜索前要重置筛选筛选的数据
                resetFilters();

                startSearch(searchHistoryModels.get(position).getSearchContent());
                et_input_search.setText(searchHistoryModels.get(position).getSearchContent());
                tv_search.setText("筛选");
            }
        });


        // Handles the keyboard send action or Enter. Returning true only when a search starts lets
        // the default handling run in every other case. Input equal to the hint text only shows a
        // toast.
        et_input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Input that equals the hint text is refused with a toast.
                    if (et_input_search.getText().toString().equals(getString(R.string.search_input_hint_text))) {
                        showToast(getString(R.string.search_input_hint_text));
                    } else {
                        startSearch(et_input_search.getText().toString());
                        flag = true;
                    }
                }
                return flag;
            }
        });

        // Every edit switches the button back to search mode, so an edited keyword is searched
        // before the filter drawer can be opened again.
        et_input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //正在输入关键字的时候就隐藏掉筛选
                tv_search.setText("搜索");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the input returns to the idle view: results are cleared, the history is
                // reloaded from the database and the results frame fades out. Alpha is set back to
                // 1 because an earlier hideView may have left the history block faded out.
                if (s.toString().length() == 0) {
                    searchText = "";
                    et_input_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_search_left_icon), null, null, null);
                    searchHistoryModels = DataSupport.order("timestamp desc").find(SearchHistoryModel.class);
                    searchResultModels.clear();
                    searchHistoryListAdapter.setData(searchHistoryModels);
                    if (searchHistoryModels.size() > 0) {
                        ll_history_parent.setVisibility(View.VISIBLE);
                        ll_history_parent.setAlpha(1);
                        if (searchHistoryModels.size() > 3) {
                            rl_history_switch.setVisibility(View.VISIBLE);
                            changeListState(true);
                        } else {
                            rl_history_switch.setVisibility(View.GONE);
                            searchHistoryListAdapter.setData(searchHistoryModels);
                        }
                    } else {
                        ll_history_parent.setVisibility(View.GONE);
                    }
                    hideView(srl_pull_frame);
                    //正在输入关键字的时候就隐藏掉筛选
                    tv_search.setText("搜索");
                } else {
                    // The right compound drawable is added only while text is present; the touch
                    // listener below uses it as the clear button.
                    et_input_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_search_left_icon), null, getResources().getDrawable(R.mipmap.ic_et_clear), null);
                }
            }
        });

        //点击右侧清除图标时清空输入框
        et_input_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable. A touch counts as a tap
                // on it when x lies past width - paddingRight - drawableWidth. Example: width 600,
                // padding 20, icon 40 clears on release past x = 540. Returning false keeps the
                // normal EditText touch handling.
                Drawable drawable = et_input_search.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP && (event.getX() > (et_input_search.getWidth() - et_input_search.getPaddingRight() - drawable.getIntrinsicWidth()))) {
                    et_input_search.setText("");
                    searchText = "";
                }
                return false;
            }
        });

        // Loaded here but not started anywhere in this class.
        list_open = AnimationUtils.loadAnimation(this, R.anim.rack_topbar_open);

        tv_link_network.setOnClickListener(this);

        //判断网络状态
        if (!FunctionHelperUtil.isNetworkAvailable(SearchActivity.this)) {
            // Shows the no-network layout when no connection is found at start-up; its link button
            // reruns initData and initFunction.
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry: requests the data again and rebinds every listener and list, which also
            // checks the network again and hides this layout once a connection is found.
            case R.id.tv_link_network:
                initData();
                initFunction();
                break;

            //确认
            case R.id.tv_confirm:
                LogUtil.e("lock", state);
                LogUtil.e("lock", attribute);
                LogUtil.e("lock", numberCount);
                LogUtil.e("lock", type);
                searchResultModels.clear();
                page = 1;
                pageInit(et_input_search.getText().toString().trim(), 1);
                // Setting LOCK_MODE_LOCKED_CLOSED also closes the open drawer.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;


            case R.id.rl_search_new: //新搜索
                launchActivity(SearchNovelActivity.class);
                break;

            case R.id.rl_delete_all_history: //删除全部搜索历史
                // Removes the stored rows; the in-memory searchHistoryModels list is left as it
                // is.
                DataSupport.deleteAll(SearchHistoryModel.class);
                hideView(ll_history_parent);
                break;


            case R.id.rl_history_switch: //历史搜索展开收起切换
                changeListState(isOpen);
                break;

            // The label decides the action. In search mode, filters are cleared and the text is
            // searched, and the mode switches to filter only if the input is not empty. In filter
            // mode the drawer is opened.
            case R.id.rl_search: //点击搜索或筛选button
                if (tv_search.getText().toString().equals("搜索")) {
                    //搜索前要重置筛选筛选的数据
                    resetFilters();

                    startSearch(et_input_search.getText().toString().trim());
                    if (et_input_search.getText().toString().length() > 0) {
                        tv_search.setText("筛选");
                    }
                } else {
                    initDrawerLayout();
                }
                break;


            // Each option deselects its group, selects itself and writes its code to both its
            // field and the shared map. The codes are: finished "1" / serialising "0", free "1" /
            // paid "0", long "1" / medium "2" / short "3" / no limit "".
            case R.id.tv_one://完结
                setTypeStateA();
                tv_one.setSelected(true);
                state = "1";
                map.put("progress", state);
                break;
            case R.id.tv_two://连载
                setTypeStateA();
                tv_two.setSelected(true);
                state = "0";
                map.put("progress", state);
                break;
            case R.id.tv_three://免费
                setTypeStateB();
                tv_three.setSelected(true);
                attribute = "1";
                map.put("free_type", attribute);
                break;
            case R.id.tv_four://付费
                setTypeStateB();
                tv_four.setSelected(true);
                attribute = "0";
                map.put("free_type", attribute);
                break;
            case R.id.tv_five: //长篇
                setTypeStateC();
                tv_five.setSelected(true);
                numberCount = "1";
                map.put("number_words", numberCount);
                break;
            case R.id.tv_six: //中篇
                setTypeStateC();
                tv_six.setSelected(true);
                numberCount = "2";
                map.put("number_words", numberCount);
                break;

            case R.id.tv_seven: //短篇
                setTypeStateC();
                tv_seven.setSelected(true);
                numberCount = "3";
                map.put("number_words", numberCount);
                break;
            case R.id.tv_eight: //无上限
                setTypeStateC();
                tv_eight.setSelected(true);
                // No limit puts an empty number_words into the shared map, while pageInit leaves
                // that key out for empty values.
                numberCount = "";
                map.put("number_words", "");
                break;

            // Clears all three groups, the fields and the shared map. The category grid is
            // refreshed with the flag set to true, while the load path uses false.
            case R.id.tv_reset:

                setTypeStateA();
                setTypeStateB();
                setTypeStateC();

                state = "";
                attribute = "";
                numberCount = "";
                type = "";
                map.clear();
                page = 1;
                //重置要把分类数据中的选择属性改变
                screendAdapter.setData(screenModelList, true);

                break;


            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setTypeStateA();
        setTypeStateB();
        setTypeStateC();
    }

    @Override
    public void initNetCallback() {
        // One callback serves all requests. Both branches stop the pull-to-refresh spinner first,
        // and onResponse then branches on the request id.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    if (id == GET_SEARCH_HOT_TEXT) { //热门小说和热词
                        // "data" is read before the code check, so a response without it throws
                        // JSONException. That exception is caught below and the hot sections stay
                        // empty.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (jsonObject.getInt("code") == 200) {
                            //热搜
                            searchHotBookModels = BaseJson.parserArray(SearchHotBookModel.class, object.getJSONObject("hot_novel_list").getJSONArray("lists").toString());
                            rv_hot_nove_list.setAdapter(hotNovelListAdapter);
                            hotNovelListAdapter.setData(searchHotBookModels);
                            //热词搜索
                            JSONArray jsonArray = object.getJSONObject("hot_words_list").getJSONArray("lists");
                            String[] words = new String[jsonArray.length()];
                            for (int i = 0; i < words.length; i++) {
                                // Collects the hot_words_name of each entry in order; initLabel
                                // turns them into tags.
                                words[i] = jsonArray.getJSONObject(i).getString("hot_words_name");
                            }
                            initLabel(fl_search_hot, words);
                        }
                    } else if (id == GET_SEARCH_RESULT) { //获取搜索结果
                        // The results frame is made visible and opaque again, because clearing the
                        // input fades it out through hideView.
                        srl_pull_frame.setVisibility(View.VISIBLE);
                        srl_pull_frame.setAlpha(1);
                        BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                        bookListInfoResponse.parseResponse(response);
                        if (bookListInfoResponse.getErrorCode() == 200) {
                            // Results are appended so that later pages add to the list. Every path
                            // that starts a new search clears searchResultModels first, otherwise
                            // old results would stay at the top.
                            searchResultModels.addAll(bookListInfoResponse.getResult());
                            // 获取分页的总页数
                            allPage = bookListInfoResponse.getPageNum();
                            searchResultListAdapter.setData(searchResultModels);
                        }
                    } else if (id == CLASS_LIST) { //获取分类
                        ScreenDefaultListInfoResponse screenDefaultListInfoResponse = new ScreenDefaultListInfoResponse();
                        screenDefaultListInfoResponse.parseResponse(response);
                        if (screenDefaultListInfoResponse.getErrorCode() == 200) {
                            // Replaces the field with the parsed list, which the category click
                            // listener then reads by position.
                            screenModelList = screenDefaultListInfoResponse.getResult();
                            screendAdapter.setData(screenModelList, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the increment made by the scroll listener, so page stays on the last page
                // that loaded. Page 1 is never lowered.
                if (id == GET_SEARCH_RESULT && page > 1) {
                    page--;
                }
            }
        };
    }

    /**
     * 渐隐后隐藏视图
     */
    private void hideView(final View view) {
        // Fades out over 300 ms and then sets GONE. The view keeps alpha 0, so callers that show
        // it again set the alpha back to 1.
        view.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 历史搜索展开收起切换
     */
    private void changeListState(boolean isOpen) {
        // true means collapse: the first three entries are shown and isOpen becomes false, so the
        // next switch tap expands. Callers pass true only when more than three entries exist, so
        // subList(0, 3) stays in range.
        if (isOpen) {
            List<SearchHistoryModel> list = searchHistoryModels.subList(0, 3);
            searchHistoryListAdapter.setData(list);
            img_all_history.setImageResource(R.mipmap.ic_arrow_down);
            tv_all_history.setText(getString(R.string.open_search_history));
            this.isOpen = false;
        } else {
            searchHistoryListAdapter.setData(searchHistoryModels);
            img_all_history.setImageResource(R.mipmap.ic_arrow_up);
            tv_all_history.setText(getString(R.string.close_search_history));
            this.isOpen = true;
        }
    }

    /**
     * 开始搜索
     */
    private void startSearch(String content) {
        // searchText is what the scroll listener pages with, so later pages follow the latest
        // search.
        searchText = content;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the token of the focused view, which needs some view to
        // hold focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!TextUtils.isEmpty(content)) {
            // Deleting earlier rows with the same text before saving keeps each term once and
            // moves it to the top of the newest-first history.
            DataSupport.deleteAll(SearchHistoryModel.class, "searchContent = ? ", content);
            SearchHistoryModel model = new SearchHistoryModel();
            model.setSearchContent(content);
            model.setTimestamp(String.valueOf(System.currentTimeMillis()));
            model.save();
            searchResultModels.clear();

            // Filter values are copied into the shared map only when set. Keys already in the map
            // from earlier clicks stay there unless cleared.
            if (!TextUtils.isEmpty(state)) {
                map.put("progress", state);
            }
            if (!TextUtils.isEmpty(attribute)) {
                map.put("free_type", attribute);
            }
            if (!TextUtils.isEmpty(numberCount)) {
                map.put("number_words", numberCount);
            }
            if (!TextUtils.isEmpty(type)) {
                map.put("class_id", type);
            }
            map.put("search_content", content);
            // Sends the current page value, which the new-search callers set to 1 before calling
            // this method.
            map.put("page", String.valueOf(page));

            startHttp("get", Ports.BASE_URL + "Search/getSearchListByContent", map, GET_SEARCH_RESULT);
        } else {
            showToast(getString(R.string.search_input_hint_text));
        }
    }

    /**
     * 分页初始化
     */
    private void pageInit(String content, int page) {
        // Builds a fresh local map that shadows the field, so paging and confirm send only the
        // search text, the page and the filter fields that are set.
        HashMap<String, String> map = new HashMap<>();
        map.put("search_content", content);
        map.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(state)) {
            map.put("progress", state);
        }
        if (!TextUtils.isEmpty(attribute)) {
            map.put("free_type", attribute);
        }
        if (!TextUtils.isEmpty(numberCount)) {
            map.put("number_words", numberCount);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("class_id", type);
        }
        startHttp("get", Ports.BASE_URL + "Search/getSearchListByContent", map, GET_SEARCH_RESULT);
    }


    /**
     * 初始化hot标签
     */
    private void initLabel(FlowLayout flowLayout, final String[] hotTag) {
        // 添加子控件,即标签列表
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels; setTextSize(14) uses sp.
        lp.setMargins(30, 30, 10, 10);
        // Tags are added to whatever children the layout already has. Each tag stores its index as
        // its view tag.
        for (int i = 0; i < hotTag.length; i++) {
            TextView tv = new TextView(this);
            tv.setTag(i);
            tv.setTextSize(14);
            tv.setText(hotTag[i]);
            tv.setPadding(24, 11, 24, 11);
            tv.setTextColor(Color.WHITE);
            // nextInt(6) gives 0 to 5, and +1 maps each value to one of the six cases, so every
            // tag gets a background. Example: 0 becomes case 1, red.
            int result = new Random().nextInt(6);
            switch (result + 1) {
                case 1:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_red);
                    break;
                case 2:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_blue);
                    break;
                case 3:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_yellow);
                    break;
                case 4:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_light_green);
                    break;
                case 5:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_drak_green);
                    break;
                case 6:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_violet);
                    break;
            }
            flowLayout.addView(tv, lp);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag text is set first, then filters are reset and the search runs. "筛选"
                    // is set last because setText switches the label back to "搜索".
                    SearchActivity.this.et_input_search.setText(((TextView) v).getText().toString());
                    //搜索前要重置筛选筛选的数据
                    resetFilters();
                    startSearch(((TextView) v).getText().toString());
                    tv_search.setText("筛选");
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        searchResultModels.clear();
        startSearch(et_input_search.getText().toString());
    }

    /**
     * 初始化侧滑栏
     */
    private void initDrawerLayout() {
        // Opens the END drawer if it is closed and closes it if it is open. Every call also
        // creates the drawer listeners again.
        toggleRightSliding();
        drawer_layout = (DrawerLayout) super.findViewById(R.id.drawer_layout);
        drawer_layout.setScrimColor(Color.TRANSPARENT);
        toggle = new ActionBarDrawerToggle(this, drawer_layout, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // setDrawerListener replaces the previous listener, so only the second listener below
        // stays active.
        drawer_layout.setDrawerListener(toggle);
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocking while the drawer is open allows it to be swiped shut. Closing it locks
                // it again, so it cannot be swiped open from the edge.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * 切换右侧侧滑栏的开关
     */
    private void toggleRightSliding() {
        // Gravity.END is the right-hand drawer in left-to-right layouts.
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END);
        } else {
            drawer_layout.openDrawer(Gravity.END);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监测回车，当按下回车时，触发搜索按钮的点击事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 回车键
            if (event.getAction() == KeyEvent.ACTION_UP) {
                resetFilters();
                searchResultModels.clear();

                startSearch(et_input_search.getText().toString().trim());
                tv_search.setText("筛选");
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            String text = et_input_search.getText().toString();
            if (text.length() > 0) {
                // Example: "abc" becomes "ab" with the cursor at 2. Empty text is left as it is.
                text = text.substring(0, text.length() - 1);
                et_input_search.setText(text);
                et_input_search.setSelection(text.length());
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 返回按钮
            ActivityTaskManager.getInstance().finisActivity(this);
        }
        return true;//这里return true表示事件已经消费，不再传递到下个接受点
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired resume and pause calls let the analytics agent track time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
