/*
 * Plays channels and on-demand videos that other screens post as Media on the EventBus; the
 * fragment listens only between onStart and onStop. For each new media it reports a close for the
 * previous item and an open for the new one to PlayerPresenter. It then starts a fallback chain:
 * the VideoView player first, VLC if that one ends, and ExoPlayer if VLC ends. Channels are saved
 * to settings, and protected ones play only after a password check. The media name appears as an
 * overlay that fades in, holds and fades out, timed on a shared Handler.
 */
package co.dalnetro.iptv.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.BackManager;
import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.realm.ProtectedChannel;
import co.dalnetro.iptv.presenters.PlayerPresenter;
import co.dalnetro.iptv.ui.channelsControl.PasswordDialog;
import co.dalnetro.iptv.utils.players.ExoPlayer;
import co.dalnetro.iptv.utils.players.Player;
import co.dalnetro.iptv.utils.players.UriType;
import co.dalnetro.iptv.utils.players.VideoViewPlayer;
import co.dalnetro.iptv.utils.players.VlcPlayer;

import com.google.android.exoplayer2.ui.PlayerView;

import dm.audiostreamer.AudioStreamingManager;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayerFragment extends Fragment
{
    @BindView(R.id.video_view) VideoView video_view;
    @BindView(R.id.vlc_view) VideoView vlc_view;
    @BindView(R.id.player_view) PlayerView player_view;
    @BindView(R.id.loading_1) View loading_1;
    @BindView(R.id.loading_2) View loading_2;
    @BindView(R.id.loading) View loading_layout;
    @BindView(R.id.text_message) TextView text_message;

    VideoViewPlayer videoViewPlayer;
    ExoPlayer exoPlayer;
    VlcPlayer vlcPlayer;
    /**
     * Media whose open has been reported and whose close is still due; null when nothing plays or
     * when a protected channel is waiting for its password.
     */
    Media currentMedia;
    PlayerPresenter presenter;
    /**
     * Bound to the thread that creates the fragment; it schedules the overlay fade-out, and
     * showMessage clears it before scheduling again.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_player, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pauses any audio stream so it does not play over the video.
        AudioStreamingManager.getInstance(getActivity()).handlePauseRequest();
        presenter = new PlayerPresenter();

        // All three players share one loading view, which BackManager also receives below.
        videoViewPlayer = new VideoViewPlayer(video_view, loading_layout);
        exoPlayer = new ExoPlayer(player_view, loading_layout);
        vlcPlayer = new VlcPlayer(vlc_view, loading_layout, getActivity());

        BackManager.getInstance().setLoadingView(loading_layout);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Unregistered again in onStop, so media posted while the fragment is stopped is not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Each player is stopped, whichever one the fallback chain had reached.
        if (videoViewPlayer != null)
        {
            videoViewPlayer.stop();
        }
        if (exoPlayer != null)
        {
            exoPlayer.stop();
        }
        if (vlcPlayer != null)
        {
            vlcPlayer.stop();
        }
        // Reports close for the open media and forgets it, so after a restart it is not closed
        // again and posting the same id plays it.
        if (currentMedia != null)
        {
            presenter.reportActivity(PlayerPresenter.ActivityType.CLOSE, currentMedia.isVod ? PlayerPresenter.SourceType.VOD: PlayerPresenter.SourceType.CHANNEL, currentMedia.id);
            currentMedia = null;
        }
    }

    private boolean isUdpStream(Uri videoUri)
    {
        return videoUri.getScheme() != null && videoUri.getScheme().equals("udp");
    }

    @Subscribe
    public void handleEventBus(final Media media)
    {
        // Posting the media that is already current again is ignored, so it neither restarts
        // playback nor reports twice.
        if (currentMedia != null && currentMedia.id == media.id) return;

        // Only VOD switches the loading indicators; for channels they keep their previous state.
        if (media.isVod)
        {
            loading_1.setVisibility(View.VISIBLE);
            loading_2.setVisibility(View.GONE);
        }

        if (currentMedia != null)
        {
            presenter.reportActivity(PlayerPresenter.ActivityType.CLOSE, currentMedia.isVod ? PlayerPresenter.SourceType.VOD: PlayerPresenter.SourceType.CHANNEL, currentMedia.id);
        }
        currentMedia = media;

        final Uri uri = Uri.parse(media.url);
        final UriType uriType = isUdpStream(uri) ? UriType.stream: UriType.video;

        if (media instanceof Channel)
        {
            // Saved before the protection check, so a protected channel is recorded even if its
            // password is never entered.
            AppManager.getInstance().getSettings().saveChannel((Channel) media);
            if (ProtectedChannel.isProtected(media.getId()))
            {
                // For a protected channel, playback, the name overlay and the open report wait until
                // the password check succeeds; until then it is not the current media, so a cancelled
                // check can be asked again.
                currentMedia = null;
                PasswordDialog.INSTANCE.showCheckPasswordDialog(getActivity(), () -> playMedia(uriType, uri, media));
                return;
            }
        }

        // currentMedia is now the new media, so this open report is for the item about to play.
        presenter.reportActivity(PlayerPresenter.ActivityType.OPEN, currentMedia.isVod ? PlayerPresenter.SourceType.VOD: PlayerPresenter.SourceType.CHANNEL, currentMedia.id);
        playVideoView(uriType, uri);
        showMessage(media.getName());
    }

    /**
     * Callback for a successful password check. It does what the unprotected path does and returns
     * null in place of Unit for the Kotlin function type the dialog takes.
     */
    private Unit playMedia(UriType type, Uri uri, Media media)
    {
        currentMedia = media;
        presenter.reportActivity(PlayerPresenter.ActivityType.OPEN, currentMedia.isVod ? PlayerPresenter.SourceType.VOD: PlayerPresenter.SourceType.CHANNEL, currentMedia.id);
        playVideoView(type, uri);
        showMessage(media.getName());
        return null;
    }

    private void showMessage(String text)
    {
        // Cancels any pending or running fade, so a new name shows fully for the full 3 seconds.
        handler.removeCallbacksAndMessages(null);
        text_message.animate().cancel();
        text_message.setAlpha(1f);
        // Trimmed so that surrounding whitespace in the name does not show. Timeline from a hidden
        // overlay: fade-in lasts 1 s, fade-out starts at 3 s and ends at 4 s.
        text_message.setText(text.trim());
        fadeInMessage();
        handler.postDelayed(this::fadeOutMessage, 3000);
    }

    private void fadeOutMessage()
    {
        // Already hidden, so there is nothing to fade.
        if (text_message.getVisibility() == View.GONE) return;

        text_message.animate()
                .alpha(0)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        text_message.setVisibility(View.GONE);
                    }
                });
    }

    private void fadeInMessage()
    {
        // Already visible (showMessage has made it opaque): returns early instead of restarting
        // the fade-in.
        if (text_message.getVisibility() == View.VISIBLE) return;

        // Starts from transparent so the text fades in instead of appearing at once.
        text_message.setAlpha(0f);
        text_message.setVisibility(View.VISIBLE);
        text_message.animate()
                .alpha(1)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    // Each player hands the stream on to the next one: VideoView, then VLC, then ExoPlayer
    private void playVideoView(UriType type, Uri uri)
    {
        // Stops the two fallback players so a stream left from the previous media does not keep
        // playing under the new one.
        vlcPlayer.stop();
        exoPlayer.stop();
        videoViewPlayer.setStatusListener(new Player.StatusListener()
        {
            @Override
            public void onPlaybackStarted() {}

            @Override
            public void onPlaybackEnded()
            {
                // Falls back to VLC with the same type and URI.
                playVlc(type, uri);
            }
        });
        videoViewPlayer.play(type, uri);
    }

    private void playVlc(UriType type, Uri uri) {
        vlcPlayer.setStatusListener(new Player.StatusListener()
        {
            @Override
            public void onPlaybackStarted() {}

            @Override
            public void onPlaybackEnded()
            {
                // Last fallback, again with the same type and URI.
                playExo(type, uri);
            }
        });
        vlcPlayer.play(type, uri);
    }

    private void playExo(UriType type, Uri uri)
    {
        exoPlayer.setStatusListener(new Player.StatusListener()
        {
            @Override
            public void onPlaybackStarted() {}

            @Override
            public void onPlaybackEnded() {}
        });
        exoPlayer.play(type, uri);
    }
}
