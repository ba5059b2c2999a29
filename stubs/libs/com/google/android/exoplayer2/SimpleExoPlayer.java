// Stand-in for ExoPlayer (com.google.android.exoplayer2): plays the prepared media source through
// android.media.MediaPlayer and reports its states and errors to the listeners on the main thread.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
        }
    };

    protected SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) mp.start();
            for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, STATE_ENDED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            mediaSource.prepareSource(mediaPlayer);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            reportError(e);
        } catch (RuntimeException e) {
            reportError(new IOException(e));
        }
    }

    private void reportError(IOException cause) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onPlayerError(error);
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Unlike ExoPlayer, changing playWhenReady calls no onPlayerStateChanged here, and
        // listeners only ever hear STATE_READY and STATE_ENDED, never a buffering or idle state.
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        listeners.clear();
        if (surfaceHolder != null) surfaceHolder.removeCallback(surfaceCallback);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
