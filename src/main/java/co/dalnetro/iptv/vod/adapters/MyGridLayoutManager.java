package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the VOD grid screens; the span count is set again once the screen
 * width is known.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        // spanCount must be at least 1, because GridLayoutManager rejects anything less.
        super(context, spanCount);
    }
}
