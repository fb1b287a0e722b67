/*
 * Shows one ranking category, chosen by the "type" intent extra, as three tabs for weekly, monthly
 * and all-time rankings. initData reads the type and picks the title, and initView applies it.
 * initFunction fills a ViewPager with the three fragments and links it to the TabLayout.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.zalratec.xdkk.ydq.app.fragment.rank.AllRankingFragment;
import com.zalratec.xdkk.ydq.app.fragment.rank.MoonRankingFragment;
import com.zalratec.xdkk.ydq.app.fragment.rank.WeekRankingFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行详情
 */
public class RankDetailActivity extends BaseActivity {

    private RelativeLayout rl_start_search;
    private TabLayout tabs;
    private ViewPager viewPager;
    private String title;
    /**
     * Period codes and category ids; the category ids are the values RankingActivity puts under
     * "type".
     */
    public final static String WEEK = "1";
    public final static String MOON = "2";
    public final static String ALL = "3";
    public final static int MAN_HOT = 1;
    public final static int WOMAN_HOT = 2;
    public final static int OVER_HOT = 3;
    public final static int NEW_BOOK_HOT = 4;

    /**
     * Defaults to MAN_HOT. The public accessors let code that holds this activity read or change
     * the value.
     */
    private int classification_type = 1;

    public int getClassification_type() {
        return classification_type;
    }

    public void setClassification_type(int classification_type) {
        this.classification_type = classification_type;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_detail);
    }

    @Override
    public void initData() {
        // A missing extra falls back to MAN_HOT. A value outside 1 to 4 matches no case and leaves
        // title null.
        setClassification_type(getIntent().getIntExtra("type", MAN_HOT));
        switch (classification_type) {
            case MAN_HOT:
                title = getString(R.string.man_hot);
                break;
            case WOMAN_HOT:
                title = getString(R.string.woman_hot);
                break;
            case OVER_HOT:
                title = getString(R.string.over_hot);
                break;
            case NEW_BOOK_HOT:
                title = getString(R.string.new_book_hot);
                break;
        }
    }

    @Override
    public void initView() {
        changeTitleText(title);
        tabs = (TabLayout) findViewById(R.id.tabs);
        rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initFunction() {
        // There are exactly three pages, so a limit of 3 keeps every tab's fragment alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        // The tab labels come from the adapter's page titles, which setupViewPager sets.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    private void setupViewPager(ViewPager viewPager) {
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab order: week, month, all.
        adapter.addFragment(new WeekRankingFragment(), getString(R.string.week));
        adapter.addFragment(new MoonRankingFragment(), getString(R.string.moonn));
        adapter.addFragment(new AllRankingFragment(), getString(R.string.all_rank));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
