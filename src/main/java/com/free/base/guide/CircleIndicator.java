/*
 * Adds one dot view for each adapter page to this layout and listens to the ViewPager so that only
 * the dot at the selected position is marked selected. The drawable's selected state shows which
 * page is current.
 */
package com.free.base.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.base.R;

/**
 * One dot a page of the ViewPager; the current page's dot is selected.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must already have its adapter, because the dot count is read from it; any dots
     * from an earlier call are removed first.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // This is 8 dp in pixels. For example, at density 2 it gives 16 px dots with 8 px margins
        // on each side, so neighbouring dots sit 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(this);
        // Marks the starting page's dot, since the listener only hears later page changes.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
