/*
 * Robolectric tests of the home screen: its navigation items and their targets, the background
 * pager, the weather, rates and news widgets, the scroll arrows, the wifi icon, the error and
 * retry view, the icon reordering saved to MainNavItemOrder, and the web page screen. Tests reach
 * the screen through TestSupport.home() against a BackendServer started once for the class. The
 * local helpers read titles from the adapter, scroll a title into view, fetch its row, swap two
 * rows, press keys and advance the main looper by 300 ms, so delayed UI work runs before each
 * assertion. errorAndRetry changes the global server.url system property and rebuilds the API
 * client after each change; its caller restores the property.
 */
package co.dalnetro.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import co.dalnetro.iptv.adapters.MainNavAdapter;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.models.realm.MainNavItemOrder;
import co.dalnetro.iptv.ui.activities.AccountActivity;
import co.dalnetro.iptv.ui.activities.ChannelsActivity;
import co.dalnetro.iptv.ui.activities.EpgActivity;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.SettingsActivity;
import co.dalnetro.iptv.ui.activities.SingersActivity;
import co.dalnetro.iptv.ui.activities.WebActivity;
import co.dalnetro.iptv.ui.radio.RadioActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.ui.activities.VODsGridActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.home;
import static co.dalnetro.iptv.TestSupport.settle;
import static co.dalnetro.iptv.TestSupport.texts;
import static co.dalnetro.iptv.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its navigation, the icon order, the widgets and the web page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    /**
     * Shared by all tests; its url() is the base for the expected page and background addresses.
     */
    private static BackendServer server;

    /**
     * Runs once before any test, so the server is listening before the first screen loads.
     */
    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    @Test
    public void homeShowsItemsPagerWidgetsAndWifi()
    {
        MainActivity main = home();
        // widgets: weather of the default city, the first forex rate with its flag, the first news
        assertTrue(texts(main).toString(), waitUntil(() -> texts(main).containsAll(Arrays.asList("Damascus",
                "24\u00B0 C", "USD-SYP", "2500.0", "2520.0", "New channels join the sports package",
                "2019-05-04 12:30:00.000000"))));
        RecyclerView forex = main.findViewById(R.id.forex_list);
        ImageView flag = forex.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon);
        // getCreatedFromResId shows which drawable resource the flag was made from, so the first
        // rate row shows the USD flag.
        assertEquals(R.drawable.usd, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Order as the server sends it: 14 items, with Settings at index 10.
        assertEquals(Arrays.asList("Live TV", "Radio", "Movies", "Music", "TV Guide", "Videos", "My Videos",
                "On Demand", "On Demand Rows", "Account", "Settings", "About", "English", "Icons order"), titles(main));
        ViewPager pager = main.findViewById(R.id.pager_bg);
        // The pager has one background page per navigation item, so 14 pages.
        assertEquals(14, pager.getAdapter().getCount());
        // the icons and the background load from the server
        ImageView icon = row(main, "Live TV").findViewById(R.id.image_main_nav_item);
        // The first page still showing login_background means the server background has not
        // arrived yet.
        assertTrue(waitUntil(() -> icon.getDrawable() != null && shadowOf(((ImageView) pager.getChildAt(0))
                .getDrawable()).getCreatedFromResId() != R.drawable.login_background));
        // After a good load both the loading and the error views are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.loading2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.error).getVisibility());
        // more items than fit: only the end arrow shows at the start, only the start arrow at the end
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_arrow_end).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_arrow_start).getVisibility());
        // Scrolling to the last item swaps which arrow is shown.
        show(main, "Icons order");
        assertEquals(View.GONE, main.findViewById(R.id.image_arrow_end).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_arrow_start).getVisibility());
        // the focused icon is raised and the pager follows it
        View settings = row(main, "Settings");
        settings.requestFocus();
        idle();
        // Idling lets the focus change run, after which the focused icon has elevation 30.
        assertEquals(30f, settings.getElevation(), 0);
        // Settings is at index 10 of the title list, so the pager moves to page 10.
        assertEquals(10, pager.getCurrentItem());

        // the news and rates tickers stop with their screen
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView news = closed.get().findViewById(R.id.news_list);
        RecyclerView rates = closed.get().findViewById(R.id.forex_list);
        // Both tickers must have items, or a ticker that kept running after the close would have
        // nothing to step.
        assertTrue(waitUntil(() -> news.getAdapter().getItemCount() > 0 && rates.getAdapter().getItemCount() > 0));
        // The screen is fully destroyed before the observer is attached, so only changes after the
        // close are counted.
        closed.pause().stop().destroy();
        // Collects the start position of every item-range change either adapter reports.
        List<Integer> steps = new ArrayList<>();
        RecyclerView.AdapterDataObserver ticker = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                steps.add(positionStart);
            }
        };
        news.getAdapter().registerAdapterDataObserver(ticker);
        rates.getAdapter().registerAdapterDataObserver(ticker);
        // Four seconds of main-looper time run any posted ticker steps, which would add entries to
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // No range change after destroy: both tickers stopped with their screen.
        assertEquals(List.of(), steps);

        // wifi icon follows connectivity changes
        ImageView wifi = main.findViewById(R.id.image_wifi_icon);
        assertEquals(R.drawable.ic_signal_wifi_4_bar_black_24dp, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        Context app = RuntimeEnvironment.getApplication();
        // With no active network and wifi off, the broadcast makes the app read the connectivity
        // state again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // The icon switches to the wifi-off drawable once the broadcast is handled.
        assertEquals(R.drawable.ic_signal_wifi_off_black_24dp, shadowOf(wifi.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void errorShowsRetryAndRetryReloads()
    {
        // Logging in first gives a token for rebuilding the API client below.
        home();
        String token = AppManager.getInstance().getSettings().getToken();
        // Pointing the base URL at a path the server lacks makes the home requests fail with a
        // not-found error.
        System.setProperty("server.url", server.url() + "missing/");
        try {
            errorAndRetry(token);
        } finally {
            // Restored in finally, because the property is global and later tests need the working
            // URL even when an assertion fails.
            System.setProperty("server.url", server.url());
        }
    }

    private static void errorAndRetry(String token)
    {
        // Called after every change of server.url in this method, so the API client is rebuilt
        // against the new address.
        AppManager.getInstance().initAppApi(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.error);
        assertTrue(waitUntil(() -> error.getVisibility() == View.VISIBLE));
        // A not-found response shows its message with a Retry button.
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("Not Found", "Retry")));

        // Nothing is expected to listen on port 1 of the loopback address, so the retry cannot
        // connect and the screen shows its no-connection message.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        AppManager.getInstance().initAppApi(token);
        TestSupport.click(main, "Retry");
        assertTrue(waitUntil(() -> texts(main).contains("No internet connection")));

        // With the working URL back, one more Retry must load the items and hide the error.
        System.setProperty("server.url", server.url());
        AppManager.getInstance().initAppApi(token);
        TestSupport.click(main, "Retry");
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        // Rows exist as child views only once the reload has finished and laid them out.
        assertTrue(waitUntil(() -> nav.getChildCount() > 0));
        assertEquals(View.GONE, error.getVisibility());
        // The reload brings back all 14 items, not a partial list.
        assertEquals(14, nav.getAdapter().getItemCount());
    }

    @Test
    public void itemsOpenTheirTargets()
    {
        MainActivity main = home();
        // Each row pairs an item title with the activity class its click must start.
        Object[][] table = {{"Live TV", ChannelsActivity.class}, {"Radio", RadioActivity.class},
                {"Movies", VODsGridActivity.class}, {"Music", SingersActivity.class}, {"TV Guide", EpgActivity.class},
                {"Account", AccountActivity.class}, {"Settings", SettingsActivity.class}, {"About", WebActivity.class}};
        for (Object[] entry : table) {
            // Scrolled into view first, since a RecyclerView has no row view for items off screen.
            show(main, (String) entry[0]);
            TestSupport.click(main, (String) entry[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            // The item title is the assertion message, so a failure names the item whose target is
            // wrong.
            assertEquals((String) entry[0], ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // About opens the web screen on the server's about page.
            if (entry[1] == WebActivity.class) assertEquals(server.url() + "pages/about", started.getStringExtra("url"));
            // Account receives a url extra that contains bg_account.
            if (entry[1] == AccountActivity.class) assertTrue(started.getStringExtra("url").contains("bg_account"));
        }
        // an "external" item sets its target as the locale and opens nothing
        Helpers.setLocale(main, "fr");
        show(main, "English");
        TestSupport.click(main, "English");
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());
        // No activity was started by the locale item.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void iconOrderSwapsSavesAndApplies()
    {
        MainActivity main = home();
        // a second click on "Icons order" saves
        show(main, "Icons order");
        TestSupport.click(main, "Icons order");
        idle();
        assertEquals(View.VISIBLE, row(main, "Icons order").findViewById(R.id.image_order).getVisibility());
        // In order mode, clicking one row picks it and clicking another swaps them.
        swap(main, "Live TV", "Radio");
        show(main, "Icons order");
        // The second click on Icons order leaves order mode and saves.
        TestSupport.click(main, "Icons order");
        idle();
        assertEquals(View.GONE, row(main, "Icons order").findViewById(R.id.image_order).getVisibility());
        // The first saved entry has nav item id 2, the item now first after the swap.
        assertEquals(2, MainNavItemOrder.getAll().get(0).getNavItemId());
        // Back saves too
        TestSupport.click(main, "Icons order");
        idle();
        swap(main, "Movies", "Music");
        // Back while in order mode saves and leaves the mode without finishing the home screen.
        key(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.isFinishing());
        // Both swaps applied: Live TV and Radio, then Movies and Music, traded places.
        List<String> expected = Arrays.asList("Radio", "Live TV", "Music", "Movies", "TV Guide", "Videos",
                "My Videos", "On Demand", "On Demand Rows", "Account", "Settings", "About", "English", "Icons order");
        assertEquals(expected, titles(main));
        List<MainNavItemOrder> saved = MainNavItemOrder.getAll();
        // One saved entry per navigation item, so 14.
        assertEquals(14, saved.size());
        assertEquals(2, saved.get(0).getNavItemId());
        // the next load applies the saved order
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView nav = again.findViewById(R.id.recycler_nav);
        assertTrue(waitUntil(() -> nav.getAdapter().getItemCount() > 0));
        assertEquals(expected, titles(again));
    }

    @Test
    public void weatherFollowsTheCityPickedInSettings()
    {
        MainActivity main = home();
        assertTrue(waitUntil(() -> texts(main).contains("Damascus")));
        show(main, "Settings");
        Activity settings = TestSupport.open(main, "Settings");
        settings.findViewById(R.id.btn_city).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the city picker is Aleppo, as the stored "aleppo" confirms.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("aleppo", AppManager.getInstance().getSettings().getCity());
        // The weather reloads for the new city, with its own temperature of 21° C against
        // Damascus's 24° C.
        assertTrue(waitUntil(() -> texts(main).containsAll(Arrays.asList("Aleppo", "21\u00B0 C"))));
    }

    @Test
    public void webPageKeepsSameHostLinksAndRefusesNoUrl()
    {
        MainActivity main = home();
        show(main, "About");
        WebActivity web = TestSupport.open(main, "About");
        WebView view = web.findViewById(R.id.webview);
        View loading = web.findViewById(R.id.loading_web);
        // The web screen loads the url extra that About passed.
        assertEquals(server.url() + "pages/about", shadowOf(view).getLastLoadedUrl());
        // The loading view shows while the page loads.
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling the client directly stands for the WebView finishing the page.
        client.onPageFinished(view, server.url() + "pages/about");
        // The hide may be delayed, so the test polls for it.
        assertTrue(waitUntil(() -> loading.getVisibility() == View.GONE));
        // the next page shows it again
        client.onPageStarted(view, server.url() + "pages/help", null);
        idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // leaving at once after a page finished: its delayed hide does not run on the closed screen
        ActivityController<WebActivity> left = Robolectric.buildActivity(WebActivity.class, web.getIntent()).setup();
        WebView leftView = left.get().findViewById(R.id.webview);
        shadowOf(leftView).getWebViewClient().onPageFinished(leftView, server.url() + "pages/about");
        left.pause().stop().destroy();
        // Running the pending work after destroy must not throw from the closed screen.
        settle();

        // A link on the server's host returns false, so the WebView loads it and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "pages/help"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // A link whose host differs from the server's returns true and is handed to an ACTION_VIEW
        // intent instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost/pages/help"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://localhost/pages/help", out.getDataString());

        try {
            // Without a url extra the screen refuses to open, with the message checked below.
            Robolectric.buildActivity(WebActivity.class).setup();
            fail("a web page without a URL opened");
        } catch (IllegalArgumentException expected) {
            assertEquals("url should not be null", expected.getMessage());
        }
    }

    /**
     * Read from the adapter's items rather than from views, so titles scrolled off screen are
     * included.
     */
    private static List<String> titles(MainActivity main)
    {
        List<String> titles = new ArrayList<>();
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        for (MainNavItem item : ((MainNavAdapter) nav.getAdapter()).getItems()) titles.add(item.getTitle());
        return titles;
    }

    /** Scrolls the icon strip to the item with the given title. */
    private static void show(MainActivity main, String title)
    {
        // Followed by an idle so the scroll finishes before a row is looked up.
        TestSupport.show(main, title);
        idle();
    }

    /**
     * The position comes from the current titles, so it follows the order after any swap; the
     * holder exists because show scrolled to it first.
     */
    private static View row(MainActivity main, String title)
    {
        show(main, title);
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        return nav.findViewHolderForAdapterPosition(titles(main).indexOf(title)).itemView;
    }

    /**
     * Clicks the two rows with an idle after each, as order mode expects one pick and then the
     * swap.
     */
    private static void swap(MainActivity main, String first, String second)
    {
        row(main, first).performClick();
        idle();
        row(main, second).performClick();
        idle();
    }

    /**
     * A full key press, down then up, followed by an idle so the handling completes.
     */
    private static void key(Activity activity, int code)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void idle()
    {
        // Runs every main-looper task that is due within the next 300 ms, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
