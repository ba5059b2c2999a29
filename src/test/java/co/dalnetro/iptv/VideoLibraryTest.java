package co.dalnetro.iptv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.ui.activities.LibraryActivity;
import co.dalnetro.iptv.ui.activities.PlayerActivity;
import co.dalnetro.iptv.ui.activities.VideoDetailsActivity;
import co.dalnetro.iptv.ui.activities.VideoGroupsActivity;
import co.dalnetro.iptv.ui.activities.VideosMenuActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.next;
import static co.dalnetro.iptv.TestSupport.texts;
import static co.dalnetro.iptv.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older video library, opened from its home items. A TV-sized screen, so that the
 * grids show all their items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class VideoLibraryTest
{
    /**
     * Shared by every test of the class, so a balance set by one test stays for the next; each
     * purchase test therefore sets the balance it needs first.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    /** The tree loads, a node opens its children, Back goes up a level and then leaves. */
    @Test
    public void groupsBrowseTheTreeAndBackGoesUp()
    {
        // home() logs in afresh and clears EventBus, so screens left by earlier tests do not
        // receive this test's events.
        VideoGroupsActivity groups = TestSupport.open(TestSupport.home(), "Videos");
        assertShows(groups, "Movies", "Documentaries", "Cartoons");

        // A node with children refills the grid of the same activity instead of starting a new
        // one, which is why the same groups screen is checked afterwards.
        clickItem(groups, R.id.group_grid, "Movies");
        assertShows(groups, "Action", "Comedy");
        // Cartoons is a top-level group, so its absence shows that the grid now lists only the
        // children of Movies.
        assertFalse(texts(groups).contains("Cartoons"));

        // A lowercase query still finds "Comedy", so the filter ignores case.
        search(groups, "com");
        assertShows(groups, "Comedy");
        assertFalse(texts(groups).contains("Action"));
        // Clears the query so that the level reached by Back is not filtered.
        search(groups, "");

        // The first Back goes up one level and keeps the screen; the second, at the top level,
        // finishes it.
        back(groups);
        assertShows(groups, "Cartoons");
        assertFalse(groups.isFinishing());
        back(groups);
        assertTrue(groups.isFinishing());
    }

    /** A leaf opens its videos, search filters them, a click opens the details. */
    @Test
    public void leafListsItsVideosAndSearchFilters()
    {
        VideosMenuActivity videos = openLeaf("Action");
        assertShows(videos, "Action", "Fast Lane", "Night Raid");

        search(videos, "NIGHT");
        assertFalse(texts(videos).contains("Fast Lane"));
        // Reads the Media items from the adapter, so this checks the filtered data itself and not
        // just the views that were drawn.
        assertEquals(Arrays.asList("Night Raid"), names(videos, R.id.videos_grid));

        clickItem(videos, R.id.videos_grid, "Night Raid");
        VideoDetailsActivity details = next();
        assertShows(details, "Night Raid", "Night Raid: a film from the library.", "Cost per day: 700 SYP");
    }

    /** Free videos show Play and play; the trailer plays; priced ones show Buy. */
    @Test
    public void detailsPlayFreeVideosAndTrailers()
    {
        VideosMenuActivity videos = openLeaf("Documentaries");
        assertShows(videos, "Desert Life", "The Old City");

        // The free video shows Play and hides Buy; the priced one further down does the opposite.
        VideoDetailsActivity free = details(videos, "Desert Life");
        assertTrue(free.findViewById(R.id.btn_play).isShown());
        assertFalse(free.findViewById(R.id.btn_buy).isShown());
        free.findViewById(R.id.btn_play).performClick();
        // For example, with 105 and "video105.mp4" this waits until the URI ends in
        // "/streams/video105.mp4" and the server holds an open activity with source_id "105".
        assertPlays(next(), 105, "video105.mp4");

        VideoDetailsActivity priced = details(videos, "The Old City");
        assertFalse(priced.findViewById(R.id.btn_play).isShown());
        assertTrue(priced.findViewById(R.id.btn_buy).isShown());
        // The trailer plays without a purchase, even though the video has a price.
        priced.findViewById(R.id.btn_play_trailer).performClick();
        assertPlays(next(), 106, "trailer106.mp4");
    }

    /** Buy with too little balance toasts and stays; with balance it plays the bought video. */
    @Test
    public void buyingNeedsBalanceThenPlays()
    {
        // A balance of 0 makes the server refuse the purchase.
        server.setBalance("demo", 0);
        VideoDetailsActivity details = details(openLeaf("Comedy"), "Old Friends");

        buy(details);
        // The toast appears only after the server answers, so the test waits for it before reading
        // it.
        waitUntil(() -> "Purchase failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertTrue(details.findViewById(R.id.btn_buy).isShown());
        // After a failed purchase no player is started.
        assertNull(shadowOf(details).getNextStartedActivity());

        server.setBalance("demo", 300);
        buy(details);
        Activity player = next();
        assertEquals("Purchase completed", ShadowToast.getTextOfLatestToast());
        assertTrue(details.findViewById(R.id.btn_play).isShown());
        assertPlays(player, 103, "video103.mp4");
        // back from the player the screen is built again from its intent, which holds the bought video
        details.onRestart();
        VideoDetailsActivity again = next();
        assertTrue(again.findViewById(R.id.btn_play).isShown());
        assertFalse(again.findViewById(R.id.btn_buy).isShown());
    }

    /** The library lists the purchased videos, searches them and opens their details. */
    @Test
    public void libraryListsPurchasedVideos()
    {
        // 200 is enough for this video, so the purchase succeeds.
        server.setBalance("demo", 200);
        VideoDetailsActivity bought = details(openLeaf("Cartoons"), "Little Fox");
        buy(bought);
        // Takes the player started by the purchase off the queue, so the next call to next()
        // returns the library's own screen.
        next();

        LibraryActivity library = TestSupport.open(TestSupport.home(), "My Videos");
        assertShows(library, "My library", "Little Fox");
        assertFalse(texts(library).contains("Fast Lane"));
        search(library, "fox");
        assertEquals(Arrays.asList("Little Fox"), names(library, R.id.video_grid));
        // A query that matches nothing leaves the adapter empty, not just hides its views.
        search(library, "zzz");
        assertFalse(texts(library).contains("Little Fox"));
        assertEquals(0, grid(library, R.id.video_grid).getAdapter().getCount());
        search(library, "");

        VideoDetailsActivity details = details(library, "Little Fox");
        assertTrue(details.findViewById(R.id.btn_play).isShown());
        details.findViewById(R.id.btn_play).performClick();
        assertPlays(next(), 107, "video107.mp4");
    }

    // ---- helpers ----

    private static VideosMenuActivity openLeaf(String path)
    {
        // Only Action and Comedy sit under Movies; Documentaries and Cartoons are opened directly
        // from the top level.
        VideoGroupsActivity groups = TestSupport.open(TestSupport.home(), "Videos");
        assertShows(groups, "Movies");
        if (path.equals("Action") || path.equals("Comedy")) {
            clickItem(groups, R.id.group_grid, "Movies");
        }
        clickItem(groups, R.id.group_grid, path);
        // Clicking a leaf starts the videos screen instead of refilling the grid.
        return next();
    }

    private static VideoDetailsActivity details(Activity list, String name)
    {
        // The library and the videos menu use different grid ids.
        int grid = list instanceof LibraryActivity ? R.id.video_grid : R.id.videos_grid;
        clickItem(list, grid, name);
        return next();
    }

    /**
     * Clicks Buy and then confirms with the dialog's positive button; the dialog must already be
     * showing.
     */
    private static void buy(VideoDetailsActivity details)
    {
        details.findViewById(R.id.btn_buy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertPlays(Activity player, int id, String file)
    {
        assertTrue(player instanceof PlayerActivity);
        VideoView video = player.findViewById(R.id.video_view);
        // The URI is set, and the open is reported, only after network answers, so both are waited
        // for together.
        waitUntil(() -> shadowOf(video).getVideoURIString() != null && reported(id));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/streams/" + file));
        assertTrue(reported(id));
    }

    /**
     * Scans the activities recorded by the server; source_id is stored as text, so the id is
     * compared as a string, e.g. 105 becomes "105".
     */
    private static boolean reported(int id)
    {
        for (Map<String, String> activity : server.activities()) {
            if ("open".equals(activity.get("activity_type")) && String.valueOf(id).equals(activity.get("source_id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits up to ten seconds for all the texts, then asserts, with the shown texts as the failure
     * message.
     */
    private static void assertShows(Activity activity, String... wanted)
    {
        List<String> list = Arrays.asList(wanted);
        waitUntil(() -> texts(activity).containsAll(list));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(list));
    }

    private static GridView grid(Activity activity, int id)
    {
        return activity.findViewById(id);
    }

    /**
     * Returns the names of the adapter's items in adapter order.
     */
    private static List<String> names(Activity activity, int id)
    {
        GridView grid = grid(activity, id);
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Media) grid.getAdapter().getItem(i)).getName();
        }
        return Arrays.asList(names);
    }

    /**
     * Waits until the item's text is shown before clicking, because the grid fills from a network
     * answer.
     */
    private static void clickItem(Activity activity, int id, String text)
    {
        assertShows(activity, text);
        shadowOf((AbsListView) grid(activity, id)).clickFirstItemContainingText(text);
    }

    /**
     * After the text changes, the main looper runs for 100 ms of its clock so that the filtering
     * posted by the screen can take effect.
     */
    private static void search(Activity activity, String query)
    {
        ((EditText) activity.findViewById(R.id.input_search)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a full key press, down then up, as the hardware Back key would.
     */
    private static void back(Activity activity)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
