/*
 * Retrofit callback for a channel list request made behind a progress dialog. Either outcome
 * dismisses that dialog first. A successful response then opens ChannelsDialog in the given mode,
 * while a network failure shows a long no-connection toast.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import co.dalnetro.iptv.models.Channel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sy.zad.iptv.R

/**
 * Opens the channels dialog once the channels are loaded.
 */
class ChannelsCallback(private val dialog: ProgressDialog, private val context: Context, private val mode: DialogMode) : Callback<List<Channel>> {

    override fun onResponse(call: Call<List<Channel>>, response: Response<List<Channel>>) {
        dialog.dismiss()
        // A non-2xx status closes the progress dialog with no message shown.
        if (response.isSuccessful) ChannelsDialog.show(response.body(), context, mode)
    }

    override fun onFailure(call: Call<List<Channel>>, t: Throwable) {
        dialog.dismiss()
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
    }
}
