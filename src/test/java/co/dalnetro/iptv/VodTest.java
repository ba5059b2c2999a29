package co.dalnetro.iptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.PlayerActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsCatsActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsGridActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsGridCatsActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsMediaItemActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsMoreActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsNewActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsRentedMoreActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsSearchActivity;

import com.glide.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.click;
import static co.dalnetro.iptv.TestSupport.home;
import static co.dalnetro.iptv.TestSupport.login;
import static co.dalnetro.iptv.TestSupport.settle;
import static co.dalnetro.iptv.TestSupport.texts;
import static co.dalnetro.iptv.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The VOD home and its variants, genre, more and rented pages, search and the item screen. */
@RunWith(RobolectricTestRunner.class)
public class VodTest
{
    /**
     * Shared by every test of the class; account balances set here stay for later tests.
     */
    private static BackendServer server;

    /** The VOD screens shown, the front one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    /**
     * Checks that the VOD home reuses a tab's rows for one second, reloads them after that, and
     * ignores answers that belong to a tab the user has since left.
     */
    @Test
    public void vodHomeShowsTheRowsOfEachTypeAndKeepsATabForOneSecond() throws Exception
    {
        Activity vod = vodHome(home());
        assertTrue(vod instanceof VODsGridActivity);
        RecyclerView rows = vod.findViewById(R.id.mediaListsRV);
        View progress = vod.findViewById(R.id.listLoaderProgress);
        // rows less than a second old come back from the cache at once (the cache keeps them for
        // one second of real time, so the looper runs only until they arrive)
        long end = System.currentTimeMillis() + 10000;
        // An item count of 1 is the loading state, as asserted again further down. Tasks are run
        // one at a time, with a short sleep when the looper is idle, so that the looper clock does
        // not move on while the network answer is awaited.
        while (rows.getAdapter().getItemCount() == 1 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Series and then Movies are clicked within the cache's second, so Movies comes back with
        // its rows at once.
        click(vod, "Series");
        click(vod, "Movies");
        assertTrue(rows.getAdapter().getItemCount() > 1);
        // the Series answer that came after Movies was chosen again stays with its own tab
        settle();
        assertTrue(texts(vod).contains("Latest movies"));
        assertFalse(texts(vod).contains("Latest series"));
        // older ones are loaded again
        click(vod, "Series");
        // After settle() more than a second has passed, so Series shows the progress view and the
        // single loading item again.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());
        showsAll(vod, "Latest series", "Family Ties", "The Border");
        assertEquals(View.GONE, progress.getVisibility());
        click(vod, "Movies");
        showsAll(vod, "Latest movies", "Cold River", "Bright Mountain");
        // a tab left at once whose load fails leaves the rows shown alone
        String token = AppManager.getInstance().getSettings().getToken();
        // Pointing the URL at a path that does not exist, and rebuilding the client, makes the
        // Programmes load fail; the URL and the client are restored before Movies is clicked.
        System.setProperty("server.url", server.url() + "missing/");
        AppManager.getInstance().initAppApi(token);
        click(vod, "Programmes");
        System.setProperty("server.url", server.url());
        AppManager.getInstance().initAppApi(token);
        click(vod, "Movies");
        settle();
        showsAll(vod, "Latest movies", "Cold River", "Bright Mountain");

        // the header's slider opens the item it shows
        SliderLayout slider = vod.findViewById(R.id.vodSlider);
        // The slider fills from a network answer, so the test waits for a current slide.
        assertTrue(waitUntil(() -> slider.getCurrentSlider() != null));
        // The slide's bundle holds the item under "extra", and the started intent must carry the
        // same string under "vod_media_item".
        String shown = slider.getCurrentSlider().getBundle().getString("extra");
        slider.performClick();
        // started() only reads the intent and does not build the item screen.
        assertEquals(shown, started().getStringExtra("vod_media_item"));
    }

    @Test
    public void vodHomeVariantsShowTheSameRowsAndOpenAGenre()
    {
        MainActivity main = home();
        // Each pair holds a home title and the activity class that item must open.
        Object[][] variants = {{"On Demand Rows", VODsNewActivity.class}, {"On Demand", VODsActivity.class}};
        for (Object[] variant : variants) {
            // The home strip lays out only its first items, so the variant's item is scrolled into
            // view before it is clicked.
            TestSupport.show(main, (String) variant[0]);
            click(main, (String) variant[0]);
            // The second variant is pushed over the first, so the first is stopped, as on Android.
            Activity vod = forward();
            assertEquals(variant[1], vod.getClass());
            showsAll(vod, "Latest movies", "Cold River", "Most viewed", "Recently added", "Action", "Drama", "Comedy", "Family");
            click(vod, "Series");
            showsAll(vod, "Latest series", "Family Ties", "Action", "Drama", "Family");
            click(vod, "Movies");
            showsAll(vod, "Latest movies", "Cold River");
        }
        // The front screen is the last variant opened, the VODsActivity one.
        Activity vod = screens.peek().get();
        clickRowMore(vod, "Action");
        Activity genre = forward();
        assertTrue(genre instanceof VODsCatsActivity);
        showsAll(genre, "Action", "2019", "Silent River");
        clickRowMore(genre, "2019");
        Activity year = forward();
        assertTrue(year instanceof VODsMoreActivity);
        // The year page's title joins the genre and the year with a backslash.
        showsAll(year, "Action \\ 2019");
        // The count matches the shipped data's films for that genre and year.
        assertEquals(11, ((RecyclerView) year.findViewById(R.id.vodMoreListsRV)).getAdapter().getItemCount());
    }

    /**
     * With lazy loading the Application is created only when it is first used, so the server.url
     * set inside the test is in place by then.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void genrePageListsItsYearsAndMoreOpensTheYearPageThirtyAtATime() throws Exception
    {
        // the shipped data holds at most 11 films of a genre and year: this test's server, set
        // before the app starts, has 25 more Drama films of 2019
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        // Entry 1 serves as the template; each copy keeps its other fields and gets ids 1101 to
        // 1125, titles "Drama 1" to "Drama 25" and added values 101 to 125.
        JsonArray films = data.getAsJsonArray("vod");
        for (int i = 1; i <= 25; i++) {
            JsonObject film = films.get(1).getAsJsonObject().deepCopy();
            film.addProperty("id", 1100 + i);
            film.addProperty("title", "Drama " + i);
            film.addProperty("added", 100 + i);
            films.add(film);
        }
        // The changed data goes to a temp file, from which the second server is started.
        Path file = Files.createTempFile("vod", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer dramas = BackendServer.start(file);
        System.setProperty("server.url", dramas.url());
        // The finally block puts back the class server's URL, stops the extra server and deletes
        // the file, even when an assertion fails.
        try {
            Activity vod = vodHome(home());
            showsAll(vod, "Latest movies");
            // This home variant is a grid of sections, so its "More" tile is found by scrolling.
            clickGridMore(vod, "Drama");
            Activity genre = forward();
            assertTrue(genre instanceof VODsGridCatsActivity);
            showsAll(genre, "Drama", "2019", "Golden Road", "2018", "Wild Road");
            click(genre, "More");
            Activity year = forward();
            assertTrue(year instanceof VODsMoreActivity);
            showsAll(year, "Drama \\ 2019", "Golden Road");
            RecyclerView list = year.findViewById(R.id.vodMoreListsRV);
            // The first page holds 30 items.
            assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 30));
            // Scrolling to the last loaded item triggers the next page, which brings the list to
            // 35.
            list.scrollToPosition(29);
            assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 35));
        } finally {
            System.setProperty("server.url", server.url());
            dramas.stop();
            Files.delete(file);
        }
    }

    @Test
    public void rentedMorePageLoadsThirtyAtATime() throws Exception
    {
        MainActivity main = viewerHome();
        // the viewer rents all 33 movies, through the app's own client
        server.setBalance("viewer", 100000);
        for (int id = 1001; id <= 1033; id++)
            assertTrue(AppManager.getInstance().getAppApi().purchaseVodMedia(id).execute().isSuccessful());
        // The balance is set back to 0 so that later tests start from a known balance.
        server.setBalance("viewer", 0);

        Activity vod = vodHome(main);
        showsAll(vod, "Rented movies", "More");
        click(vod, "More");
        Activity rented = forward();
        assertTrue(rented instanceof VODsRentedMoreActivity);
        showsAll(rented, "Rented movies");
        RecyclerView list = rented.findViewById(R.id.vodMoreListsRV);
        // 30 on the first page, and scrolling to item 29 loads the remaining 3 for 33 in all.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 30));
        list.scrollToPosition(29);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 33));
    }

    @Test
    public void searchShowsTheRowsOfTypedTextAndAFreeItemPlays()
    {
        Activity vod = vodHome(home());
        showsAll(vod, "Latest movies");
        vod.findViewById(R.id.vodSearchIV).performClick();
        Activity search = forward();
        assertTrue(search instanceof VODsSearchActivity);
        EditText query = search.findViewById(R.id.vodSearchET);
        // All seven result rows of the search screen, one for each content type.
        int[] rows = {R.id.vodSearchResMovies, R.id.vodSearchResSeries, R.id.vodSearchResPrograms,
                R.id.vodSearchResPlays, R.id.vodSearchResArabicMovies, R.id.vodSearchResArabicSeries,
                R.id.vodSearchResShortMovies};

        // With an empty query every result row stays hidden, even after the screen has had time to
        // settle.
        query.setText("");
        settle();
        for (int row : rows)
            assertEquals(View.GONE, search.findViewById(row).getVisibility());
        query.setText("border");
        showsAll(search, "The Border");
        query.setText("river");
        showsAll(search, "Silent River");
        // "river" matches only a film, so only the movies row shows.
        for (int row : rows)
            assertEquals(row == R.id.vodSearchResMovies ? View.VISIBLE : View.GONE, search.findViewById(row).getVisibility());
        click(search, "Silent River");
        Activity item = forward();
        assertTrue(item instanceof VODsMediaItemActivity);
        // A price of 0 means free: Play is shown and Buy is hidden.
        showsAll(item, "Silent River", "2019", "0 SYP", "Play");
        assertEquals(View.GONE, item.findViewById(R.id.vodMediaItemBuyBtn).getVisibility());
        click(item, "Play");
        // played() reads the Media from the intent of the started player, not from a built player
        // screen.
        assertTrue(played().url.endsWith("streams/vod1001.mp4"));
    }

    @Test
    public void itemShowsSeasonsAndEpisodesAndBuysOnlyWithBalance()
    {
        // Balance 0 so that the first purchase is refused.
        server.setBalance("viewer", 0);
        Activity vod = vodHome(viewerHome());
        // the header selects its first tab 200 ms after it is built: the user picks a tab later
        settle();
        click(vod, "Series");
        showsAll(vod, "Latest series", "Family Ties");
        click(vod, "Family Ties");
        Activity item = forward();
        assertTrue(item instanceof VODsMediaItemActivity);
        showsAll(item, "Family Ties", "2020", "1000 SYP", "Buy", "Season 1", "Season 2",
                "Family Ties S1E1", "The Border");
        // An unpaid series hides Play.
        assertEquals(View.GONE, item.findViewById(R.id.vodMediaItemPlayBtn).getVisibility());
        // a second click before the seasons are drawn again is let go
        click(item, "Season 2");
        click(item, "Season 1");
        showsAll(item, "Family Ties S2E1");

        // at balance 0 the purchase is refused
        click(item, "Buy");
        confirm();
        assertTrue(waitUntil(() -> "Purchase failed".equals(ShadowToast.getTextOfLatestToast())));
        // an episode of an unpaid series offers the purchase
        click(item, "Family Ties S2E1");
        // The dialog that opens is the purchase offer, which is dismissed here without buying.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();

        // The item shows a price of 1000, so this balance is just enough.
        server.setBalance("viewer", 1000);
        click(item, "Buy");
        confirm();
        assertTrue(waitUntil(() -> "Purchase completed".equals(ShadowToast.getTextOfLatestToast())));
        View buy = item.findViewById(R.id.vodMediaItemBuyBtn);
        // Buy hides itself only after the server's answer, so the test waits for that.
        assertTrue(waitUntil(() -> buy.getVisibility() == View.GONE));
        // the season's episodes come again, now with their streams
        settle();
        // After the purchase the episode click starts the player instead of the offer.
        click(item, "Family Ties S2E1");
        assertTrue(played().url.endsWith("streams/episode2021.mp4"));
    }

    /**
     * Logs in as the second account; the test waits only for the home strip to draw its first
     * children.
     */
    private static MainActivity viewerHome()
    {
        MainActivity main = (MainActivity) login("viewer", "viewer2024");
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        assertTrue(waitUntil(() -> nav.getChildCount() > 0));
        return main;
    }

    /** Opens the home screen's VOD item. */
    private Activity vodHome(MainActivity main)
    {
        // The home item titled "Movies" opens the VOD home, which also has a tab with that title.
        click(main, "Movies");
        return forward();
    }

    /**
     * Pauses and stops the current front screen before pushing the new one; setup() then creates,
     * starts and resumes the new screen.
     */
    private Activity show(ActivityController<? extends Activity> screen)
    {
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(screen.setup());
        return screen.get();
    }

    /** Shows the screen the app started next; the VOD screen it covers stops, as on Android. */
    private Activity forward()
    {
        // Takes the next started intent and builds the class it names, with that intent, as
        // Android would.
        Intent intent = started();
        try {
            return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent started()
    {
        Intent[] started = new Intent[1];
        // Each call takes one intent off the application's queue, so an intent is read only once.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails the test if no screen was started within the ten seconds of waitUntil.
        assertNotNull(started[0]);
        return started[0];
    }

    private static Media played()
    {
        Intent intent = started();
        // The started screen must be the player.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return (Media) intent.getSerializableExtra("media");
    }

    private static void confirm()
    {
        // The dialog must be showing before its positive button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void showsAll(Activity activity, String... expected)
    {
        List<String> wanted = Arrays.asList(expected);
        // Fails with both the wanted texts and the shown ones, so that a mismatch can be read in
        // the report.
        if (!waitUntil(() -> texts(activity).containsAll(wanted)))
            fail(wanted + " not all in " + texts(activity));
    }

    /** Scrolls a horizontal row to its end and clicks its "More" tile. */
    private static void clickRowMore(Activity activity, String row)
    {
        // Each row's title sits in the same parent as the row's list, which is the parent's second
        // child; the last adapter position holds the "More" tile.
        for (TextView title : shownTexts(activity.getWindow().getDecorView())) {
            if (!title.getText().toString().equals(row)) continue;
            RecyclerView list = (RecyclerView) ((ViewGroup) title.getParent()).getChildAt(1);
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            // The tile can be clicked only after the scroll has laid it out.
            waitUntil(() -> list.findViewHolderForAdapterPosition(last) != null);
            list.findViewHolderForAdapterPosition(last).itemView.performClick();
            return;
        }
        fail("no row " + row + " in " + texts(activity));
    }

    /** Scrolls the grid down to a section's "More" tile and clicks it. */
    private static void clickGridMore(Activity activity, String section)
    {
        // Texts are walked in layout order, so the first "More" after the section's title belongs
        // to that section.
        RecyclerView grid = activity.findViewById(R.id.mediaListsRV);
        for (int i = 0; i < 100; i++) {
            boolean inSection = false;
            for (TextView text : shownTexts(activity.getWindow().getDecorView())) {
                if (text.getText().toString().equals(section)) inSection = true;
                View tile = text;
                if (inSection && text.getText().toString().equals("More")) {
                    while (!tile.isClickable()) tile = (View) tile.getParent();
                    tile.performClick();
                    return;
                }
            }
            // Scrolls 40 px at a time, at most 100 times, running the looper so that new tiles are
            // laid out before the next scan.
            grid.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("no More in " + section);
    }

    /**
     * Unlike TestSupport.texts, this keeps empty TextViews and returns the views themselves, so
     * callers can reach their parents.
     */
    private static List<TextView> shownTexts(View view)
    {
        List<TextView> found = new ArrayList<>();
        if (!view.isShown()) return found;
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
