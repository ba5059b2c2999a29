/*
 * Shows a horizontal strip of radio channels and streams the selected one through an ExoPlayer
 * wrapper. As a RadioView, the activity switches between loading, error and channel views through
 * showLoading, hideLoading, showError and showChannels. showChannels picks the first channel shown
 * and starts it. A click changes currentChannel and plays it, and the play/pause button toggles
 * using the playing flag. playCurrentChannel stops the previous player before building a new one,
 * and pausing or pressing back stops playback.
 */
package co.dalnetro.iptv.ui.radio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife

import co.dalnetro.iptv.app.AppActivity
import co.dalnetro.iptv.app.AppExceptionsHandler
import co.dalnetro.iptv.app.AppManager
import co.dalnetro.iptv.customViews.SpaceItemDecoration
import co.dalnetro.iptv.models.RadioChannel
import co.dalnetro.iptv.utils.players.ExoPlayer
import co.dalnetro.iptv.utils.players.Player
import co.dalnetro.iptv.utils.players.UriType

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView

import java.util.Collections

import sy.zad.iptv.R

class RadioActivity : AppActivity(), RadioView {

    /**
     * Both arrows are assigned in onCreate and swapped there in right-to-left layouts, so arrowEnd
     * is the one hidden when the list's last index is visible, whichever view it holds.
     */
    lateinit var arrowEnd: ImageView

    lateinit var arrowStart: ImageView

    /**
     * Nullable so that calls made after onDestroy, such as a retry click, reach no presenter.
     */
    private var presenter: RadioPresenter? = null
    private lateinit var mAdapter: RadioAdapter
    /**
     * Replaced by a new instance on each playCurrentChannel call; stopPlayer acts on whichever
     * instance is current.
     */
    private var player: ExoPlayer? = null
    private var playing: Boolean = false
    /**
     * Null until showChannels picks a channel or one is clicked; playCurrentChannel does nothing
     * while it is null.
     */
    private var currentChannel: RadioChannel? = null

