// Stand-in for ExoPlayer (com.google.android.exoplayer2.upstream): data sources that read local
// and network URIs, sending the given user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.util.Collections;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return (mediaPlayer, uri) -> mediaPlayer.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
