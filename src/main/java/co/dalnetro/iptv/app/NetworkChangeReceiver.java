/*
 * Turns every broadcast it receives into a new NetworkChangeEvent on the default EventBus, so
 * subscribers hear of the change without registering a receiver.
 */
package co.dalnetro.iptv.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.dalnetro.iptv.models.events.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

// Registered by AppManager for connectivity changes.
public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent and context are not read; each broadcast gives one event.
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
