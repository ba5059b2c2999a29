/*
 * Player host that inflates the player layout and, 500 ms later, posts the Media from the media
 * intent extra on the default EventBus for its subscribers to handle.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.models.Media;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

public class PlayerActivity extends AppActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Media media = (Media) getIntent().getSerializableExtra("media");
        // A plain EventBus post reaches only subscribers registered at that moment, so whoever
        // handles the Media must register within these 500 ms.
        new Handler().postDelayed(() -> postMediaEvent(media), 500);
    }

    private static void postMediaEvent(Media media) {
        EventBus.getDefault().post(media);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape both trigger onBackPressed, and the key is consumed so the superclass
        // does not handle it a second time.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
