/*
 * Robolectric tests drive the radio screen, the TV guide grid, the singers carousel and the songs
 * player against a local backend server that is started once for the class. Before each test a
 * media-info provider records every DataSource a shadow media player is given. Tests compare the
 * last recorded entry to the expected stream URL, and count entries to tell whether a new stream
 * was prepared. The helpers tap with raw touch events or press keys and clicks, then advance the
 * main looper so that posted or delayed UI work has run before the next assertion. Some tests
 * point the app at a bad server URL through a system property and reinitialise its API, then
 * restore the property in a finally block.
 */
package co.dalnetro.iptv;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.customViews.epg.EPG;
import co.dalnetro.iptv.models.music.Song;
import co.dalnetro.iptv.ui.activities.EpgActivity;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.SingersActivity;
import co.dalnetro.iptv.ui.activities.SongsActivity;
import co.dalnetro.iptv.ui.radio.RadioActivity;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.MediaMetaData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.home;
import static co.dalnetro.iptv.TestSupport.open;
import static co.dalnetro.iptv.TestSupport.texts;
import static co.dalnetro.iptv.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Radio, the TV guide, the singers carousel and the songs player. */
@RunWith(RobolectricTestRunner.class)
public class RadioGuideMusicTest
{
    /**
     * Shared by every test in the class; its url() is the prefix of each expected stream and image
     * URL.
     */
    private static BackendServer server;

