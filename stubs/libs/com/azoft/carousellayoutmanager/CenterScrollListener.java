// Stand-in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager): when a scroll
// stops between two items, scrolls on until the nearest item is centred.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            int offset = ((CarouselLayoutManager) layoutManager).getOffsetToCenter();
            if (offset != 0) {
                // Always horizontal; the library snaps vertical carousels along Y.
                recyclerView.smoothScrollBy(offset, 0);
            }
        }
    }
}
