/*
 * Presents two password prompts backed by the control password kept in AppManager's settings: one
 * sets it using a confirmation field, the other checks it before running an action supplied by the
 * caller. Both pass null as the positive-button listener and attach their own click handler after
 * show(). As a result the dialog stays open on bad input and closes only when the password is
 * accepted. The callback runs only on success, while cancelling is handled by separate cancel
 * listeners.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.Toast
import co.dalnetro.iptv.app.AppManager
import sy.zad.iptv.R

object PasswordDialog {

    fun showSetPasswordDialog(context: Context, callback: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.set_password_title)
        builder.setView(R.layout.view_set_password)
        // A null listener here lets the handler set below take over the click, so the dialog is
        // not dismissed before the input is validated.
        builder.setPositiveButton(R.string.set_password, null)
        builder.setNegativeButton(android.R.string.cancel, CancelSetPasswordListener)
        val dialog = builder.show()

        val passwordInput = dialog.findViewById<EditText>(co.dalnetro.iptv.R.id.et_password)
        val confirmInput = dialog.findViewById<EditText>(co.dalnetro.iptv.R.id.et_password_check)

        // getButton is read after show() because the buttons exist only once the dialog has been
        // created.
        val posBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        posBtn.setOnClickListener {
            // An empty first field is rejected before any comparison, so an empty password is
            // never saved even when both fields are empty.
            if (passwordInput?.text.isNullOrEmpty()) {
                Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // Compares the two fields as strings; for example "abc" against "abd" keeps the dialog
            // open and shows the mismatch toast.
            if (passwordInput?.text.toString() == confirmInput?.text.toString()) {
                val appManager = AppManager.getInstance()
                val settings = appManager.settings
                settings.setControlPassword(passwordInput?.text.toString())
                Toast.makeText(context, R.string.password_set, Toast.LENGTH_LONG).show()
                // The callback runs before dismiss here, whereas the check dialog dismisses first
                // and then calls back.
                callback()
                dialog.dismiss()
            } else {
                Toast.makeText(context, R.string.password_not_match, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun showCheckPasswordDialog(context: Context, callback: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.prompt_password_title)
        builder.setView(R.layout.view_check_password)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNegativeButton(android.R.string.cancel, CancelCheckPasswordListener)
        val dialog = builder.show()

        val editText = dialog.findViewById<EditText>(co.dalnetro.iptv.R.id.et_password)
        if (editText != null) editText.setOnEditorActionListener(CheckPasswordEditorActionListener(dialog))

        val okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        okBtn.setOnClickListener {
            if (editText?.text.isNullOrEmpty()) {
                Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val appManager = AppManager.getInstance()
            val settings = appManager.settings

            // A false result leaves the dialog open with a toast, so the user can try again
            // without reopening it.
            if (settings.checkControlPassword(editText?.text.toString())) {
                dialog.dismiss()
                callback()
            } else {
                Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_LONG).show()
            }

        }
    }
}
