/*
 * Shows the splash layout for about a second, then replaces itself with the login screen. A
 * background thread does the waiting so the UI thread stays free, then posts the switch back to
 * the UI thread.
 */
package co.dalnetro.iptv.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import sy.zad.iptv.R;

public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Thread(() -> waitAndProceed()).start();
    }

    private void waitAndProceed() {
        try {
            Thread.sleep(1000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(() -> openLoginScreen());
    }

    private void openLoginScreen() {
        // Left during the wait (Back): the login screen is not opened.
        if (isFinishing()) return;
        // Finishing removes the splash from the back stack, so pressing Back on the login screen
        // does not return here.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
