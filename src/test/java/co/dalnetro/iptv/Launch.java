package co.dalnetro.iptv;

import android.app.Activity;
import android.widget.EditText;

import co.dalnetro.iptv.ui.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sy.zad.iptv.R;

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
        TestSupport.startServer();
    }

    @Test
    public void start()
    {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity screen = TestSupport.next();
        print(screen);
        String username = System.getProperty("username");
        if (username == null) return;
        ((EditText) screen.findViewById(R.id.input_username)).setText(username);
        ((EditText) screen.findViewById(R.id.input_password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        Activity home = TestSupport.next();
        if (home == null) {
            print(screen);
            return;
        }
        TestSupport.waitUntil(() -> false);
        print(home);
    }

    private static void print(Activity activity)
    {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : TestSupport.texts(activity)) System.out.println("  " + text);
    }
}
