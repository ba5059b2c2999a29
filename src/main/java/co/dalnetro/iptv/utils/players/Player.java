package co.dalnetro.iptv.utils.players;

import android.net.Uri;

public interface Player {

    void play(UriType type, Uri uri);

    void stop();

    /**
     * Must be called before play. The players call the listener with no null check.
     */
    void setStatusListener(StatusListener statusListener);

    /**
     * onPlaybackEnded is also called after onError, so the next player can take over.
     */
    interface StatusListener {
        /**
         * The defaults let a caller override only the events it needs.
         */
        default void onReady() {}

        default void onError() {}

        default void onPlaybackStarted() {}

        default void onPlaybackEnded() {}
    }
}
