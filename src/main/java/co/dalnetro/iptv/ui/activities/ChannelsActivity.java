/*
 * Hosts the channel layout and sends key presses and back presses to the shared BackManager first.
 * Default Activity handling runs only when BackManager reports the event unhandled.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import co.dalnetro.iptv.BackManager;
import co.dalnetro.iptv.app.AppActivity;

import sy.zad.iptv.R;

public class ChannelsActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: super.onKeyDown runs only when BackManager returns false.
        return BackManager.getInstance().onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // let the registered back handlers consume the event first
        if (!BackManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
