/*
 * Shows a paged image carousel with a row of dots laid over its bottom edge, and moves to the next
 * image every INTERVAL milliseconds. setViewUrls builds one Glide-loaded ImageView and one dot per
 * URL, then installs an adapter that hands out those same cached views. The page-change listener
 * recolors the dots for every page change, whether from a swipe or from mAutoScroll. mAutoScroll
 * reposts itself forever. setViewUrls, attach and detach each remove any pending copy first, so
 * only one timer loop exists at a time.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.view.readpage.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setViewUrls 加载图片，每 3 秒自动翻到下一张，底部圆点指示当前张，点击回调图片的序号
 */
public class BannerLayout extends RelativeLayout {
    private static final long INTERVAL = 3000;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final List<ImageView> mViews = new ArrayList<>();
    private OnBannerItemClickListener mListener;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the page is left alone, but the loop still reposts. With 3
            // images on item 2, (2 + 1) % 3 = 0 wraps back to the first image.
            if (mViews.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
            }
            // The repost is unconditional, so only removeCallbacks stops the loop.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = CommonUtil.convertDpToPixel(context, 8);
        addView(mIndicator, lp);
        // Keeps the dots in step with the pager for swipes and for automatic moves alike.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setViewUrls(List<String> urls) {
        // Both lists are cleared first, so a second call replaces the banner rather than appending
        // to it.
        mViews.clear();
        mIndicator.removeAllViews();
        int dot = CommonUtil.convertDpToPixel(getContext(), 6);
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(urls.get(i)).into(imageView);
            // Copies the loop index for the click listener; it is the URL's position in urls.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            mViews.add(imageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            // Half a dot of margin on each side puts one dot width between neighbours, so 6dp dots
            // sit 6dp apart.
            lp.setMargins(dot / 2, 0, dot / 2, 0);
            mIndicator.addView(new View(getContext()), lp);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Adds the cached ImageView itself and returns it as the page key, which
            // isViewFromObject matches by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Sets the dot colors for item 0, the page a new adapter starts on.
        selectIndicator(0);
        // Removing before posting stops repeated calls from stacking timers and restarts the full
        // interval.
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, INTERVAL);
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while detached; onAttachedToWindow starts it again.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 轮播图点击回调
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
