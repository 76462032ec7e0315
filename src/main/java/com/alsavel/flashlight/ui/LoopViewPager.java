package com.alsavel.flashlight.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that seems endless to both sides: it works in the middle of a LoopPagerAdapter and takes
 * and reports positions relative to the start page, negative to its left.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Item 0 is the start page, so setCurrentItem(0) shows mode 0.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(LoopPagerAdapter.START + item);
    }

    /**
     * Replaces any listener set before; the listener hears positions relative to the start page.
     */
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position - LoopPagerAdapter.START, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position - LoopPagerAdapter.START);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Like ViewPager's listener, with positions relative to the start page.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
