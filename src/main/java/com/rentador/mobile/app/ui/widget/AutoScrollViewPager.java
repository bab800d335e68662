/*
 * ViewPager that turns its pages by itself. startAutoScroll posts mScrollTask on a main-looper
 * Handler; each run moves one page forward and reposts itself after mInterval, so the cycle
 * repeats until stopAutoScroll removes the task. setScrollFactor swaps ViewPager's internal
 * Scroller, through reflection, for one that scales every page animation's duration.
 */
package com.rentador.mobile.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动滚动的ViewPager：每隔一段时间翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                // Wraps with modulo: with 3 pages, item 2 goes to (2 + 1) % 3 = 0, animating back
                // to the first page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposted even with no adapter or an empty one, so the timer keeps running and starts
            // turning pages once data appears.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int intervalMs) {
        mInterval = intervalMs;
        // Removing first leaves a single pending task, so repeated calls restart the wait instead
        // of stacking runs.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, intervalMs);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * 翻页动画的时长乘以factor
     */
    public void setScrollFactor(double factor) {
        try {
            // ViewPager has no setter for the Scroller that runs its page animation.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            // If the field is missing or cannot be set, the exception is printed and the default
            // Scroller stays in use.
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FactorScroller(getContext(), factor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FactorScroller extends Scroller {
        private final double mFactor;

        FactorScroller(Context context, double factor) {
            super(context, new DecelerateInterpolator());
            mFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // E.g. factor 3 turns a 250 ms page animation into 750 ms; the cast drops any fraction
            // of a millisecond.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
