/*
 * Lists the current user's shelf books from the local LitePal database so each one can be opened
 * for its auto-purchase setting. initData loads the rows, and initView sets up a vertical
 * RecyclerView with dividers. initFunction binds the list to the adapter, shows the count and
 * registers this activity as the item click listener. The list field is shared state: the adapter
 * and the click handler both index it, so it must be loaded before initFunction runs.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.AutomaticBuySettingAdapter;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自动购买功能设置
 */
public class AutomaticBuySettingActivity extends BaseActivity  implements BaseRecyclerViewAdapter.OnItemClickListner{
    private TextView tv_count;
    private RecyclerView rv_automatic_buy;
    //我的书架数据储存集合
    private List<RackBookModel> rackBookModels =new ArrayList<>();
    private AutomaticBuySettingAdapter automaticBuySettingAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_automatic_buy_setting);
    }

    @Override
    public void initData() {
        // Matches only rows flagged isAddRack = "1" that belong to the id from UserTool, so books
        // saved by another account on the same device are left out.
        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).find(RackBookModel.class);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.auto_purchase_settings));
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_automatic_buy = (RecyclerView) findViewById(R.id.rv_automatic_buy);

        rv_automatic_buy.setLayoutManager(new LinearLayoutManager(this));
        rv_automatic_buy.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
        automaticBuySettingAdapter = new AutomaticBuySettingAdapter(this, rackBookModels, R.layout.layout_automatic_buy_item);
        rv_automatic_buy.setAdapter(automaticBuySettingAdapter);
        automaticBuySettingAdapter.setData(rackBookModels);
        // With three matching books this reads 共3本书可设置自动购买功能; with none the count is 0 and the
        // list is empty.
        tv_count.setText("共" + rackBookModels.size() + "本书可设置自动购买功能");

        automaticBuySettingAdapter.setOnItemClickListner(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickListner(View view, int pos) {
        // pos is an adapter position looked up in the same list the adapter was given, so the two
        // stay aligned as long as the list is not replaced after initFunction.
        NovelInfoActivity.launchNovelInfoActivity(this,rackBookModels.get(pos).getNovel_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics records the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
