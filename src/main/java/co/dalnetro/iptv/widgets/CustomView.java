package co.dalnetro.iptv.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the custom widgets: a RelativeLayout with the colour it shows while enabled and whether
 * the last touch landed on it.
 */
public class CustomView extends RelativeLayout {

    /**
     * Defaults to opaque black.
     */
    int backgroundColor = Color.parseColor("#000000");

    boolean isLastTouch = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
