/*
 * Shows a dialog listing channels in a RecyclerView, for managing either favorite or protected
 * channels depending on DialogMode. When no list is supplied, show puts up a progress dialog and
 * loadChannels starts a getChannels request, passing that progress dialog, the context and the
 * mode to ChannelsCallback. When a list is supplied, show builds the dialog and stores a new
 * adapter in the shared adapter field. It then sets up the buttons and the title for the mode and
 * attaches a dismiss listener that carries the mode.
 */
package co.dalnetro.iptv.ui.channelsControl

import android.app.ProgressDialog
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.dalnetro.iptv.app.AppManager
import co.dalnetro.iptv.customViews.SpaceItemDecoration
import co.dalnetro.iptv.models.Channel
import sy.zad.iptv.R

object ChannelsDialog {

    /**
     * Shared across calls and replaced by every show that receives a list; reading it before the
     * first such call throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: ChannelsAdapter

    fun show(list: List<Channel>?, context: Context, mode: DialogMode) {
        // A null list means nothing has been fetched yet, so the method returns right after
        // starting the request and the channel dialog itself is not built on this path.
        if (list == null) {
            val progress = ProgressDialog.show(context, "", context.getString(R.string.loading_wait), true)
            progress.show()
            loadChannels(context, mode, progress)
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(R.layout.view_channels_control)
        // Views are looked up only after builder.show(), because the dialog's content view is
        // created when it is shown.
        val dialog = builder.show()

        adapter = ChannelsAdapter(mode, list)

        val recyclerView = dialog.findViewById<RecyclerView>(co.dalnetro.iptv.R.id.recycler_channels)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addItemDecoration(SpaceItemDecoration(context.resources.getDimensionPixelSize(R.dimen.recyclerView_item_space)))
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = adapter
            // The list takes focus first, and FOCUS_AFTER_DESCENDANTS lets its rows take focus
            // before the list itself, so key navigation lands on items.
            recyclerView.requestFocus()
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }

        when (mode) {
            DialogMode.FAV -> {
                val reorderBtn = dialog.findViewById<Button>(co.dalnetro.iptv.R.id.ib_reorder)
                if (reorderBtn != null) {
                    reorderBtn.setOnClickListener {
                        // Reads the adapter field rather than a local, so the click acts on
                        // whichever adapter the most recent show created.
                        adapter.toggleFavoritesOnly()
                        it.isEnabled = false
                        it.visibility = View.GONE

                        val btnReorder = dialog.findViewById<Button>(co.dalnetro.iptv.R.id.ib_reorder)
                        if (btnReorder != null) btnReorder.text = context.getString(R.string.cancel)

                        val textTitle = dialog.findViewById<TextView>(co.dalnetro.iptv.R.id.text_title)
                        if (textTitle != null) textTitle.text = context.getString(R.string.manage_fav_channels_order)
                    }
                }
            }
            else -> {
                val btnReorder = dialog.findViewById<Button>(co.dalnetro.iptv.R.id.ib_reorder)
                if (btnReorder != null) btnReorder.visibility = View.GONE
            }
        }


        val closeButton = dialog.findViewById<Button>(co.dalnetro.iptv.R.id.btn_close)
        if (closeButton != null) closeButton.setOnClickListener(CloseChannelsListener(dialog))

        // Runs right away, after the reorder listener is registered; in FAV mode a later reorder
        // click replaces this title with the ordering title.
        val textTitle = dialog.findViewById<TextView>(co.dalnetro.iptv.R.id.text_title)
        if (textTitle != null) textTitle.text = when (mode) {
            DialogMode.FAV -> context.getString(R.string.manage_fav_channels)
            else -> context.getString(R.string.manage_protected_channels)
        }

        dialog.setOnDismissListener(DismissChannelsListener(mode))
    }


    private fun loadChannels(context: Context, mode: DialogMode, dialog: ProgressDialog) {
        // enqueue returns at once and leaves the result to ChannelsCallback, which also holds the
        // progress dialog shown above.
        val apiInstance = AppManager.getInstance().appApi
        apiInstance.getChannels()
                .enqueue(ChannelsCallback(dialog, context, mode))
    }

    private fun onError(e: Throwable) {

    }
}
