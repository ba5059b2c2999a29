// Stand-in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager): lays out same-sized
// items in a horizontal row, one centred and up to maxVisibleItems on either side, optionally in a
// circle, and reports the centred item to its selection listeners.
package com.azoft.carousellayoutmanager;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int INVALID_POSITION = -1;

    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int mOrientation;
    private final boolean mCircleLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnCenterItemSelectionListener> mOnCenterItemSelectionListeners = new ArrayList<>();
    private PostLayoutListener mViewPostLayout;
    private int mMaxVisibleItems = 2;
    private int mItemWidth;
    private int mItemHeight;
    // scrolled distance in pixels; item n is centred at n * mItemWidth
    private int mScrollOffset;
    private int mCenterItemPosition = INVALID_POSITION;

    /**
     * In this stub the orientation is stored and passed only to the post-layout listener; items
     * are always laid out and scrolled horizontally, and any value is accepted. The library also
     * lays out and scrolls vertically for VERTICAL, and rejects any other orientation.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mViewPostLayout = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        mMaxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener onCenterItemSelectionListener) {
        mOnCenterItemSelectionListeners.add(onCenterItemSelectionListener);
    }

    public int getCenterItemPosition() {
        return mCenterItemPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Items are brought into view by centring them, not by RecyclerView's scroll-on-focus.
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return getChildCount() > 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        if (!mCircleLayout) {
            int maxOffset = (getItemCount() - 1) * mItemWidth;
            dx = Math.max(-mScrollOffset, Math.min(dx, maxOffset - mScrollOffset));
        }
        mScrollOffset += dx;
        fill(recycler);
        return dx;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            mScrollOffset = position * mItemWidth;
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (count == 0 || mItemWidth == 0) {
            return;
        }
        float diff = position - (float) mScrollOffset / mItemWidth;
        if (mCircleLayout) {
            // the shorter way round the circle
            diff -= count * Math.round(diff / count);
        }
        recyclerView.smoothScrollBy(Math.round(diff * mItemWidth), 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenterItem(INVALID_POSITION);
            return;
        }
        if (mItemWidth == 0) {
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(view);
            mItemHeight = getDecoratedMeasuredHeight(view);
            detachAndScrapView(view, recycler);
        }
        int maxOffset = (state.getItemCount() - 1) * mItemWidth;
        if (mCircleLayout) {
            mScrollOffset = mod(mScrollOffset, maxOffset + mItemWidth);
        } else {
            mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxOffset));
        }
        fill(recycler);
    }

    // How far the nearest item is from the centre.
    int getOffsetToCenter() {
        if (mItemWidth == 0) {
            return 0;
        }
        return Math.round((float) mScrollOffset / mItemWidth) * mItemWidth - mScrollOffset;
    }

    private static int mod(int value, int divisor) {
        return divisor == 0 ? 0 : ((value % divisor) + divisor) % divisor;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        float center = mItemWidth == 0 ? 0 : (float) mScrollOffset / mItemWidth;
        int centerIndex = Math.round(center);
        int before = mMaxVisibleItems;
        int after = mMaxVisibleItems;
        if (mCircleLayout) {
            // an item can be shown only once
            before = Math.min(mMaxVisibleItems, (count - 1) / 2);
            after = Math.min(mMaxVisibleItems, count - 1 - before);
        }
        // The farthest items are added first so that the centre item is drawn on top.
        for (int distance = Math.max(before, after); distance >= 0; distance--) {
            if (distance <= before) {
                layoutItem(recycler, centerIndex - distance, center, count);
            }
            if (distance != 0 && distance <= after) {
                layoutItem(recycler, centerIndex + distance, center, count);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        selectCenterItem(mod(centerIndex, count));
    }

    private void layoutItem(RecyclerView.Recycler recycler, int index, float center, int count) {
        if (!mCircleLayout && (index < 0 || index >= count)) {
            return;
        }
        View child = recycler.getViewForPosition(mod(index, count));
        addView(child);
        measureChildWithMargins(child, 0, 0);
        float diff = index - center;
        int left = (getWidth() - mItemWidth) / 2 + Math.round(diff * mItemWidth);
        int top = (getHeight() - mItemHeight) / 2;
        layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
        if (mViewPostLayout != null) {
            ItemTransformation transformation = mViewPostLayout.transformChild(child, diff, mOrientation);
            child.setScaleX(transformation.mScaleX);
            child.setScaleY(transformation.mScaleY);
            child.setTranslationX(transformation.mTranslationX);
            child.setTranslationY(transformation.mTranslationY);
        }
    }

    private void selectCenterItem(int centerItem) {
        if (centerItem != mCenterItemPosition) {
            mCenterItemPosition = centerItem;
            // reported after the layout pass, as listeners may change other views
            mHandler.post(() -> {
                for (OnCenterItemSelectionListener listener : mOnCenterItemSelectionListeners) {
                    listener.onCenterItemChanged(centerItem);
                }
            });
        }
    }
}
