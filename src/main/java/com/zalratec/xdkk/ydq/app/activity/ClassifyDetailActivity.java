/*
 * Shows one category as three tabbed pages in a ViewPager, titled with the label_name passed in
 * the launching intent. initData must run before initView, because the title is set from
 * label_name. setupViewPager registers the fragment pages and then the TabLayout is linked to the
 * pager. The click, item-click and refresh callbacks do nothing.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.SellingFragment;
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.ShelvesFragment;
import com.zalratec.xdkk.ydq.app.fragment.classificationdetails.UpdateFragment;
import com.umeng.analytics.MobclickAgent;

public class ClassifyDetailActivity extends BaseActivity implements
        BaseRecyclerViewAdapter.OnItemClickListner {


    public static final String UPDATE = "1";
    public static final String HOT = "2";
    public static final String UP = "3";
    private ViewPager viewPager;
    private TabLayout tabs;
    private String label_name;

    /**
     * Public accessors let code holding this activity read the category label.
     */
    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_classify_detail);
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, which leaves the title null.
        setLabel_name(getIntent().getStringExtra("label_name"));
    }

    @Override
    public void initView() {
        changeTitleText(label_name);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initFunction() {
        // A limit of 3 with only three pages keeps every fragment alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        // Linked after setupViewPager sets the adapter, so the tabs are built from the adapter's
        // pages.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickListner(View view, int position) {

    }

    @Override
    public void onRefresh() {

    }

    private void setupViewPager(ViewPager viewPager) {
        // Tab order follows the order of addFragment calls: SellingFragment, then UpdateFragment,
        // then ShelvesFragment.
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new SellingFragment(), "热销");
        adapter.addFragment(new UpdateFragment(), "更新");
        adapter.addFragment(new ShelvesFragment(), "上架");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page session, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
