// Stand-in for DMAudioStreamer (dm.audiostreamer): streams one track at a time through
// android.media.MediaPlayer and reports state and position to the subscribed callback.
package dm.audiostreamer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

public class AudioStreamingManager {
    private static final String TAG = "AudioStreamingManager";
    private static final int NOTIFICATION_ID = 4107;
    private static AudioStreamingManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CurrentSessionCallback currentSessionCallback;
    private MediaPlayer mediaPlayer;
    private MediaMetaData currentAudio;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (currentSessionCallback != null) {
                    currentSessionCallback.currentSeekBarPosition(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager(context);
        }
        return instance;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        this.currentSessionCallback = callback;
    }

    public void unSubscribeCallBack() {
        this.currentSessionCallback = null;
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setPendingIntentAct(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setShowPlayerNotification(boolean showPlayerNotification) {
        this.showPlayerNotification = showPlayerNotification;
    }

    // Plays the track; the track already loaded is paused if playing and resumed if paused.
    public void onPlay(MediaMetaData infoData) {
        if (infoData == null) {
            return;
        }
        if (mediaPlayer != null && currentAudio != null && currentAudio.getMediaId().equals(infoData.getMediaId())) {
            if (isPlaying()) {
                handlePauseRequest();
            } else if (prepared) {
                mediaPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                playWhenReady = true;
            }
            return;
        }
        currentAudio = infoData;
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        playWhenReady = true;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (currentSessionCallback != null) {
                currentSessionCallback.playSongComplete();
            }
            setState(PlaybackStateCompat.STATE_STOPPED);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (currentSessionCallback != null) {
                currentSessionCallback.currentSeekBarPosition(mp.getCurrentPosition());
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(infoData.getMediaUrl());
            mediaPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (Exception e) {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.playCurrent(0, currentAudio);
        }
    }

    public void handlePauseRequest() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        } else if (mediaPlayer != null && !prepared) {
            // still buffering: stay paused once prepared
            playWhenReady = false;
        }
    }

    public void onSeekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public int lastSeekPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(int state) {
        handler.removeCallbacks(progressTask);
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            handler.post(progressTask);
        }
        if (currentAudio != null) {
            currentAudio.setPlayState(state);
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.updatePlaybackState(state);
        }
        if (showPlayerNotification && currentAudio != null) {
            showNotification(state);
        }
    }

    private void showNotification(int state) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(state == PlaybackStateCompat.STATE_PLAYING
                ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentAudio.getMediaTitle())
                .setContentText(currentAudio.getMediaArtist())
                .setContentIntent(pendingIntent)
                .setOngoing(state == PlaybackStateCompat.STATE_PLAYING);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
