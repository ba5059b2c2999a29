/*
 * Implements Player with the platform VideoView. For stream uris, play only stops and reports the
 * end at once, letting the caller move on to another player. Other uris are loaded with listeners
 * that report in the same order as the other players: ready then started, end after stopping, and
 * error followed by end.
 */
package co.dalnetro.iptv.utils.players;

import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays through Android's VideoView, which cannot open udp streams: those are handed on at once.
 */
public class VideoViewPlayer implements Player {

    private VideoView videoView;
    private View loadingView;
    private StatusListener statusListener;

    public VideoViewPlayer(VideoView videoView, View loadingView) {
        this.videoView = videoView;
        this.loadingView = loadingView;
    }

    @Override
    public void play(UriType type, Uri uri) {
        if (type == UriType.stream) {
            stop();
            statusListener.onPlaybackEnded();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        // Playback is started only once the media is prepared, so the loading view covers the
        // preparation time.
        videoView.setOnPreparedListener(mp -> {
            loadingView.setVisibility(View.GONE);
            statusListener.onReady();
            videoView.start();
            statusListener.onPlaybackStarted();
        });
        videoView.setOnCompletionListener(mp -> {
            stop();
            statusListener.onPlaybackEnded();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            loadingView.setVisibility(View.GONE);
            stop();
            statusListener.onError();
            statusListener.onPlaybackEnded();
            // Returning true marks the error handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener as well.
            return true;
        });
        videoView.setVideoURI(uri);
    }

    @Override
    public void stop() {
        // The listeners set in play stay on the VideoView and are replaced by the next play.
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
