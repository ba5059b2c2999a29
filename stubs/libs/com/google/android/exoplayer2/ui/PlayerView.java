// Stand-in for ExoPlayer's UI (com.google.android.exoplayer2.ui): a view that shows the player's
// video on its surface.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private final SurfaceView surfaceView;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only attaches the surface; unlike ExoPlayer's PlayerView, no playback controls are shown.
     */
    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceView(surfaceView);
    }
}
