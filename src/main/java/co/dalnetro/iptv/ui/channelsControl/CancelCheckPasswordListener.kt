/*
 * Stateless shared click handler that just dismisses whichever dialog it is attached to.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.content.DialogInterface

object CancelCheckPasswordListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
