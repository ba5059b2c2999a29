/*
 * Robolectric tests of the live TV screen: the channel grid with its tabs, search and category
 * filters, the VideoView, VLC and ExoPlayer playback chain, remote-control keys, the favourites
 * dialog and parental control. Each test opens the screen from home through openChannels, which
 * clicks Live TV and builds ChannelsActivity from the intent that click started. A channel is
 * identified by its stream URL, server.url() + "streams/channel<N>.m3u8", and the server's
 * activity log for the demo account is read as "open N" and "close N" strings. Dialog rows are
 * looked up by their shown name, and a row that is not found fails the test.
 */
package co.dalnetro.iptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.ui.activities.ChannelsActivity;
import co.dalnetro.iptv.ui.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.settle;
import static co.dalnetro.iptv.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live TV: channels and the player chain, the remote's keys, favourites and parental
 * control, each from the home screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest
{
    /**
     * Shared by all tests, so its activity log keeps growing; tests compare counts against a
     * baseline taken first.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer()
    {
        // Runs once before any test, so the server is listening before the first channel list
        // loads.
        server = TestSupport.startServer();
    }

    /** Channels load, filter, a click plays and is reported, the last one plays next time. */
    @Test
    public void channelsLoadFilterPlayAndResume()
    {
        MainActivity main = TestSupport.home();
        // Baseline, since reports from earlier tests stay on the shared server.
        int before = reports().size();
        // The controller is kept so the test can drive pause, stop, start and destroy itself.
        ActivityController<ChannelsActivity> controller = openChannels(main);
        ChannelsActivity channels = controller.get();
        GridView grid = channels.findViewById(R.id.channels_grid);
        VideoView video = channels.findViewById(R.id.video_view);
        // no last channel yet: the first one plays without a click
        assertPlays(video, 1);
        // The full list holds 7 channels.
        assertEquals(7, grid.getAdapter().getCount());
        TabLayout tabs = channels.findViewById(R.id.tabs);
        // The tabs are All channels and Favourites, then one per category.
        assertEquals(List.of("All channels", "Favourites", "News", "Sports", "Kids"), tabTexts(tabs));

        EditText search = channels.findViewById(R.id.input_search);
        // The lowercase query matches "News One" and "World News 24", so the search ignores case.
        search.setText("news");
        assertEquals(List.of("News One", "World News 24"), names(grid));
        Spinner category = channels.findViewById(R.id.category);
        // Selection 1 is Kids; with the search still "news", nothing matches both filters.
        category.setSelection(1);
        settle();
        assertEquals("Kids", category.getSelectedItem());
        assertEquals(List.of(), names(grid));
        // Clearing the search keeps the Kids filter, leaving its two channels.
        search.setText("");
        assertEquals(List.of("Cartoon Land", "Kids Fun"), names(grid));
        // Tab 3 is Sports, and the grid shows only sports channels even though the spinner last
        // picked Kids.
        tabs.getTabAt(3).select();
        assertEquals(List.of("Sport One", "Sport Plus", "Football HD"), names(grid));

        clickChannel(grid, "Sport One");
        // Sport One streams as channel 3.
        assertPlays(video, 3);
        assertTrue(TestSupport.texts(channels).contains("Sport One"));
        // Three reports so far: open 1, close 1 and open 3.
        assertTrue(waitUntil(() -> reports().size() == before + 3));
        controller.pause().stop();
        // Stopping the screen adds close 3.
        assertTrue(waitUntil(() -> reports().size() == before + 4));
        // started again, another channel: the stopped one is not closed a second time
        controller.start().resume();
        clickChannel(grid, "Football HD");
        assertPlays(video, 5);
        controller.pause().stop().destroy();

        // A new screen resumes on the last channel, 5, without a click.
        ChannelsActivity again = openChannels(main).get();
        VideoView video2 = again.findViewById(R.id.video_view);
        assertPlays(video2, 5);
        // At least seven new reports, then settle lets any late ones arrive before the list is
        // copied.
        assertTrue(waitUntil(() -> reports().size() >= before + 7));
        settle();
        List<String> sent = new ArrayList<>(reports().subList(before, reports().size()));
        sent.sort(null); // the reports are sent at once, so they may arrive in any order
        // Sorted, the closes come first; open 5 appears twice, once per screen that played channel
        // 5.
        assertEquals(List.of("close 1", "close 3", "close 5", "open 1", "open 3", "open 5", "open 5"), sent);
    }

    /** The player chain: VideoView, then VLC (no native libraries here), then ExoPlayer. */
    @Test
    public void playerFallsBackToExoPlayer()
    {
        // the MediaPlayer under ExoPlayer opens only these two streams
        String udp = "udp://127.0.0.1:5004";
        // ShadowMediaPlayer prepares only data sources registered here; each is given a 60000 ms
        // duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(udp), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Channel 5's URL is registered too, so the ExoPlayer fallback for it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(5)), new ShadowMediaPlayer.MediaInfo(60000, 100));
        ChannelsActivity channels = openChannels(TestSupport.home()).get();
        GridView grid = channels.findViewById(R.id.channels_grid);
        VideoView video = channels.findViewById(R.id.video_view);
        View exo = channels.findViewById(R.id.player_view);
        View loading = channels.findViewById(R.id.loading);
        // The grid must be loaded before a channel can be clicked by name.
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 7));

        // VideoView cannot open udp streams: ExoPlayer plays it
        clickChannel(grid, "Sport Plus");
        // ExoPlayer shows once prepared, and the loading view goes away.
        assertTrue(waitUntil(() -> exo.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE));
        assertEquals(View.GONE, video.getVisibility());
        // The VLC view is not left showing after that step of the chain is passed over.
        assertEquals(View.GONE, channels.findViewById(R.id.vlc_view).getVisibility());

        // an http stream that VideoView fails on goes on to ExoPlayer too
        clickChannel(grid, "Football HD");
        assertPlays(video, 5);
        assertEquals(View.GONE, exo.getVisibility());
        // Simulates a VideoView error with what 1 (MEDIA_ERROR_UNKNOWN) and extra 0.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        // After the error the same stream moves on to ExoPlayer.
        assertTrue(waitUntil(() -> exo.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE));
        assertEquals(View.GONE, video.getVisibility());
    }

    /** Menu and Back show and hide the menu, up/down step channels, left/right switch tabs. */
    @Test
    public void remoteKeys()
    {
        ChannelsActivity channels = openChannels(TestSupport.home()).get();
        GridView grid = channels.findViewById(R.id.channels_grid);
        VideoView video = channels.findViewById(R.id.video_view);
        View menu = channels.findViewById(R.id.channels_menu_fragment_frame);
        TabLayout tabs = channels.findViewById(R.id.tabs);
        assertPlays(video, 1);
        // The keys below are pressed only once the grid holds focus.
        assertTrue(waitUntil(grid::hasFocus));

        // Right moves to tab 1, Favourites, where the add-favourites view is shown.
        press(channels, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, channels.findViewById(R.id.view_add_fav).getVisibility());
        // A second Right moves to tab 2, News.
        press(channels, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("News One", "World News 24"), names(grid));
        press(channels, KeyEvent.KEYCODE_DPAD_LEFT);
        press(channels, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, tabs.getSelectedTabPosition());
        press(channels, KeyEvent.KEYCODE_DPAD_LEFT); // wraps round to the last tab
        // Left from tab 0 goes to tab 4, the last of five.
        assertEquals(4, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();

        clickChannel(grid, "World News 24");
        // World News 24 streams as channel 2.
        assertPlays(video, 2);
        // a click on the playing channel only hides the menu
        clickChannel(grid, "World News 24");
        assertTrue(waitUntil(() -> menu.getVisibility() == View.GONE));
        // Up moves to the next channel, 3, and Down back to 2.
        press(channels, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(video, 3);
        press(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(video, 2);
        // Two Downs from channel 2 reach channel 1 and stay there.
        press(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        press(channels, KeyEvent.KEYCODE_DPAD_DOWN); // the first channel: no wrap
        assertEquals(url(1), shadowOf(video).getVideoURIString());
        // the last channel, then a search that leaves fewer: the next channel key stays on it
        clickChannel(grid, "Kids Fun");
        // Kids Fun, channel 7, is the last channel.
        assertPlays(video, 7);
        EditText search = channels.findViewById(R.id.input_search);
        search.setText("news");
        // After the search leaves only news channels, Up stays on channel 7.
        press(channels, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(7), shadowOf(video).getVideoURIString());
        // No error was logged under the EventBus tag while the key was handled.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        search.setText("");

        // Back with the menu hidden shows it and keeps the screen open.
        press(channels, KeyEvent.KEYCODE_BACK);
        assertTrue(waitUntil(() -> menu.getVisibility() == View.VISIBLE));
        assertFalse(channels.isFinishing());
        // Menu toggles the menu: hide, then show.
        press(channels, KeyEvent.KEYCODE_MENU);
        assertTrue(waitUntil(() -> menu.getVisibility() == View.GONE));
        press(channels, KeyEvent.KEYCODE_MENU);
        assertTrue(waitUntil(() -> menu.getVisibility() == View.VISIBLE));
        // Back with the menu showing finishes the screen.
        press(channels, KeyEvent.KEYCODE_BACK);
        assertTrue(channels.isFinishing());
    }

    /** Hearts and reorder in the favourites dialog; the tab shows them, also after a restart. */
    @Test
    public void favourites()
    {
        MainActivity main = TestSupport.home();
        ActivityController<ChannelsActivity> controller = openChannels(main);
        ChannelsActivity channels = controller.get();
        GridView grid = channels.findViewById(R.id.channels_grid);
        TabLayout tabs = channels.findViewById(R.id.tabs);
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 7));
        tabs.getTabAt(1).select();
        // The favourites tab starts empty.
        assertEquals(List.of(), names(grid));

        channels.findViewById(R.id.view_add_fav).performClick();
        RecyclerView rows = shownRows();
        // A click on a row toggles its heart; Football HD is clicked twice, so it ends unmarked
        // and the favourites are World News 24 and Sport One.
        row(rows, "World News 24").performClick();
        row(rows, "Sport One").performClick();
        row(rows, "Football HD").performClick();
        row(rows, "Football HD").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // reorder: the favourites in their order, a click picks one and the next swaps them
        dialog.findViewById(R.id.ib_reorder).performClick();
        // In reorder mode rows are titled by position, "1 - World News 24" and "2 - Sport One".
        row(rows, "1 - World News 24").performClick();
        row(rows, "2 - Sport One").performClick();
        // row throws when no row matches, so this lookup alone asserts that Sport One is now
        // first.
        row(rows, "1 - Sport One");
        dialog.findViewById(R.id.btn_close).performClick();
        // Closing the dialog updates the grid to the new favourites order.
        assertTrue(waitUntil(() -> names(grid).equals(List.of("Sport One", "World News 24"))));

        controller.pause().stop().destroy();
        // the app starts again: Realm reads what it wrote
        RuntimeEnvironment.getApplication().onCreate();
        ChannelsActivity again = openChannels(main).get();
        GridView grid2 = again.findViewById(R.id.channels_grid);
        assertTrue(waitUntil(() -> grid2.getAdapter().getCount() == 7));
        ((TabLayout) again.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(List.of("Sport One", "World News 24"), names(grid2));
    }

    /** A password is set (empty and mismatched refused), a channel locked and asked for. */
    @Test
    public void parentalControl()
    {
        MainActivity main = TestSupport.home();
        Activity settings = TestSupport.open(main, "Settings");
        // With no password set yet, the button asks for a new password and its confirmation.
        settings.findViewById(R.id.btn_parental_control).performClick();
        AlertDialog set = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty password is refused.
        submit(set, "", "");
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        // Two different entries are refused.
        submit(set, "1234", "4321");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        submit(set, "1234", "1234");
        assertEquals("Password saved", ShadowToast.getTextOfLatestToast());
        // After saving, the dialog shows the channel rows.
        RecyclerView rows = shownRows();
        row(rows, "Football HD").performClick();
        // image_mode_icon marks a locked channel.
        assertEquals(View.VISIBLE, row(rows, "Football HD").findViewById(R.id.image_mode_icon).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

        // set now: the button asks for it
        settings.findViewById(R.id.btn_parental_control).performClick();
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // No confirmation field, so this dialog checks the existing password.
        assertEquals(null, check.findViewById(R.id.et_password_check));
        // A null second entry leaves the confirmation field untouched.
        submit(check, "9999", null);
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        submit(check, "1234", null);
        rows = shownRows();
        assertEquals(View.VISIBLE, row(rows, "Football HD").findViewById(R.id.image_mode_icon).getVisibility());
        // Only the clicked channel is locked.
        assertEquals(View.GONE, row(rows, "Sport One").findViewById(R.id.image_mode_icon).getVisibility());

        ((RecyclerView) main.findViewById(R.id.recycler_nav)).scrollToPosition(0);
        settle();
        ActivityController<ChannelsActivity> controller = openChannels(main);
        GridView grid = controller.get().findViewById(R.id.channels_grid);
        VideoView video = controller.get().findViewById(R.id.video_view);
        assertPlays(video, 1);
        // Only the fifth tile, Football HD, shows the lock.
        assertEquals(List.of(false, false, false, false, true, false, false), locks(grid));
        clickChannel(grid, "Football HD");
        settle();
        // Clicking a locked channel asks for the password and keeps playing channel 1.
        assertEquals(url(1), shadowOf(video).getVideoURIString());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        submit(ask, "0000", null);
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves channel 1 playing.
        assertEquals(url(1), shadowOf(video).getVideoURIString());

        // cancelled, it is asked again: when the screen opens on it as the last channel, and when
        // it is clicked after that; nothing is reported open before it plays
        int before = reports().size();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        controller.pause().stop().destroy();
        ChannelsActivity channels = openChannels(main).get();
        GridView reopened = channels.findViewById(R.id.channels_grid);
        // Comparing with ask by identity waits for a new dialog, not the one just cancelled.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()));
        Dialog opening = ShadowDialog.getLatestDialog();
        ((AlertDialog) opening).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitUntil(() -> reopened.getAdapter().getCount() == 7));
        clickChannel(reopened, "Football HD");
        settle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog shows for the click after the opening prompt was cancelled.
        assertTrue(again != opening && again.isShowing());
        // No open 5 report while the password was only asked for.
        assertFalse(reports().subList(before, reports().size()).contains("open 5"));
        // the keyboard's Done submits as OK does
        EditText password = again.findViewById(R.id.et_password);
        password.setText("1234");
        // Done on the keyboard submits as OK does: channel 5 plays and the dialog closes.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertPlays(channels.findViewById(R.id.video_view), 5);
        assertFalse(again.isShowing());
        // Only now, as it plays, is channel 5 reported open.
        assertTrue(waitUntil(() -> reports().subList(before, reports().size()).contains("open 5")));
    }

    /**
     * Clicks Live TV on home, waits for the started intent and builds the channels screen from it
     * through setup, which runs create, start and resume.
     */
    private ActivityController<ChannelsActivity> openChannels(MainActivity main)
    {
        TestSupport.click(main, "Live TV");
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent that ended the wait.
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The click must have targeted the channels screen.
        assertEquals(ChannelsActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ChannelsActivity.class, started[0]).setup();
    }

    private static void clickChannel(GridView grid, String name)
    {
        // The position in the current, filtered adapter serves both as the item position and as
        // the id.
        int position = names(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Waits until the VideoView has the channel's stream. */
    private static void assertPlays(VideoView video, int channel)
    {
        // Polls because the stream is set asynchronously after a click or key.
        assertTrue(waitUntil(() -> url(channel).equals(shadowOf(video).getVideoURIString())));
    }

    private static String url(int channel)
    {
        // For example, url(3) is server.url() + "streams/channel3.m3u8".
        return server.url() + "streams/channel" + channel + ".m3u8";
    }

    /** The demo account's activity reports, as "open 3". */
    private static List<String> reports()
    {
        // Keeps only the demo account's entries, each as activity_type and source_id, such as
        // "close 5".
        List<String> reports = new ArrayList<>();
        for (Map<String, String> activity : server.activities()) {
            if ("demo".equals(activity.get("username"))) reports.add(activity.get("activity_type") + " " + activity.get("source_id"));
        }
        return reports;
    }

    /**
     * Read from the adapter, so channels whose tiles are off screen are included.
     */
    private static List<String> names(GridView grid)
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Channel) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static List<String> tabTexts(TabLayout tabs)
    {
        List<String> texts = new ArrayList<>();
        // One text per tab, in tab order.
        for (int i = 0; i < tabs.getTabCount(); i++) texts.add(tabs.getTabAt(i).getText().toString());
        return texts;
    }

    /** Whether the grid's tile of each channel shows the lock. */
    private static List<Boolean> locks(GridView grid)
    {
        List<Boolean> locks = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh tile for each position, whether
            // or not it is on screen.
            View tile = grid.getAdapter().getView(i, null, grid);
            locks.add(tile.findViewById(R.id.image_lock).getVisibility() == View.VISIBLE);
        }
        return locks;
    }

    /** The rows of the channels dialog once it shows them. */
    private static RecyclerView shownRows()
    {
        // The one-element array lets the wait keep the RecyclerView it found.
        RecyclerView[] rows = new RecyclerView[1];
        // Waits until the latest dialog is showing, holds the channel list and has laid out at
        // least one row.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (rows[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_channels)) != null
                && rows[0].getChildCount() > 0));
        return rows[0];
    }

    private static View row(RecyclerView rows, String name)
    {
        // Idling first applies pending updates, such as a changed title after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only laid-out rows are searched, so the row must be on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.text_channel_name);
            // contentEquals compares with the CharSequence without converting it to a String.
            if (name.contentEquals(text.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Types into a password dialog and presses its OK button. */
    private static void submit(AlertDialog dialog, String password, String again)
    {
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        // A null second entry is for dialogs that check an existing password and have no
        // confirmation field.
        if (again != null) ((EditText) dialog.findViewById(R.id.et_password_check)).setText(again);
        // Idling after OK runs the click's work, so the toast is there for the caller to read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Activity activity, int code)
    {
        // A full key press, down then up, followed by 500 ms of main-looper time so the key's
        // effects have run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
