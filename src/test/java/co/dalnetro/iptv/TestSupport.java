package co.dalnetro.iptv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import co.dalnetro.iptv.adapters.MainNavAdapter;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sy.zad.iptv.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the Launch runner: the server stand-in, waiting on the main looper, the
 * next screen the app started and the texts a screen shows.
 */
public final class TestSupport
{
    /**
     * Static helpers only; never instantiated.
     */
    private TestSupport()
    {
    }

    /** Starts the server stand-in and points the app's server setting at it. */
    public static BackendServer startServer()
    {
        BackendServer server = BackendServer.start();
        // Set after the server has started, so the property holds the address it actually got.
        // Tests that point the app elsewhere set it back to server.url() afterwards.
        System.setProperty("server.url", server.url());
        return server;
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (network
     * answers arrive on other threads).
     */
    public static boolean waitUntil(BooleanSupplier condition)
    {
        // At most ten seconds of real time. Returns false on timeout or interrupt, so callers that
        // must succeed assert on the result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock 20 ms and runs what falls due, so delayed posts advance with
            // the test. The sleep below then lets network threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after an idle step, so the looper always runs at least one 20 ms step.
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the screen run for about two seconds. */
    public static void settle()
    {
        long end = System.currentTimeMillis() + 2000;
        // Only passing time meets this condition, so it idles for about two seconds in 20 ms
        // steps.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The activity the app started next, built and shown as Android would, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next()
    {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand out the intent it polled. getNextStartedActivity takes
        // the intent off the queue, so each started screen is returned only once.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Null when nothing started within the wait, or when the intent names no component.
        if (started[0] == null || started[0].getComponent() == null) return null;
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            // setup() runs the lifecycle through resume and makes the window visible, so views can
            // be looked up and shown.
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * EventBus's default instance is static and outlives a test's activities: a test that starts
     * the app calls this first so that no earlier test's screen gets its events.
     */
    public static void freshEventBus()
    {
        try {
            // With the static field set to null, the next getDefault() builds a new bus, and
            // subscribers left by earlier tests drop out.
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the splash through the login with the given account; the screen reached. */
    public static Activity login(String username, String password)
    {
        // Done before the splash is built, so every screen of this test registers on the new bus.
        freshEventBus();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.input_username)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Activity reached = next();
        // A refused login starts nothing, so the login screen itself is returned.
        return reached == null ? login : reached;
    }

    /** The home screen of the demo account, with its items shown. */
    public static MainActivity home()
    {
        MainActivity main = (MainActivity) login("demo", "demo");
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        // Waits for both the adapter's data and laid-out rows, because click() finds only shown
        // views.
        waitUntil(() -> nav.getAdapter().getItemCount() > 0 && nav.getChildCount() > 0);
        return main;
    }

    /** Clicks the shown view whose text is the given one (or its clickable parent). */
    public static void click(Activity activity, String text)
    {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(activity));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Scrolls the home strip to the item with the given title (it lays out only the first few). */
    public static void show(MainActivity main, String title)
    {
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        int position = 0;
        for (MainNavItem item : ((MainNavAdapter) nav.getAdapter()).getItems()) {
            // An unknown title leaves position equal to the item count, so the wait below runs its
            // full ten seconds.
            if (item.getTitle().equals(title)) break;
            position++;
        }
        int shown = position;
        nav.scrollToPosition(shown);
        waitUntil(() -> nav.findViewHolderForAdapterPosition(shown) != null);
    }

    /** Opens a home screen item by its title; the screen it started. */
    public static <T extends Activity> T open(MainActivity main, String title)
    {
        show(main, title);
        click(main, title);
        return next();
    }

    private static View find(View view, String text)
    {
        // Hidden views and their subtrees are skipped. The search is depth-first, so the first
        // match in layout order wins.
        if (!view.isShown()) return null;
        // contentEquals compares with any CharSequence, spanned text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown views of a screen, in layout order. */
    public static List<String> texts(Activity activity)
    {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (!view.isShown()) return;
        // Empty texts are left out, so blank fields add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
