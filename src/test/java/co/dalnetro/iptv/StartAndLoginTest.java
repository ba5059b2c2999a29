/*
 * Robolectric tests cover app start, login, language switching, logout, subscription expiry, the
 * update prompt and the uncaught-exception handler, all against a local backend started once for
 * the class. Each flow builds or opens an activity, acts on it, then takes the next started
 * activity from TestSupport, checking its type and that the previous screen is finishing. One
 * login check hooks a java.util.logging handler onto the OkHttp client's logger to capture HTTP
 * log lines. Changes to server state are undone in finally blocks so that they do not reach other
 * tests.
 */
package co.dalnetro.iptv;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import co.dalnetro.iptv.adapters.MainNavAdapter;
import co.dalnetro.iptv.app.AppExceptionsHandler;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.AppSettings;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.ui.activities.LoginActivity;
import co.dalnetro.iptv.ui.activities.MainActivity;
import co.dalnetro.iptv.ui.activities.SettingsActivity;
import co.dalnetro.iptv.ui.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.BackendServer;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import sy.zad.iptv.R;

import static co.dalnetro.iptv.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, language, logout and expiry, update check, crash handling. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest
{
    /**
     * Shared by every test in the class; started once before any of them runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer()
    {
        server = TestSupport.startServer();
    }

    @Test
    public void splashShowsAboutOneSecondThenLogin()
    {
        // The application object must already have its settings, Realm and every API client before
        // any screen starts.
        AppManager app = AppManager.getInstance();
        assertNotNull(app.getSettings());
        assertNotNull(app.getRealm());
        for (Object api : new Object[]{app.getAppApi(), app.getWeatherApi(), app.getForexApi(), app.getNewsApi(), app.getEpgApi()})
            assertNotNull(api);

        // The start time is taken before the splash is built, so the elapsed time covers the whole
        // splash delay of at least 1000 ms.
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("[IPTV]", texts(splash).toString());
        Activity login = next();
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndCredentialsAndRemembersOrForgets()
    {
        AppSettings settings = AppManager.getInstance().getSettings();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.input_username);
        EditText password = login.findViewById(R.id.input_password);
        View form = login.findViewById(R.id.login_form);
        View loading = login.findViewById(R.id.loading);

        // Validation goes field by field: with both fields empty only the username error is set,
        // and with a username the password error is set.
        click(login, "Sign in");
        assertEquals("Please enter your username", String.valueOf(username.getError()));
        username.setText("demo");
        click(login, "Sign in");
        assertEquals("Please enter your password", String.valueOf(password.getError()));

        password.setText("wrong");
        click(login, "Sign in");
        // While the request runs the form is hidden and the loader is shown; after the failure
        // they swap back, no session is stored and no screen is started.
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(waitUntil(() -> texts(login).contains("Login failed: wrong username or password")));
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(settings.isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the HTTP log shows neither the password sent nor the token received
        List<String> logged = new CopyOnWriteArrayList<>();
        // Collects each log message so the lines can be searched after the login.
        java.util.logging.Handler log = new java.util.logging.Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                logged.add(record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        // Attached only for the successful login and removed afterwards, so only that exchange is
        // captured.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        password.setText("demo");
        click(login, "Sign in");
        assertTrue(next() instanceof MainActivity);
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        assertTrue(login.isFinishing());
        assertNotNull(settings.getToken());
        // At least one line must have been logged, otherwise the loop below would pass without
        // checking anything.
        assertFalse(logged.isEmpty());
        // No line may contain the form-encoded password or the token that the login returned.
        for (String line : logged) assertFalse(line, line.contains("password=demo") || line.contains(settings.getToken()));
        assertTrue(settings.isLoggedIn());
        assertEquals("demo", settings.getUsername());

        // Remembered: the next login screen is filled in; unchecked, the credentials are forgotten.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Remember-me is on by default, so the previous login's username and password are filled
        // in.
        assertEquals("demo", ((EditText) again.findViewById(R.id.input_username)).getText().toString());
        assertEquals("demo", ((EditText) again.findViewById(R.id.input_password)).getText().toString());
        ((CheckBox) again.findViewById(R.id.remember_me)).setChecked(false);
        click(again, "Sign in");
        assertTrue(next() instanceof MainActivity);
        // Signing in with the box unchecked stores that choice, and the next login screen starts
        // with an empty username.
        assertFalse(settings.isRememberMe());
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) third.findViewById(R.id.input_username)).getText().toString());
    }

    @Test
    public void languageSwitchRestartsTheScreenInArabicRightToLeft()
    {
        // Settings button: English -> Arabic, the screen restarts as a new task; Back reopens home.
        SettingsActivity settings = open(home(), "Settings");
        // Choosing Arabic finishes the settings screen and starts a fresh one in the new language.
        click(settings, "العربية");
        assertTrue(settings.isFinishing());
        SettingsActivity arabic = next();
        assertEquals("ar", AppManager.getInstance().getSettings().getAppLanguage());
        assertTrue(AppManager.getInstance().isRtl());
        assertTrue(texts(arabic).contains("تسجيل الخروج"));
        // The configuration and the window's decor view must both be right-to-left, not just the
        // text.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // The restarted screen begins a new task, so Back has to start the home screen itself.
        arabic.onBackPressed();
        MainActivity main = next();
        RecyclerView nav = main.findViewById(R.id.recycler_nav);
        assertTrue(waitUntil(() -> nav.getAdapter().getItemCount() > 0));
        List<String> titles = titles(nav);
        // In Arabic the home navigation begins with "Icons order" and ends with "Live TV".
        assertEquals("Icons order", titles.get(0));
        assertEquals("Live TV", titles.get(titles.size() - 1));

        // The login link: Arabic -> English.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(texts(login).contains("تسجيل الدخول"));
        // The login screen's language link switches back to English and restarts that screen in
        // English, left to right.
        click(login, "English");
        LoginActivity english = next();
        assertTrue(login.isFinishing());
        assertEquals("en", AppManager.getInstance().getSettings().getAppLanguage());
        assertFalse(AppManager.getInstance().isRtl());
        assertTrue(texts(english).contains("Sign in"));
    }

    @Test
    public void settingsLogoutClearsTheSessionKeepingCredentials()
    {
        AppSettings settings = AppManager.getInstance().getSettings();
        SettingsActivity screen = open(home(), "Settings");
        click(screen, "Log out");
        assertTrue(next() instanceof SplashActivity);
        assertTrue(screen.isFinishing());
        assertFalse(settings.isLoggedIn());
        // Logging out clears only the session: the token and the logged-in flag go, while the
        // language, remember-me and the saved credentials stay.
        assertNull(settings.getToken());
        assertEquals("en", settings.getAppLanguage());
        assertTrue(settings.isRememberMe());
        assertEquals("demo", settings.getUsername());
        assertEquals("demo", settings.getPassword());
    }

    @Test
    public void logoutEventReturnsToTheSplash()
    {
        MainActivity main = home();
        // a burst of refusals logs out once
        EventBus.getDefault().post(MessageEvent.LOGOOUT);
        EventBus.getDefault().post(MessageEvent.LOGOOUT);
        assertTrue(next() instanceof SplashActivity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertFalse(AppManager.getInstance().getSettings().isLoggedIn());
    }

    @Test
    public void endedSubscriptionRestartsToTheSplash()
    {
        // The expired account logs in; the server refuses its home items with 403.
        Activity expired = login("expired", "expired");
        assertTrue(expired instanceof MainActivity);
        assertTrue(next() instanceof SplashActivity);
        assertTrue(expired.isFinishing());
    }

    @Test
    public void updateDialogOnlyForANewerVersion()
    {
        Application app = RuntimeEnvironment.getApplication();
        home();
        // The server's default version is 1, which is not newer, so after settling no dialog may
        // appear.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        server.setUpdateVersion(2);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Accepting opens the server's APK URL with ACTION_VIEW and finishes the home screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals(server.url() + "update/zad.apk", update.getDataString());
            assertTrue(main.isFinishing());

            MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Each new home screen shows its own dialog, so the wait is for one that differs from
            // the first; declining finishes the screen without starting anything.
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != dialog));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(other.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Puts the advertised version back so other tests see no update.
            server.setUpdateVersion(1);
        }
    }

    @Test
    public void uncaughtExceptionIsReportedAndTheAppRestartsOnce() throws InterruptedException
    {
        AppSettings settings = AppManager.getInstance().getSettings();
        MainActivity main = home();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppExceptionsHandler);
        assertFalse(settings.isExceptionReported());

        RuntimeException crash = new RuntimeException("crash");
        // The handler must log the throwable at error level under the "Crashlytics" tag, mark it
        // reported, kill the process and start the splash.
        crashOnAThread(crash);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals(Log.ERROR, reports.get(0).type);
        assertSame(crash, reports.get(0).throwable);
        assertTrue(settings.isExceptionReported());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(next() instanceof SplashActivity);
        assertTrue(main.isFinishing());

        // A second crash before a home screen registers again is reported but does not restart.
        crashOnAThread(new IllegalStateException("again"));
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").size());
        // The restarted splash leads on to the login screen, and nothing else starts.
        assertTrue(next() instanceof LoginActivity);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static List<String> titles(RecyclerView nav)
    {
        List<String> titles = new ArrayList<>();
        // Reads the titles from the adapter's item list, in display order.
        for (MainNavItem item : ((MainNavAdapter) nav.getAdapter()).getItems()) titles.add(item.getTitle());
        return titles;
    }

    private static void crashOnAThread(RuntimeException crash) throws InterruptedException
    {
        // The exception escapes the thread's run method, so the default uncaught-exception handler
        // runs on that thread; join makes the assertions wait for it.
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
    }
}
