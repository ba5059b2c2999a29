// Stand-in for the GlideSlider image slider library (com.glide.slider.library): a row of dots,
// one per slide, the current one highlighted.
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.glide.slider.library.Tricks.ViewPagerEx;

public class PagerIndicator extends LinearLayout {
    private ViewPagerEx mPager;

    private final ViewPagerEx.OnPageChangeListener mPageListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            redraw();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPagerEx pager) {
        if (mPager == pager) {
            redraw();
            return;
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        pager.getAdapter().registerDataSetObserver(mDataObserver);
        redraw();
    }

    public void redraw() {
        removeAllViews();
        int count = mPager.getAdapter().getCount();
        // Dots are fixed at 8 dp, white and grey, whereas the library takes dot shape, size and
        // colours from XML attributes and setters.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
