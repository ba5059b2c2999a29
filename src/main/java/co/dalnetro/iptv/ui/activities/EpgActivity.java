/*
 * Displays a programme guide. The presenter delivers channels through showChannels, which packs
 * each channel and its events into an insertion-ordered map for the EPG view. The guide scrolls by
 * touch drags, so D-pad presses become a synthetic down-move-up touch sequence covering a
 * fifteenth of the screen. The centre key and the Now button redraw the guide. Clicks on a channel
 * or event only toast its name or title, and onDestroy releases the EPG view.
 */
package co.dalnetro.iptv.ui.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.customViews.epg.EPG;
import co.dalnetro.iptv.customViews.epg.EPGClickListener;
import co.dalnetro.iptv.customViews.epg.EPGDataImpl;
import co.dalnetro.iptv.models.epg.EPGChannel;
import co.dalnetro.iptv.models.epg.EPGEvent;
import co.dalnetro.iptv.presenters.EpgPresenter;
import co.dalnetro.iptv.views.EpgView;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;

public class EpgActivity extends AppActivity implements EpgView {
    EpgPresenter presenter;

    @BindView(R.id.epg)
    EPG epg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_epg);
        ButterKnife.bind(this);
        presenter = new EpgPresenter(this);

        epg.setEPGClickListener(new EPGClickListener() {
            @Override
            public void onChannelClick(int position, EPGChannel channel) {
                Toast.makeText(EpgActivity.this, channel.name, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEventClick(int channelPosition, int eventPosition, EPGEvent event) {
                Toast.makeText(EpgActivity.this, event.title, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNowClick() {
                epg.redraw(true);
            }
        });
    }

    // translates D-pad presses into simulated touch drags on the EPG view
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Key-up and other actions pass through untouched, so a press acts on its down event. A
        // held key sends repeated down events and keeps dragging.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // x,y is where the fake finger lands and transX/transY how far it moves. The drag starts
        // at the screen edge on the side of the pressed key and moves away from it.
        int x = 0, y = 0;
        int transX = 0, transY = 0;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // On a 1080-pixel-high display the drag runs from y=1080 to y=1080-72=1008, a
                // 72-pixel upward finger movement.
                transY = -(height / 15);
                y = height;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                // An up press drags downward from the top-left corner by the same fifteenth of the
                // height.
                transY = height / 15;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Left drags rightward from x=0, and right mirrors it from x=width. Integer
                // division means a dimension under 15 pixels gives no movement.
                transX = width / 15;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                transX = -(width / 15);
                x = width;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Consumed here without any touch events; it does the same as the Now button.
                epg.redraw(true);
                return true;
            }
            default:
                return super.dispatchKeyEvent(event);

        }
        try {
            // Each event has pressure and size 1 and is marked as touchscreen input, so the EPG
            // handles it like a finger. obtain draws from a shared pool, so each event is recycled
            // right after dispatch.
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 1, 1, 0, 1, 1, 0, 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            epg.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();

            // MOVE and UP both use the end point, so the view sees one jump covering the full
            // offset.
            motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + transX, y + transY, 1, 1, 0, 1, 1, 0, 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            epg.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();


            motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + transX, y + transY, 1, 1, 0, 1, 1, 0, 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            epg.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // epg is set only once ButterKnife.bind has run in onCreate.
        if (epg != null) {
            epg.release();
        }
        super.onDestroy();
    }

    @Override
    public void showChannels(List<EPGChannel> channels) {

        // A LinkedHashMap keeps rows in the order the channels arrive. Channels that are equal
        // collapse into one entry, and the later events list wins.
        HashMap<EPGChannel, List<EPGEvent>> eventMap = Maps.newLinkedHashMap();
        for (EPGChannel channel : channels) {
            eventMap.put(channel, channel.events);
        }
        epg.setEPGData(new EPGDataImpl(eventMap));
        epg.redraw(false);
    }

    /**
     * Progress callbacks do nothing; the screen shows no loading indicator.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
    }
}
