/*
 * Hosts the video groups layout and turns Back into an EventBus post of
 * VIDEO_GROUPS_FRAGMENT_BACK_KEY_PRESSED. The default Back handling is never called, so leaving
 * the screen is up to the subscribers.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;

import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.models.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

public class VideoGroupsActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_goups);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(MessageEvent.VIDEO_GROUPS_FRAGMENT_BACK_KEY_PRESSED);
    }
}
