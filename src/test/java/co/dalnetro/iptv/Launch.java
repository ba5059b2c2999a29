package co.dalnetro.iptv;

import android.app.Activity;

import co.dalnetro.iptv.ui.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -B test -Dtest=Launch [-Dusername=demo -Dpassword=demo]`. Starts the server
 * stand-in, launches the splash as Android would and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @BeforeClass
    public static void startServer()
    {
        // The server only needs to be running; the instance is not kept.
        TestSupport.startServer();
    }

    @Test
    public void start()
    {
        // Without a username, the splash runs as on a fresh start; with one, the app logs in
        // first.
        String username = System.getProperty("username");
        Activity screen;
        if (username == null) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            screen = TestSupport.next();
        } else {
            // A missing password means an empty one.
            screen = TestSupport.login(username, System.getProperty("password", ""));
        }
        // Lets loads finish so the printed texts are filled.
        TestSupport.settle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.texts(screen)) System.out.println("  " + text);
    }
}
