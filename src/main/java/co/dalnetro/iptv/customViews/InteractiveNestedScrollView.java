/*
 * Checks after each scroll change whether the bottom edge of the last child is inside the visible
 * area and, if so, calls a single optional listener.
 */
package co.dalnetro.iptv.customViews;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A NestedScrollView that tells its listener when it has been scrolled to the bottom.
 */
public class InteractiveNestedScrollView extends NestedScrollView {
    private OnBottomReachedListener onBottomReachedListener;

    public InteractiveNestedScrollView(Context context) {
        super(context);
    }

    public InteractiveNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The last child is used; with no children getChildAt(-1) returns null, which the check
        // below covers.
        View child = getChildAt(getChildCount() - 1);
        // Bottom counts as reached when child bottom ≤ height + scrollY, e.g. bottom 2000, height
        // 800, scrollY 1200 gives 0; the listener fires again on every later scroll change while
        // this holds.
        if (onBottomReachedListener != null && child != null && child.getBottom() - (getHeight() + getScrollY()) <= 0)
            onBottomReachedListener.onBottomReached();
        // The listener runs before the superclass handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