    /** The streams the app's media players were given, in order. */
    private final List<DataSource> streams = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    @Before
    public void mediaPlayers()
    {
        // Called for each data source a shadow media player is set to: it records the source and
        // reports a 7000 ms duration with a 50 ms preparation delay, which is where the songs'
        // "7000" and "00:07" below come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streams.add(source);
            return new ShadowMediaPlayer.MediaInfo(7000, 50);
        });
    }

    @Test
    public void radioPlaysFirstStationThenClickedOneAndPauses()
    {
        // The first station starts by itself, so the test waits for the button to be enabled and
        // for the name to read "FM One" before checking the list and the prepared stream.
        RadioActivity radio = open(home(), "Radio");
        TextView name = radio.findViewById(R.id.text_channel_name);
        ImageButton playPause = radio.findViewById(R.id.ib_playpause);
        assertTrue(waitUntil(() -> playPause.isEnabled() && "FM One".contentEquals(name.getText())));
        assertTrue(texts(radio).containsAll(Arrays.asList("FM One", "FM Two", "Classic Arabic")));
        assertEquals(stream("radio1"), streams.get(streams.size() - 1));
        assertEquals(View.GONE, radio.findViewById(R.id.progress).getVisibility());

        TestSupport.click(radio, "FM Two");
        assertEquals("FM Two", name.getText().toString());
        // Right after the click the button is disabled while the new stream prepares, and it is
        // enabled again once preparation ends.
        assertFalse(playPause.isEnabled());
        assertTrue(waitUntil(playPause::isEnabled));
        assertEquals(stream("radio2"), streams.get(streams.size() - 1));

        // a station started by a click pauses on the first press and plays again on the second
        int played = streams.size();
        // Pausing must not prepare a stream, so the count stays at `played`; playing again
        // prepares radio2 once more, giving played + 1.
        playPause.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals(played, streams.size());
        playPause.performClick();
        assertTrue(waitUntil(playPause::isEnabled));
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals(played + 1, streams.size());
        assertEquals(stream("radio2"), streams.get(streams.size() - 1));

        // a stream that cannot be opened stops: the button is free again and offers to play
        ShadowMediaPlayer.addException(stream("radio3"), new IOException("unreachable"));
        // The third station's stream is registered to throw on setDataSource, so the player cannot
        // start and the screen must return to an idle play state instead of staying in progress.
        TestSupport.click(radio, "Classic Arabic");
        assertTrue(waitUntil(() -> playPause.isEnabled() && radio.findViewById(R.id.progress).getVisibility() == View.GONE));
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void radioErrorsShowRetryAndRetryReloads()
    {
        MainActivity main = home();
        String token = AppManager.getInstance().getSettings().getToken();
        try {
            // With the "missing/" prefix the station request gets a 404, which the screen shows as
            // "Not Found" with a Retry button.
            System.setProperty("server.url", server.url() + "missing/");
            AppManager.getInstance().initAppApi(token);
            RadioActivity radio = open(main, "Radio");
            View error = radio.findViewById(R.id.error);
            assertTrue(waitUntil(() -> error.getVisibility() == View.VISIBLE));
            assertTrue(texts(radio).toString(), texts(radio).containsAll(Arrays.asList("Not Found", "Retry")));

            // Port 1 on localhost refuses connections, which the screen reports as having no
            // internet connection.
            System.setProperty("server.url", "http://127.0.0.1:1/");
            AppManager.getInstance().initAppApi(token);
            radio.findViewById(R.id.btn_retry).performClick();
            assertTrue(waitUntil(() -> texts(radio).contains("No internet connection")));

            // Back on the real server, Retry loads the stations, the first one is selected again,
            // and the error view is hidden.
            System.setProperty("server.url", server.url());
            AppManager.getInstance().initAppApi(token);
            radio.findViewById(R.id.btn_retry).performClick();
            assertTrue(waitUntil(() -> "FM One".contentEquals(((TextView) radio.findViewById(R.id.text_channel_name)).getText())));
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests in the same JVM still see the real
            // server URL.
            System.setProperty("server.url", server.url());
        }
    }

    @Test
    public void guideShowsProgrammesScrollsAndRecentres()
    {
        EpgActivity guide = open(home(), "TV Guide");
        EPG epg = guide.findViewById(R.id.epg);
        // A scroll offset above zero means the guide has moved its time line to the current time;
        // that offset is kept as `now`.
        assertTrue(waitUntil(() -> epg.getScrollX() > 0));
        int now = epg.getScrollX();
        float dp = epg.getResources().getDisplayMetrics().density;
        // Taps aim 60 dp down for the first row, and each later row is 62 dp lower; x = 10 dp
        // falls in the 120 dp channel column.
        float firstRow = 60 * dp;
        // the server's programmes start three hours before this hour, the guide half an hour earlier,
        // so half past this hour is four hours into the guide (two hours span its programme area)
        long perPixel = 2 * 3600_000L / (long) (epg.getWidth() - 120 * dp);
        // Converts a time to a screen x: 120 dp of channel column, plus the time in pixels, minus
        // the current scroll. For example, with 600 px of programme area, perPixel = 7,200,000 /
        // 600 = 12,000 ms, four hours is 1200 px, and x = 120 dp + 1200 − now.
        float halfPastThisHour = 120 * dp + (3600_000L * 4) / perPixel - now;

        // the rows are the server's channels in order, each with its programmes on the time line
        tap(epg, 10 * dp, firstRow);
        // A tap in the channel column toasts that channel's name; the fourth row, three rows down,
        // is "Cartoon Land".
        assertEquals("News One", ShadowToast.getTextOfLatestToast());
        tap(epg, 10 * dp, firstRow + 3 * 62 * dp);
        assertEquals("Cartoon Land", ShadowToast.getTextOfLatestToast());
        // A tap on the time line toasts the programme under it at half past this hour: "Evening
        // News" on the first channel and "Live Football" on the third.
        tap(epg, halfPastThisHour, firstRow);
        assertEquals("Evening News", ShadowToast.getTextOfLatestToast());
        tap(epg, halfPastThisHour, firstRow + 2 * 62 * dp);
        assertEquals("Live Football", ShadowToast.getTextOfLatestToast());

        // D-pad right and left drag the time line; centre and the "now" button bring it back
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One right press moves the scroll forward by a step, and one left press must land exactly
        // back on `now`.
        int right = epg.getScrollX();
        assertTrue(right > now);
        press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(now, epg.getScrollX());
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Centre recentres with an animation, so the looper is advanced a second before checking;
        // a tolerance of 1 px allows for rounding.
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(1000);
        assertTrue(Math.abs(epg.getScrollX() - now) <= 1);
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        // After recentring, a single right press must reach the same offset as the first right
        // press did, within 1 px.
        assertEquals(right, epg.getScrollX(), 1);
        // The tap is 26 dp in from the bottom-right corner, which is where the "now" button sits
        // according to the comment above.
        tap(epg, epg.getWidth() - 26 * dp, epg.getHeight() - 26 * dp);
        idle(1000);
        assertTrue(Math.abs(epg.getScrollX() - now) <= 1);
    }

    @Test
    public void singersWrapAndEnterOpensSongsThatPlay()
    {
        SingersActivity singers = open(home(), "Music");
        RecyclerView list = singers.findViewById(R.id.singers_list);
        CarouselLayoutManager carousel = (CarouselLayoutManager) list.getLayoutManager();
        ImageView bg = singers.findViewById(R.id.bg);
        // Waits for all four singers to be laid out and for Glide to have a request on the
        // background view.
        assertTrue(waitUntil(() -> list.getChildCount() == 4 && glideModel(bg) != null));
        assertEquals(0, carousel.getCenterItemPosition());
        // The background follows the centred singer's image.
        assertEquals(server.url() + "images/singer1.png", glideModel(bg));

        // left from the first wraps to the last, right from the last back to the first
        press(singers, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left from position 0 wraps to the last of the four, index 3, and the background switches
        // to that singer.
        assertEquals(3, carousel.getCenterItemPosition());
        assertEquals(server.url() + "images/singer4.png", glideModel(bg));
        press(singers, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, carousel.getCenterItemPosition());
        assertEquals(server.url() + "images/singer1.png", glideModel(bg));
        // Enter on the centred first singer opens that singer's songs screen.
        press(singers, KeyEvent.KEYCODE_ENTER);
        SongsActivity songs = TestSupport.next();

        // Fairuz's songs; the search filters them; the first plays by itself
        GridView grid = songs.findViewById(R.id.songs_grid);
        // Waits for the adapter to hold the singer's four songs.
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
        AudioStreamingManager streamer = AudioStreamingManager.getInstance(songs);
        assertTrue(waitUntil(() -> playing(streamer, "Morning Song")));
        MediaMetaData audio = streamer.getCurrentAudio();
        assertEquals(server.url() + "streams/song1.mp3", audio.getMediaUrl());
        assertEquals("Fairuz", audio.getMediaArtist());
        assertEquals("7000", audio.getMediaDuration());
        // The duration text 00:07 is the 7000 ms reported by the media-info provider, shown in
        // whole seconds.
        assertTrue(texts(songs).toString(), texts(songs).containsAll(Arrays.asList("Morning Song", "Fairuz", "00:07")));
        ((EditText) songs.findViewById(R.id.input_search)).setText("SONG");
        // The match ignores case: "SONG" keeps the three titles containing "Song", in list order.
        assertEquals(Arrays.asList("Morning Song", "Winter Song", "Sea Song"), names(grid));
        ((EditText) songs.findViewById(R.id.input_search)).setText("");
        // Clearing the search restores all four songs.
        assertEquals(4, grid.getAdapter().getCount());

        // a click plays that song; next and previous wrap round the list
        grid.performItemClick(null, 3, 3);
        // Position 3 is the fourth song; forward from it wraps to the first, and backward from the
        // first wraps back to it.
        assertTrue(waitUntil(() -> playing(streamer, "Sea Song")));
        songs.findViewById(R.id.btn_forward).performClick();
        assertTrue(waitUntil(() -> playing(streamer, "Morning Song")));
        songs.findViewById(R.id.btn_backward).performClick();
        assertTrue(waitUntil(() -> playing(streamer, "Sea Song")));

        // play/pause, and +/-5 s: the forward seek stops at the song's end, the backward one at 0
        View play = songs.findViewById(R.id.btn_play);
        // The click is on the play button while a song is playing, so it pauses; each press also
        // advances the looper 100 ms.
        press(play);
        assertFalse(streamer.isPlaying());
        View forward = songs.findViewById(R.id.btn_fast_forward);
        View rewind = songs.findViewById(R.id.btn_fast_rewind);
        // Seeks are clamped to the song's length: 0 − 5000 → 0, 0 + 5000 → 5000, 5000 + 5000 →
        // 7000 (the end), then 7000 − 5000 → 2000.
        press(rewind);
        assertEquals(0, streamer.lastSeekPosition());
        press(forward);
        assertEquals(5000, streamer.lastSeekPosition());
        press(forward);
        assertEquals(7000, streamer.lastSeekPosition());
        press(rewind);
        assertEquals(2000, streamer.lastSeekPosition());
        play.performClick();
        idle(2500);
        assertTrue(streamer.isPlaying());
        // Playing from 2000 ms for 2500 ms reaches 4500 ms, which is shown truncated to whole
        // seconds as 00:04.
        assertEquals("00:04", ((TextView) songs.findViewById(R.id.slidepanel_time_progress)).getText().toString());

        // auto-play goes on to the next song when one ends; shuffle picks any of the singer's songs
        // (the same one again pauses it)
        ImageButton autoPlay = songs.findViewById(R.id.btn_auto_play);
        autoPlay.performClick();
        // The tinted colour filter is what marks a toggle as on; black, checked later, marks it as
        // off.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#CC506cf0"), PorterDuff.Mode.SRC_ATOP), autoPlay.getColorFilter());
        // The remaining 2500 ms of the last song pass within 3000 ms, so auto-play moves to the
        // next song, which wraps to the first.
        idle(3000);
        assertTrue(waitUntil(() -> playing(streamer, "Morning Song")));
        ImageButton shuffle = songs.findViewById(R.id.btn_shuffle);
        shuffle.performClick();
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#CC506cf0"), PorterDuff.Mode.SRC_ATOP), shuffle.getColorFilter());
        // The stream count is recorded first so the wait can tell when shuffle's pick has been
        // prepared; any of the grid's titles is accepted.
        int prepared = streams.size();
        songs.findViewById(R.id.btn_forward).performClick();
        assertTrue(waitUntil(() -> streams.size() > prepared));
        idle(100);
        assertTrue(names(grid).contains(streamer.getCurrentAudio().getMediaTitle()));
        shuffle.performClick();
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), shuffle.getColorFilter());

        // the player's notification reopens this singer's songs
        NotificationManager manager = (NotificationManager) songs.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification's content PendingIntent and the Intent saved in it, then
        // starts a new songs screen from that Intent.
        Intent reopen = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        SongsActivity again = Robolectric.buildActivity(SongsActivity.class, reopen).setup().get();
        assertTrue(waitUntil(() -> texts(again).contains("Morning Song")));

        // with no singers or songs to show, the carousel's keys and the song buttons do nothing
        String token = AppManager.getInstance().getSettings().getToken();
        try {
            // With every request answering 404, both screens load empty, and the following key
            // presses and button clicks must change nothing and raise nothing.
            System.setProperty("server.url", server.url() + "missing/");
            AppManager.getInstance().initAppApi(token);
            SingersActivity none = Robolectric.buildActivity(SingersActivity.class).setup().get();
            SongsActivity noSongs = Robolectric.buildActivity(SongsActivity.class, reopen).setup().get();
            TestSupport.settle();
            press(none, KeyEvent.KEYCODE_DPAD_RIGHT);
            press(none, KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(0, ((RecyclerView) none.findViewById(R.id.singers_list)).getChildCount());
            press(noSongs.findViewById(R.id.btn_forward));
            press(noSongs.findViewById(R.id.btn_backward));
            assertEquals(0, ((GridView) noSongs.findViewById(R.id.songs_grid)).getAdapter().getCount());
        } finally {
            System.setProperty("server.url", server.url());
        }
    }

    /**
     * Builds the same DataSource the provider records when the app plays this URL, so the two
     * compare equal.
     */
    private static DataSource stream(String name)
    {
        return DataSource.toDataSource(server.url() + "streams/" + name + ".mp3");
    }

    private static boolean playing(AudioStreamingManager streamer, String title)
    {
        return streamer.isPlaying() && title.equals(streamer.getCurrentAudio().getMediaTitle());
    }

    /**
     * Reads the items through the adapter, so the result reflects the current search filter.
     */
    private static List<String> names(GridView grid)
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Song) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    /** What Glide was last asked to load into the view. */
    private static Object glideModel(ImageView view)
    {
        // Glide keeps its request in the view's tag; the request's private "model" field holds
        // what was passed to load, which is a URL string here.
        Object request = view.getTag();
        if (request == null) return null;
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked so the test fails with the cause
            // attached.
            throw new IllegalStateException(e);
        }
    }

    private static void tap(View view, float x, float y)
    {
        // Down and up at the same point and time make a tap with no movement, which the view
        // treats as a click rather than a drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void press(Activity activity, int code)
    {
        // Sends both key halves through the activity, then gives posted work 100 ms of looper
        // time.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    private static void press(View view)
    {
        view.performClick();
        idle(100);
    }

    private static void idle(long millis)
    {
        // Advances the main looper's clock by the given time and runs every task that comes due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
