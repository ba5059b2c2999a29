// Stand-in for ExoPlayer (com.google.android.exoplayer2.source): a piece of media for the player.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /**
     * Hands the media to the MediaPlayer that plays it.
     */
    void prepareSource(MediaPlayer mediaPlayer) throws IOException;
}
