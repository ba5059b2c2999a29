// Stand-in for the GlideSlider image slider library (com.glide.slider.library): a view that pages
// through its slides, moving on by itself every `duration` ms, with a dot indicator.
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.glide.slider.library.Animations.BaseAnimationInterface;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Default
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPagerEx mViewPager;
    private PagerIndicator mPresetIndicator;
    private BaseAnimationInterface mCustomAnimation;
    private long mDuration = 4000;
    private final Handler mHandler = new Handler();

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1)
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPagerEx(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                View view = mViewPager.findViewWithTag(position);
                if (mCustomAnimation != null && view != null)
                    mCustomAnimation.onNextItemAppear(view);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
    }

    public BaseSliderView getCurrentSlider() {
        return mSliders.get(mViewPager.getCurrentItem());
    }

    /**
     * In this stub the argument is ignored and no page transformer is set, whereas the library
     * installs the transformer for the preset it is given.
     */
    public void setPresetTransformer(Transformer transformer) {
        // Default: slides move side by side, with no page transform.
        mViewPager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // Center_Bottom: the built-in dots sit at the bottom centre of the slider.
        if (mPresetIndicator == null) {
            mPresetIndicator = new PagerIndicator(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(mPresetIndicator, params);
        }
        setCustomIndicator(mPresetIndicator);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        if (mPresetIndicator != null)
            mPresetIndicator.setVisibility(indicator == mPresetIndicator ? VISIBLE : GONE);
        indicator.setViewPager(mViewPager);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        mCustomAnimation = animation;
    }

    /**
     * This stub accepts any duration and always starts auto-cycling. The library ignores durations
     * under 500 ms, and it restarts the cycle only if auto-cycling is already running.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        startAutoCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void startAutoCycle() {
        mHandler.removeCallbacks(mCycle);
        mHandler.postDelayed(mCycle, mDuration);
    }

    public void stopAutoCycle() {
        mHandler.removeCallbacks(mCycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoCycle();
    }
}
