/*
 * Implements Player with libVLC, rendering into a VideoView's surface. play tears down any earlier
 * session and loads the native libraries. It then builds a LibVLC instance and a MediaPlayer,
 * attaches the view sized to its parent frame, and starts the uri. onEvent turns player events
 * into StatusListener calls. onFailed is the shared error path for both a library load error and a
 * playback error.
 */
package co.dalnetro.iptv.utils.players;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Plays through libVLC on the given VideoView's surface. LibVLC is created on each play, since
 * its native libraries are only loaded then.
 */
public class VlcPlayer implements Player {

    private VideoView videoView;
    private View loadingView;
    private Context context;
    private LibVLC libVLC;
    private MediaPlayer mediaPlayer;
    private StatusListener statusListener;

    public VlcPlayer(VideoView videoView, View loadingView, Context context) {
        this.videoView = videoView;
        this.loadingView = loadingView;
        this.context = context;
    }

    @Override
    public void play(UriType type, Uri uri) {
        stop();
        loadingView.setVisibility(View.VISIBLE);
        try {
            // LibVLC ends the process when it cannot load these, so a missing one is reported here
            for (String library : new String[]{"c++_shared", "vlc", "vlcjni"}) {
                System.loadLibrary(library);
            }
        } catch (UnsatisfiedLinkError e) {
            // No session exists yet at this point, so the stop inside onFailed only hides the
            // view.
            onFailed();
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        libVLC = new LibVLC(context);
        mediaPlayer = new MediaPlayer(libVLC);
        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.setVideoView(videoView);
        View frame = (View) videoView.getParent();
        // The output window takes the parent's current size; if the parent has not been laid out
        // yet, this is 0 by 0.
        vout.setWindowSize(frame.getWidth(), frame.getHeight());
        vout.attachViews();
        mediaPlayer.setEventListener(this::onEvent);
        Media media = new Media(libVLC, uri);
        mediaPlayer.setMedia(media);
        // After setMedia the MediaPlayer keeps its own reference, so this local one is released at
        // once.
        media.release();
        mediaPlayer.play();
    }

    private void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                loadingView.setVisibility(View.GONE);
                statusListener.onReady();
                statusListener.onPlaybackStarted();
                break;
            case MediaPlayer.Event.EndReached:
                stop();
                statusListener.onPlaybackEnded();
                break;
            case MediaPlayer.Event.EncounteredError:
                onFailed();
                break;
            default:
                break;
        }
    }

    private void onFailed() {
        loadingView.setVisibility(View.GONE);
        stop();
        statusListener.onError();
        statusListener.onPlaybackEnded();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            // The listener is removed first, so events raised while stopping and releasing do not
            // reach onEvent and call stop again.
            mediaPlayer.setEventListener(null);
            mediaPlayer.stop();
            mediaPlayer.getVLCVout().detachViews();
            mediaPlayer.release();
            mediaPlayer = null;
            // LibVLC is released after the MediaPlayer made from it; it is non-null here because
            // both are set together in play and cleared together in this block.
            libVLC.release();
            libVLC = null;
        }
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