    private var autoPlay: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)
        AppExceptionsHandler.register(this)
        AppManager.getInstance().checkForUpdate(this)
        val bg = findViewById<ImageView>(R.id.radio_bg)
        Glide.with(this).asDrawable().load(R.drawable.radio_bg).into(bg)
        ButterKnife.bind(this)
        arrowStart = findViewById(R.id.image_arrow_start)
        arrowEnd = findViewById(R.id.image_arrow_end)
        // In right-to-left layouts the scroll arrows trade places
        if (AppManager.getInstance().isRtl) {
            val aux = arrowEnd
            arrowEnd = arrowStart
            arrowStart = aux
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The focus listener skips views without a tag and otherwise only refreshes the arrows;
        // the click listener redraws the list, makes the clicked channel current and plays it.
        mAdapter = RadioAdapter(View.OnFocusChangeListener focusListener@{ v: View, hasFocus: Boolean ->
            if (v.tag == null) return@focusListener
            val warpper = v.tag as RadioAdapter.RadioChannelWarpper
            updateArrows(layoutManager)
        },
                View.OnClickListener { v: View ->
                    val warpper = v.tag as RadioAdapter.RadioChannelWarpper
                    val channel = warpper.channel
                    mAdapter.notifyDataSetChanged()
                    currentChannel = channel
                    playCurrentChannel()
                })
        presenter = RadioPresenter(this)
        if (AppManager.getInstance().isRtl) {
            val channelName = findViewById<TextView>(R.id.text_channel_name)
            channelName.gravity = Gravity.RIGHT
        }
        // Retry asks the presenter to load the channels again, which leads back to the loading,
        // error or channel views.
        findViewById<View>(R.id.btn_retry).setOnClickListener { presenter?.loadChannels() }
        val glm = GridLayoutManager(this, 1)
        glm.orientation = LinearLayoutManager.HORIZONTAL
        val channels = findViewById<RecyclerView>(R.id.recycler_nav)
        // The list is forced left-to-right; right-to-left order comes from showChannels reversing
        // the channels and starting at the last index.
        channels.layoutDirection = View.LAYOUT_DIRECTION_LTR
        channels.layoutManager = layoutManager
        val spacing_dimen = resources.getDimensionPixelSize(R.dimen.recyclerView_item_space)
        findViewById<RecyclerView>(R.id.recycler_nav).addItemDecoration(SpaceItemDecoration(spacing_dimen))
        findViewById<RecyclerView>(R.id.recycler_nav).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_nav).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_nav).requestFocus()
        findViewById<View>(R.id.btn_dismiss).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_nav).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        ViewCompat.setNestedScrollingEnabled(findViewById(R.id.recycler_nav), false)
        findViewById<ImageButton>(R.id.ib_playpause).setImageResource(R.drawable.ic_pause_black_24dp)
        findViewById<ImageButton>(R.id.ib_playpause).setOnClickListener {
            // playing is set by playCurrentChannel and cleared by stopPlayer, so it follows
            // playback started from a click or from showChannels too.
            if (playing) {
                stopPlayer()
                playing = false
            } else {
                playCurrentChannel()
                playing = true
            }
        }
        findViewById<RecyclerView>(R.id.recycler_nav).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateArrows(layoutManager)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Any exception from stopping is swallowed so the pause still completes.
        try {
            stopPlayer()
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
        presenter = null
    }

    override fun showLoading() {
        findViewById<View>(R.id.error).visibility = View.GONE
        findViewById<View>(R.id.loading2).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.loading2).visibility = View.GONE
    }

    /**
     * Hides the spinner first so an error never shows on top of it.
     */
    override fun showError(message: String) {
        hideLoading()
        findViewById<View>(R.id.error).visibility = View.VISIBLE
        (findViewById<View>(R.id.text_error) as TextView).text = message
    }

    override fun showNoInternet() {
        val err = getString(R.string.no_internet_connection)
        showError(err)
    }

    override fun showChannels(items: MutableList<RadioChannel>) {
        // Right-to-left layouts show the list reversed, starting from the last item
        if (AppManager.getInstance().isRtl) Collections.reverse(items)
        findViewById<View>(R.id.view_nav).visibility = View.VISIBLE
        findViewById<View>(R.id.view_player).visibility = View.VISIBLE
        // Half a second after the views appear, the adapter gets the list and the first shown
        // channel plays. The list must hold at least one channel, as items[0] throws on an empty
        // list. In right-to-left layouts [A,B,C,D,E] becomes [E,D,C,B,A], so index 4 is A and the
        // same first channel plays, reached at the far end.
        findViewById<RecyclerView>(R.id.recycler_nav).postDelayed({
            mAdapter.setChannels(items)
            findViewById<RecyclerView>(R.id.recycler_nav).requestFocus()
            currentChannel = items[0]
            if (AppManager.getInstance().isRtl) {
                findViewById<RecyclerView>(R.id.recycler_nav).scrollToPosition(items.size - 1)
                mAdapter.setFocusPosition(items.size - 1)
                currentChannel = items[items.size - 1]
            }
            playCurrentChannel()
        }, 500L)
    }

    /**
     * Updates the name and image, stops any previous player, builds a new one for the channel URL
     * and marks playback as started. It then waits for the status listener to report ready or
     * error.
     */
    fun playCurrentChannel() {
        if (currentChannel == null) return
        val channelName = findViewById<TextView>(R.id.text_channel_name)
        channelName.text = currentChannel!!.name
        Glide.with(this).load(currentChannel!!.imageUrl).into(findViewById<ImageView>(R.id.image_radio_image))
        try {
            stopPlayer()
        } catch (ignored: Exception) {
        }
        val url = currentChannel?.url!!
        // The player gets its own PlayerView and a plain View built on the application context,
        // not views from this layout.
        player = ExoPlayer(PlayerView(applicationContext), View(applicationContext))
        player?.play(UriType.video, Uri.parse(url))
        playing = true
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        // The button stays disabled while the stream buffers, so it cannot toggle until onReady or
        // onError runs.
        findViewById<View>(R.id.ib_playpause).isEnabled = false
        player?.setStatusListener(object : Player.StatusListener {
            override fun onReady() {
                findViewById<View>(R.id.progress).visibility = View.GONE
                findViewById<ImageButton>(R.id.ib_playpause).setImageResource(R.drawable.ic_pause_black_24dp)
                findViewById<View>(R.id.ib_playpause).isEnabled = true
            }

            // A stream that fails stops: the button offers to play it again.
            override fun onError() {
                findViewById<View>(R.id.progress).visibility = View.GONE
                stopPlayer()
                findViewById<View>(R.id.ib_playpause).isEnabled = true
            }
        })
    }

    /**
     * Only stops the current player and shows the play icon; the instance is kept until
     * playCurrentChannel replaces it.
     */
    private fun stopPlayer() {
        player?.stop()
        playing = false
        findViewById<ImageButton>(R.id.ib_playpause).setImageResource(R.drawable.ic_play_arrow_black_24dp)
    }

    override fun onBackPressed() {
        try {
            stopPlayer()
        } catch (ignored: Exception) {
        } finally {
            // Runs in finally so the activity closes even if stopping throws.
            finish()
        }
    }

    /**
     * This resets both arrows to visible, then hides each one whose end of the list is visible.
     */
    private fun updateArrows(layoutManager: LinearLayoutManager) {
        arrowEnd.visibility = View.VISIBLE
        arrowStart.visibility = View.VISIBLE
        // With 10 channels and items 0 to 3 visible, the start arrow is hidden and the end arrow
        // stays. At items 6 to 9 it is the other way round, and a list that fits on screen hides
        // both.
        val last = layoutManager.findLastVisibleItemPosition()
        if (last == mAdapter.itemCount - 1) {
            arrowEnd.visibility = View.GONE
        }
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            arrowStart.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Launches the screen with no extras; channels are loaded and playback starts from the
         * activity's own callbacks.
         */
        fun start(activity: Activity) {
            val starter = Intent(activity, RadioActivity::class.java)
            activity.startActivity(starter)
        }
    }
}
