// Stand-in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager): a click on the
// centred child is reported, a click on another child scrolls that child to the centre.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultChildSelectionListener implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager, View v);
    }

    private final OnCenterItemClickListener mOnCenterItemClickListener;
    private final RecyclerView mRecyclerView;
    private final CarouselLayoutManager mCarouselLayoutManager;

    private DefaultChildSelectionListener(OnCenterItemClickListener onCenterItemClickListener, RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager) {
        mOnCenterItemClickListener = onCenterItemClickListener;
        mRecyclerView = recyclerView;
        mCarouselLayoutManager = carouselLayoutManager;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static DefaultChildSelectionListener initCenteredSelection(OnCenterItemClickListener onCenterItemClickListener, RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager) {
        return new DefaultChildSelectionListener(onCenterItemClickListener, recyclerView, carouselLayoutManager);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int position = mRecyclerView.getChildLayoutPosition(v);
        if (position == mCarouselLayoutManager.getCenterItemPosition()) {
            mOnCenterItemClickListener.onCenterItemClicked(mRecyclerView, mCarouselLayoutManager, v);
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
