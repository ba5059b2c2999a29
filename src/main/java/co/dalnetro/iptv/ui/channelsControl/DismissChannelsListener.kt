package co.dalnetro.iptv.ui.channelsControl

import android.content.DialogInterface
import co.dalnetro.iptv.models.events.FavChannelsChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * On closing the favourites dialog, saves the reordered favourites and tells the channels menu.
 */
class DismissChannelsListener(private val mode: DialogMode) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // In PARENTAL_CONTROL mode the dialog closes without saving or posting anything here.
        if (mode == DialogMode.FAV) {
            ChannelsDialog.adapter.saveFavorites()
            // This is posted only after saveFavorites returns.
            EventBus.getDefault().post(FavChannelsChangedEvent())
        }
    }
}
