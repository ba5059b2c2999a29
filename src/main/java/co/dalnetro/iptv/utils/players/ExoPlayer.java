/*
 * Implements Player with ExoPlayer. play stops any current playback, binds a fresh SimpleExoPlayer
 * to the PlayerView and loads the uri as a progressive media source. The loading view stays up
 * until the ready state. Readiness, end and errors are reported through the StatusListener, and on
 * end or error the player is released before the listener is told. A listener must be set before
 * play, because the callbacks call it without a null check.
 */
package co.dalnetro.iptv.utils.players;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays through ExoPlayer on the given PlayerView; a new player is made on each play.
 */
public class ExoPlayer implements Player {

    private PlayerView playerView;
    private View loadingView;
    private SimpleExoPlayer player;
    private StatusListener statusListener;

    public ExoPlayer(PlayerView playerView, View loadingView) {
        this.playerView = playerView;
        this.loadingView = loadingView;
    }

    @Override
    public void play(UriType type, Uri uri) {
        // Releasing the previous instance first keeps only one player attached to the view at a
        // time; the type argument is not used by this player.
        stop();
        Context context = playerView.getContext();
        loadingView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        player = ExoPlayerFactory.newSimpleInstance(context);
        playerView.setPlayer(player);
        player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer can return to STATE_READY after buffering, so onReady and
                // onPlaybackStarted may fire more than once per play.
                if (playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                    loadingView.setVisibility(View.GONE);
                    statusListener.onReady();
                    statusListener.onPlaybackStarted();
                } else if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                    // stop releases this player and hides the view before the listener hears of
                    // the end, so the listener may start other media right away.
                    stop();
                    statusListener.onPlaybackEnded();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                loadingView.setVisibility(View.GONE);
                stop();
                statusListener.onError();
                statusListener.onPlaybackEnded();
            }
        });
        // DefaultDataSourceFactory, given the package name as user agent, serves http and local
        // uris; ExtractorMediaSource handles progressive files and streams, not adaptive
        // manifests.
        player.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, context.getPackageName()))
                .createMediaSource(uri));
        // Starts as soon as enough is buffered instead of waiting for a later call.
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The view is hidden even when there is no player, so a second stop call only hides it
        // again.
        playerView.setVisibility(View.GONE);
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
