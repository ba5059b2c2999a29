package co.dalnetro.iptv.ui.channelsControl

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.widget.TextView

/**
 * Submits the password dialog from the keyboard, as its OK button does.
 */
class CheckPasswordEditorActionListener(private val dialog: AlertDialog) : TextView.OnEditorActionListener {

    /**
     * A null event comes from the soft keyboard's action button and is treated as one press.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // the Enter key calls this on key down and again on key up
        if (event == null || event.action == KeyEvent.ACTION_DOWN) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Returning true consumes the action, so the key-down and key-up events are never handled
        // elsewhere.
        return true
    }
}
