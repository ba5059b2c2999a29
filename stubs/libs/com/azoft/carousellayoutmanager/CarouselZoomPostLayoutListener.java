// Stand-in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager): shrinks the items
// the further they are from the centre and pulls them in towards it.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f / (1f + 0.3f * Math.abs(itemPositionToCenterDiff));
        // Shifts along X only; the library shifts vertical carousels along Y.
        float shift = -Math.signum(itemPositionToCenterDiff) * (1f - scale) / 2f * child.getMeasuredWidth();
        return new ItemTransformation(scale, scale, shift, 0);
    }
}
