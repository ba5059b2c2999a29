/*
 * Plays one singer's songs through the AudioStreamingManager and mirrors its playback on the
 * player screen. Song lists and single songs arrive over EventBus. A background AsyncTask turns
 * each song into MediaMetaData, preparing the stream to read its duration, and the result is then
 * shown and handed to the manager to play. The buttons step through the list (wrapping, or random
 * with shuffle), seek by five seconds and toggle play/pause, while the manager reports state,
 * position and the playing item back through CurrentSessionCallback. currentIndex and
 * currentMetaData are the state shared by the click handlers, the event handlers and those
 * callbacks.
 */
package co.dalnetro.iptv.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.models.music.Song;
import co.dalnetro.iptv.ui.activities.SongsActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.widgets.PlayPauseView;
import co.dalnetro.iptv.widgets.Slider;

import com.bumptech.glide.Glide;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.Logger;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SongsPlayerFragment extends Fragment implements CurrentSessionCallback {

    /**
     * Read from the activity intent in onViewCreated; every built MediaMetaData takes its artist
     * name and art from it, and the notification intent carries it back.
     */
    Singer singer;
    /**
     * Replaced whole by handleEventBus(List); stays empty until the first list arrives, so the
     * step buttons do nothing before then.
     */
    List<Song> songs = new ArrayList<>();

    private AudioStreamingManager streamingManager;
    /**
     * The item last passed to showMetaData; null until the first song loads, and seeking and
     * play/pause ignore presses while it is null.
     */
    private MediaMetaData currentMetaData;

    /**
     * Position of the current song in songs; becomes -1 when handleEventBus(Song) gets a song not
     * in the list, after which forward gives 0 and backward gives the last index.
     */
    int currentIndex;

    /**
     * Both toggles start off for each new fragment and are flipped only by their buttons.
     */
    boolean shuffleEnabled = false;
    boolean autoPlayEnabled = false;

    @BindView(R.id.image_songAlbumArtBlur)
    ImageView image_songAlbumArtBlur;
    @BindView(R.id.text_songName)
    TextView text_songName;
    @BindView(R.id.text_songAlb)
    TextView text_songAlb;
    @BindView(R.id.slidepanel_time_progress)
    TextView time_progress_slide;
    @BindView(R.id.slidepanel_time_total)
    TextView time_total_slide;
    @BindView(R.id.btn_auto_play)
    ImageButton btn_auto_play;
    @BindView(R.id.btn_backward)
    ImageButton btn_backward;
    @BindView(R.id.btn_fast_forward)
    ImageButton btn_fast_forward;
    @BindView(R.id.btn_fast_rewind)
    ImageButton btn_fast_rewind;
    @BindView(R.id.btn_forward)
    ImageButton btn_forward;
    @BindView(R.id.btn_shuffle)
    ImageButton btn_shuffle;
    @BindView(R.id.pgPlayPauseLayout)
    RelativeLayout pgPlayPauseLayout;
    @BindView(R.id.btn_play)
    PlayPauseView btn_play;
    @BindView(R.id.audio_progress_control)
    Slider audioPg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // ButterKnife must bind the @BindView fields here, before onViewCreated and every handler
        // use them.
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_songs_player, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before buildPendingIntent below, which puts singer into the notification
        // intent.
        singer = (Singer) getActivity().getIntent().getSerializableExtra("singer");

        streamingManager = AudioStreamingManager.getInstance(getActivity());

        streamingManager.setShowPlayerNotification(true);
        // Tapping the player notification fires the intent from buildPendingIntent, which targets
        // SongsActivity.
        streamingManager.setPendingIntentAct(buildPendingIntent());

        // Controls start in the paused, untinted look; black is also the off tint that the shuffle
        // and auto-play toggles return to.
        btn_play.pause();
        btn_backward.setColorFilter(Color.BLACK);
        btn_forward.setColorFilter(Color.BLACK);
        btn_fast_rewind.setColorFilter(Color.BLACK);
        btn_fast_forward.setColorFilter(Color.BLACK);
        btn_shuffle.setColorFilter(Color.BLACK);
        btn_auto_play.setColorFilter(Color.BLACK);

        Helpers.setScaleOnFocus(btn_play);
        Helpers.setScaleOnFocus(btn_backward);
        Helpers.setScaleOnFocus(btn_forward);
        Helpers.setScaleOnFocus(btn_fast_rewind);
        Helpers.setScaleOnFocus(btn_fast_forward);
        Helpers.setScaleOnFocus(btn_shuffle);
        Helpers.setScaleOnFocus(btn_auto_play);

        // The slider stays empty until showMetaData sets its max to the song's duration.
        audioPg.setMax(0);
    }

    @OnClick(R.id.btn_shuffle)
    public void onShuffleClicked(ImageView imageView) {
        shuffleEnabled = !shuffleEnabled;
        // The tint shows the toggle state: the highlight colour when on, black when off.
        imageView.setColorFilter(shuffleEnabled ? Color.parseColor("#CC506cf0") : Color.BLACK);
    }

    @OnClick(R.id.btn_auto_play)
    public void onAutoPlayClicked(ImageView imageView) {
        autoPlayEnabled = !autoPlayEnabled;
        imageView.setColorFilter(autoPlayEnabled ? Color.parseColor("#CC506cf0") : Color.BLACK);
    }

    @OnClick(R.id.btn_backward)
    public void onBackwardClicked() {
        // Before the songs arrive, or with none, there is nothing to step to.
        if (songs.isEmpty()) return;
        // With nothing shown yet the index restarts at 0, so the first forward press plays index 1
        // and the first backward press plays the last song.
        if (currentMetaData == null) {
            currentIndex = 0;
        }
        if (shuffleEnabled) {
            // Shuffle picks any index, including the current one.
            currentIndex = new Random().nextInt(songs.size());
        } else {
            // Pre-decrement with wrap: at index 0 of 5 songs, --currentIndex gives -1, so the
            // index becomes 4.
            currentIndex = --currentIndex < 0 ? songs.size() - 1 : currentIndex;
        }
        // Metadata is built off the main thread; playMetaData runs only once the build finishes.
        loadMetaData(songs.get(currentIndex), this::playMetaData);
    }

    @OnClick(R.id.btn_forward)
    public void onForwardClicked() {
        if (songs.isEmpty()) return;
        if (currentMetaData == null) {
            currentIndex = 0;
        }
        if (shuffleEnabled) {
            currentIndex = new Random().nextInt(songs.size());
        } else {
            // Pre-increment with wrap: at index 4 of 5 songs, ++currentIndex gives 5, which is not
            // below 5, so the index becomes 0.
            currentIndex = ++currentIndex < songs.size() ? currentIndex : 0;
        }
        loadMetaData(songs.get(currentIndex), this::playMetaData);
    }

    @OnClick(R.id.btn_fast_forward)
    public void onFastForwardClicked() {
        if (currentMetaData == null) {
            return;
        }
        // Adds 5000 ms and clamps to the parsed duration: from 58000 with a duration of 60000,
        // 63000 becomes 60000. With the "000000" fallback duration, every jump clamps to 0.
        long skipForwardTime = streamingManager.lastSeekPosition() + 5000;
        streamingManager.onSeekTo(skipForwardTime
                > Integer.valueOf(currentMetaData.getMediaDuration()) ? Integer.valueOf(currentMetaData.getMediaDuration()) : skipForwardTime
        );
    }

    @OnClick(R.id.btn_fast_rewind)
    public void onFastRewindClicked() {
        if (currentMetaData == null) {
            return;
        }
        // Clamps at zero: from 3000, 3000 - 5000 = -2000, so the seek goes to 0.
        long skipBackwardTime = streamingManager.lastSeekPosition() - 5000;
        streamingManager.onSeekTo(skipBackwardTime < 0 ? 0 : skipBackwardTime);
    }

    @OnClick(R.id.btn_play)
    public void onPlayClicked(PlayPauseView btn_play) {
        // The play button resumes currentMetaData; before any song has loaded there is nothing to
        // play and the press is ignored.
        if (currentMetaData != null) {
            if (streamingManager.isPlaying()) {
                streamingManager.handlePauseRequest();
                btn_play.pause();
            } else {
                streamingManager.onPlay(currentMetaData);
                btn_play.play();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Manager callbacks and EventBus events are taken only between onStart and onStop, so song
        // lists posted while stopped are not delivered to this non-sticky subscriber.
        if (streamingManager != null) {
            streamingManager.subscribesCallBack(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (streamingManager != null) {
            // Leaving the foreground pauses playback, hides the buffering spinner and marks the
            // shown item paused, so the UI matches the manager.
            streamingManager.handlePauseRequest();
        }
        if (pgPlayPauseLayout != null) {
            pgPlayPauseLayout.setVisibility(View.INVISIBLE);
        }
        if (btn_play != null) {
            btn_play.pause();
        }
        if (currentMetaData != null) {
            currentMetaData.setPlayState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (streamingManager != null) {
            // Dropping the callback first means the later pause is not reflected back into views
            // of a stopped fragment.
            streamingManager.unSubscribeCallBack();
            streamingManager.handlePauseRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes again as a last guard; any exception is printed and swallowed so
        // super.onDestroy still runs.
        try {
            if (streamingManager != null) {
                streamingManager.unSubscribeCallBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void updatePlaybackState(int state) {
        Logger.d("updatePlaybackState: ", "" + state);
        // Maps each manager state to the button, the spinner and the play state stored on the
        // shown item; buffering shows the spinner, and the other handled states hide it.
        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
                currentMetaData.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                btn_play.play();
                pgPlayPauseLayout.setVisibility(View.INVISIBLE);
                if (currentMetaData != null) {
                    currentMetaData.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                btn_play.pause();
                pgPlayPauseLayout.setVisibility(View.INVISIBLE);
                if (currentMetaData != null) {
                    currentMetaData.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                btn_play.pause();
                pgPlayPauseLayout.setVisibility(View.INVISIBLE);
                // A stop resets the slider to the start.
                audioPg.setValue(0);
                if (currentMetaData != null) {
                    currentMetaData.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                // Auto-play moves to the next song (or a random one with shuffle) 500 ms after a
                // stop, using a Handler on the calling thread's looper.
                if (autoPlayEnabled) {
                    new Handler().postDelayed(this::onForwardClicked, 500);
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                pgPlayPauseLayout.setVisibility(View.VISIBLE);
                if (currentMetaData != null) {
                    // While buffering the shown item is marked STATE_NONE, not playing.
                    currentMetaData.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void playSongComplete() {
        // A finished song resets both time labels and the slider.
        time_total_slide.setText("00.00");
        time_progress_slide.setText("00.00");
        audioPg.setValue(0);
    }

    @Override
    public void currentSeekBarPosition(int currentPosition) {
        // The position is in milliseconds, the same unit as the slider max set from the duration
        // in showMetaData.
        audioPg.setValue(currentPosition);
        updateProgress(currentPosition);
    }

    @Override
    public void playPrevious(int oldPosition, MediaMetaData oldMetaData) {
        // The previous, next and current callbacks only display what the manager reports; none of
        // them changes currentIndex.
        showMetaData(oldMetaData);
    }

    @Override
    public void playNext(int newPosition, MediaMetaData newMetaData) {
        showMetaData(newMetaData);
    }

    @Override
    public void playCurrent(int latestPosition, MediaMetaData metaData) {
        showMetaData(metaData);
    }

    private void playMetaData(MediaMetaData metaData) {
        // Shows first so the slider and labels are reset before the manager starts sending
        // positions for the new item.
        if (streamingManager != null) {
            showMetaData(metaData);
            streamingManager.onPlay(metaData);
        }
    }

    private void showMetaData(MediaMetaData metaData) {
        // The duration string is parsed to an int for the slider max, so the "000000" fallback
        // gives a max of 0.
        currentMetaData = metaData;
        audioPg.setValue(0);
        audioPg.setMin(0);
        audioPg.setMax(Integer.valueOf(metaData.getMediaDuration()));
        updateProgress(0);
        updateTotalTime();
        updateSongInfo(metaData);
    }

    private void updateSongInfo(MediaMetaData metaData) {
        text_songName.setText(metaData.getMediaTitle());
        text_songAlb.setText(metaData.getMediaArtist());
        Glide.with(getActivity())
                .load(metaData.getMediaArt())
                .into(image_songAlbumArtBlur);
    }

    private void updateProgress(int currentPosition) {
        try {
            // Stays "00.00" when the manager has no current item, or when the position equals that
            // item's duration. Otherwise it shows the elapsed whole seconds, so 75000 ms gives 75
            // s, shown as "01:15". Parse errors are printed and the label is left as it was.
            String time = "00.00";
            // The position belongs to the manager's current item, which can still be the previous
            // song while showMetaData shows the next one; currentMetaData stays what was shown.
            MediaMetaData audio = streamingManager.getCurrentAudio();
            int progress = 0;
            if (audio != null) {
                // The comparison uses the manager's item duration, not currentMetaData's.
                if (currentPosition != (Long.parseLong(audio.getMediaDuration())) && audio != null) {
                    time = DateUtils.formatElapsedTime(currentPosition / 1000L);
                    Long maxtime = Long.parseLong(audio.getMediaDuration());
                    progress = (int) (currentPosition / 1000L * 100 / maxtime);
                }
            }

            time_progress_slide.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTotalTime() {
        try {
            // The duration in milliseconds becomes whole seconds, so 215000 gives "03:35"; the
            // "000000" fallback shows zero time.
            String maxtime = DateUtils.formatElapsedTime(Long.parseLong
                    (currentMetaData.getMediaDuration()) / 1000L);
            time_total_slide.setText(maxtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent buildPendingIntent() {
        // The intent carries the "openplayer" action and the singer so SongsActivity can rebuild
        // this screen; request code 0 and no PendingIntent flags.
        final Intent intent = new Intent(getActivity(), SongsActivity.class);
        intent.setAction("openplayer");
        intent.putExtra("singer", singer);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(getActivity(), 0, intent, 0);
    }

    @Subscribe
    public void handleEventBus(List<Song> songs) {
        // A new list always resets the index to 0, dropping the old position.
        this.songs = songs;
        currentIndex = 0;
        // A new list resets to its first song and plays it right away; an empty list plays nothing.
        if (songs.isEmpty()) return;
        loadMetaData(songs.get(0), this::playMetaData);
    }

    @Subscribe
    public void handleEventBus(Song song) {
        // indexOf relies on Song.equals; a song missing from songs gives -1 (see currentIndex).
        currentIndex = songs.indexOf(song);
        loadMetaData(song, this::playMetaData);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadMetaData(Song song, OnMediaMetaDataReady callback) {
        // onPreExecute shows the spinner on the main thread, doInBackground builds the metadata
        // off it, and onPostExecute hides the spinner and calls the callback back on the main
        // thread. Loads started close together each call back as they finish.
        new AsyncTask<Void, Void, MediaMetaData>() {

            @Override
            protected MediaMetaData doInBackground(Void... voids) {
                return buildMetaData();
            }

            @Override
            protected void onPostExecute(MediaMetaData mediaMetaData) {
                publishMetaData(mediaMetaData);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pgPlayPauseLayout.setVisibility(View.VISIBLE);
            }

            protected MediaMetaData buildMetaData(Void... params) {
                MediaMetaData metaData = new MediaMetaData();
                // Id, URL and title come from the song and artist and art from singer; album and
                // composer are left empty.
                metaData.setMediaId(String.valueOf(song.id));
                metaData.setMediaUrl(song.url);
                metaData.setMediaTitle(song.getName());
                metaData.setMediaArtist(singer.getName());
                metaData.setMediaAlbum("");
                metaData.setMediaComposer("");
                metaData.setMediaArt(singer.imageUrl);
                // The duration is read by preparing the stream; it falls back to zero on failure
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(song.url);
                    // prepare() blocks until the stream is ready, which is why this runs in
                    // doInBackground; getDuration is in milliseconds.
                    mediaPlayer.prepare();
                    metaData.setMediaDuration(String.valueOf((long) mediaPlayer.getDuration()));
                    mediaPlayer.release();
                } catch (Exception e) {
                    // "000000" parses to 0, so callers get a zero duration; the player is released
                    // on both paths.
                    metaData.setMediaDuration("000000");
                    mediaPlayer.release();
                }
                return metaData;
            }

            protected void publishMetaData(MediaMetaData mediaMetaData) {
                // Called from onPostExecute; the spinner is hidden before the callback so
                // playMetaData starts with it gone.
                super.onPostExecute(mediaMetaData);
                pgPlayPauseLayout.setVisibility(View.INVISIBLE);
                callback.onMediaMetaDataReady(mediaMetaData);
            }
        }.execute();
    }

    /**
     * Receives the built metadata on the main thread; playMetaData is passed in as a method
     * reference.
     */
    interface OnMediaMetaDataReady {

        void onMediaMetaDataReady(MediaMetaData metaData);
    }
}
