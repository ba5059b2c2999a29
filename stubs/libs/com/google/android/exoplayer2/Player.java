// Stand-in for ExoPlayer (com.google.android.exoplayer2): the player interface with the states
// and the listener the app uses.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    void release();

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(ExoPlaybackException error) {}
    }
}
