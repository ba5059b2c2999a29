/*
 * Robolectric tests that drive the account, settings and push-news screens against a BackendServer
 * started once for the class. Each test reaches its screen from the home screen or a login through
 * TestSupport helpers, then polls with waitUntil, because data arrives asynchronously, before
 * asserting on the texts shown. shown and collect gather what a fragment displays: they walk its
 * view tree depth-first and keep each visible, non-empty text in layout order, so the expected
 * lists follow the order of the row fields.
 */
package co.dalnetro.iptv;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import co.dalnetro.iptv.app.AppFirebaseMessagingService;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.AppSettings;
import co.dalnetro.iptv.ui.activities.AccountActivity;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.NewsActivity;
import co.dalnetro.iptv.ui.activities.SettingsActivity;
import co.dalnetro.iptv.ui.activities.SplashActivity;
import co.dalnetro.iptv.ui.fragments.CurrentSubscriptionsFragment;
import co.dalnetro.iptv.ui.fragments.HistorySubscriptionsFragment;
import co.dalnetro.iptv.ui.fragments.PaymentsFragment;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account, the settings and push news, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsNewsTest
{
    /**
     * Shared by every test in the class and assigned once in startServer; tests change its data,
     * such as the demo balance, before opening a screen that reads it.
     */
    private static BackendServer server;

    /**
     * Runs once before any test, so the server is listening before the first home() or login call.
     */
    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    @Test
    public void accountShowsBalanceSubscriptionsSplitByDateAndPayments()
    {
        // Set before the account screen opens, so its first load already reads 250.
        server.setBalance("demo", 250);
        AccountActivity account = open(home(), "Account");
        TextView balance = account.findViewById(R.id.balance);
        // The balance loads asynchronously, so the test polls for it instead of reading the view
        // at once.
        assertTrue(waitUntil(() -> balance.getText().toString().equals("Balance: 250")));
        assertTrue(texts(account).containsAll(Arrays.asList("Current subscriptions", "Subscription history")));

        // Premium ends in 2099: current; Basic ended in 2019: history.
        assertTrue(waitUntil(() -> shown(account, CurrentSubscriptionsFragment.class).contains("Premium")));
        // Each subscription row gives name, start date, end date and price in that order, because
        // collect walks the row's views depth-first.
        assertEquals(Arrays.asList("Premium", "2020-01-01", "2099-12-31", "15000"),
                shown(account, CurrentSubscriptionsFragment.class));
        // Waiting for the name first makes sure the fragment has loaded before its full text list
        // is compared.
        assertTrue(waitUntil(() -> shown(account, HistorySubscriptionsFragment.class).contains("Basic")));
        assertEquals(Arrays.asList("Basic", "2019-01-01", "2019-12-31", "12000"),
                shown(account, HistorySubscriptionsFragment.class));

        // Waiting for 5002, the later payment id, makes sure both payment rows are present before
        // the exact comparison.
        assertTrue(waitUntil(() -> shown(account, PaymentsFragment.class).contains("5002")));
        // Two payments in order, each as id, amount and timestamp: 5001 paid 12000, then 5002 paid
        // 15000.
        assertEquals(Arrays.asList("5001", "12000", "2019-01-01 10:15:00", "5002", "15000", "2020-01-01 09:30:00"),
                shown(account, PaymentsFragment.class));
    }

    @Test
    public void accountWithNoPastSubscriptionShowsTheEmptyHistory()
    {
        // The cast holds because a successful login is expected to land on the home screen.
        MainActivity main = (MainActivity) login("viewer", "viewer2024");
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        // The navigation items must have loaded before open can find and click the Account item.
        assertTrue(waitUntil(() -> nav.getAdapter().getItemCount() > 0));
        AccountActivity account = open(main, "Account");
        assertTrue(waitUntil(() -> shown(account, CurrentSubscriptionsFragment.class).contains("Basic")));
        // Equality with a one-element list proves the placeholder is the only visible text in an
        // empty history.
        assertTrue(waitUntil(() -> shown(account, HistorySubscriptionsFragment.class).equals(Arrays.asList("Nothing to show"))));
        assertTrue(waitUntil(() -> shown(account, PaymentsFragment.class).contains("5003")));
        // The placeholder must not show next to real payment rows.
        assertFalse(shown(account, PaymentsFragment.class).contains("Nothing to show"));
    }

    @Test
    public void settingsCityRefreshesTheHomeWeatherAndCellsForwardClicks()
    {
        MainActivity main = home();
        TextView city = main.findViewById(R.id.text_city_name);
        // The weather widget must show the first city before the change, or the later check for
        // Aleppo could pass without a reload.
        assertTrue(waitUntil(() -> city.getText().toString().equals("Damascus")));
        SettingsActivity settings = open(main, "Settings");
        assertEquals("Damascus", ((TextView) settings.findViewById(R.id.btn_city)).getText().toString());

        // The city cell opens the picker; Aleppo is saved and the home widget reloads it.
        settings.findViewById(R.id.cell_2).performClick();
        // The city cell's click shows the picker, which is therefore the latest dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Idling lets the list lay out its rows, so getChildAt(1) returns a view instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second entry; the checks below show it is stored as "aleppo" and
        // displayed as "Aleppo".
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("aleppo", AppManager.getInstance().getSettings().getCity());
        assertEquals("Aleppo", ((TextView) settings.findViewById(R.id.btn_city)).getText().toString());
        // The home screen is still alive under settings, and its widget must reload with the new
        // city.
        assertTrue(waitUntil(() -> city.getText().toString().equals("Aleppo")));

        // The rate cell opens the store page for the app.
        settings.findViewById(R.id.cell_1).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is built from the running package name.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());

        // The parental control cell asks for a new password first.
        settings.findViewById(R.id.cell_5).performClick();
        // The confirmation field appears only when a new password is chosen; the parental control
        // test shows that once a password is set, the dialog has no such field.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(co.dalnetro.iptv.R.id.et_password_check));
        // Dismissed so that the dialog does not stay open while the next cells are clicked.
        ShadowDialog.getLatestDialog().dismiss();

        // The language cell restarts the screen as a new task; there the logout cell logs out,
        // keeping the remembered credentials.
        settings.findViewById(R.id.cell_3).performClick();
        SettingsActivity arabic = next();
        // The restarted screen carries a new_task flag that is true.
        assertTrue(arabic.getIntent().getBooleanExtra("new_task", false));
        arabic.findViewById(R.id.cell_4).performClick();
        assertTrue(next() instanceof SplashActivity);
        AppSettings prefs = AppManager.getInstance().getSettings();
        // Logging out clears the logged-in state, but the remembered username stays.
        assertFalse(prefs.isLoggedIn());
        assertEquals("demo", prefs.getUsername());
    }

    @Test
    public void pushedNewsPostsANotificationThatOpensTheNews()
    {
        // Setting up the splash subscribes the app to the "news" topic, which is checked next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news"));

        String html = "<h1>News</h1><p>New channels tonight</p>";
        // The intent carries the extras a Firebase message has: its topic in "from", its type and
        // its HTML body.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("from", "/topics/news");
        message.putExtra("type", "news");
        message.putExtra("news", html);
        // create and then startCommand hand the message to the messaging service, as a delivery
        // would.
        Robolectric.buildService(AppFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One message posts exactly one notification, whose text contains the body text without
        // its markup.
        assertEquals(1, posted.size());
        assertEquals("New notification", shadowOf(posted.get(0)).getContentTitle().toString());
        assertTrue(shadowOf(posted.get(0)).getContentText().toString().contains("New channels tonight"));

        // The saved intent of the notification's PendingIntent is what a tap would start.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        WebView web = news.findViewById(R.id.news);
        // The news screen hands the message's HTML unchanged to its WebView.
        assertEquals(html, shadowOf(web).getLastLoadData().data);

        // the next message's notification opens its own news
        message.putExtra("news", "<p>Later news</p>");
        Robolectric.buildService(AppFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The first listed notification must carry the second message's body, so a PendingIntent
        // still holding the old extra would fail here.
        open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("<p>Later news</p>", open.getStringExtra("news"));
    }

    /** The texts shown by the first fragment of the given type on the account screen. */
    private static List<String> shown(AccountActivity account, Class<? extends Fragment> type)
    {
        // Stays empty when no fragment of the type has a view yet, which keeps a waitUntil
        // polling.
        List<String> texts = new ArrayList<>();
        for (Fragment fragment : account.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created are skipped, and only the first match is read.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                collect(fragment.getView(), texts);
                break;
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        // A view that is GONE or INVISIBLE is cut off with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so blank labels add no "" entries to the compared lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, which gives the depth-first order the expected
        // lists rely on.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
