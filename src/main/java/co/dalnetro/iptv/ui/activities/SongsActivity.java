/*
 * Hosts the songs layout and offers Back to BackManager first. The default Back behaviour runs
 * only when handleBackPressed returns false.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;

import co.dalnetro.iptv.BackManager;
import co.dalnetro.iptv.app.AppActivity;

import sy.zad.iptv.R;

public class SongsActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);

    }

    @Override
    public void onBackPressed() {
        if(!BackManager.getInstance().handleBackPressed())
        super.onBackPressed();
    }
}
