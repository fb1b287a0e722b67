/*
 * Positions every ViewPager page as a card in a stack. Pages with a negative position keep full
 * size; in vertical mode they move up off the screen instead of sideways. The page at 0 and those
 * after it are pinned by undoing the pager's own sideways shift. Each is shrunk by 8% per position
 * and pushed down, or right, by 3% of the page size per position. Pages further back than the
 * stack depth are made transparent.
 */
package com.zalratec.xdkk.ydq.app.widget.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 把 ViewPager 的页面排成一叠卡片：当前页在最上面，后面的页逐张缩小并从下边（横向时从右边）露出一截，
 * 翻过的页向上（横向时向左）移出。
 */
public class StackPageTransformer implements ViewPager.PageTransformer {
    private static final float SCALE_STEP = 0.08f;
    private static final float OFFSET_STEP = 0.03f;

    private final int mNumberOfStacked;
    private final Orientation mOrientation;

    public StackPageTransformer(int numberOfStacked, Orientation orientation) {
        mNumberOfStacked = numberOfStacked;
        mOrientation = orientation;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        boolean vertical = mOrientation == Orientation.VERTICAL;
        if (position < 0) {
            // 已翻过的页：保持原大小，竖向时抵消 ViewPager 的横向移动改为向上移出
            page.setAlpha(1);
            page.setScaleX(1);
            page.setScaleY(1);
            // The pager has already moved this page by position*width, so -position*width cancels
            // that. Adding position*height lifts it by the same fraction: -0.5 raises it half a
            // page.
            page.setTranslationX(vertical ? -position * width : 0);
            page.setTranslationY(vertical ? position * height : 0);
        } else {
            // 当前页和后面的页固定在原处，按位置缩小并错开
            float scale = Math.max(0, 1 - position * SCALE_STEP);
            page.setAlpha(position <= mNumberOfStacked ? 1 : 0);
            page.setScaleX(scale);
            page.setScaleY(scale);
            if (vertical) {
                page.setTranslationX(-position * width);
                // Scaling is about the centre, so (1 - scale)/2 of the height brings the shrunk
                // card's bottom down to the front card's bottom; each step then adds 3%. At
                // position 1 on a 1000 px page that is 40 + 30 = 70 px, leaving 30 px showing
                // below.
                page.setTranslationY(height * (1 - scale) / 2 + position * OFFSET_STEP * height);
            } else {
                page.setTranslationX(-position * width + width * (1 - scale) / 2 + position * OFFSET_STEP * width);
                page.setTranslationY(0);
            }
        }
    }

    /**
     * 卡片叠放和翻动的方向
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
