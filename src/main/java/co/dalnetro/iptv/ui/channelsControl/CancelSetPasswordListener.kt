/*
 * Stateless shared click handler; any button using it only dismisses its dialog.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.content.DialogInterface

object CancelSetPasswordListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
