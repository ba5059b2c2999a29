/*
 * View click handler that dismisses the AlertDialog it was built with.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.support.v7.app.AlertDialog
import android.view.View

class CloseChannelsListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
