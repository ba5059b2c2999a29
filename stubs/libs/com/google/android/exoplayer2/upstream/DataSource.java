// Stand-in for ExoPlayer (com.google.android.exoplayer2.upstream): where the media is read from.
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /**
     * Opens the URI as the MediaPlayer's data source.
     */
    void open(MediaPlayer mediaPlayer, Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
