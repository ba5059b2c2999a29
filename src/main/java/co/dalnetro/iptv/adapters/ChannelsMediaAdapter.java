/*
 * Feeds a GridView of channel tiles, each showing a logo loaded with Glide, the channel name, and
 * a lock icon when the channel's id appears in the protected channel list read once at
 * construction. The constructor attaches the adapter to the grid, installs a staggered layout
 * animation and registers selection and focus listeners. Both listeners go through
 * updateSelection, which keeps one highlighted tile in selectedView by animating the old tile out
 * and the new one in. The first selection event after construction is skipped, so no tile is
 * highlighted until a later selection arrives.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.realm.ProtectedChannel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sy.zad.iptv.R;

public class ChannelsMediaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Channel> channels;
    private Activity activity;
    private View selectedView;
    /**
     * True only until the first selection event arrives; that event is swallowed without
     * highlighting anything.
     */
    private boolean ignoreNextSelection;

    /**
     * Snapshot of the protected channels taken in the constructor; setChannels does not reload it,
     * so lock icons reflect the state at construction.
     */
    private List<ProtectedChannel> protectedChannels = new LinkedList<>();

    public ChannelsMediaAdapter(Activity activity, List<Channel> channels, GridView grid) {
        // Copies the caller's list here, whereas setChannels later keeps the caller's list itself.
        this.channels = new ArrayList<>(channels);
        this.activity = activity;
        protectedChannels = ProtectedChannel.getAll();
        inflater = LayoutInflater.from(activity);
        grid.setAdapter(this);

        Animation an = AnimationUtils.loadAnimation(activity, R.anim.grid_item_anim);
        GridLayoutAnimationController gridLayoutAnimationController = new GridLayoutAnimationController(
                an, 0.2f, 0.2f);

        grid.setLayoutAnimation(gridLayoutAnimationController);

        selectedView = null;
        ignoreNextSelection = true;


        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (ignoreNextSelection) {
                    // Flips the flag to false, so exactly one event is ever skipped.
                    ignoreNextSelection = !ignoreNextSelection;
                    return;
                }
                updateSelection(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                updateSelection(null);
            }
        });
        grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus clears the highlight; regaining it highlights whatever item the
                // grid still has selected, which may be null.
                if (!b) {
                    updateSelection(null);
                } else {
                    updateSelection(grid.getSelectedView());
                }
            }
        });
    }

    /**
     * Moves the highlight: the previous view, if any, scales out, gets light gray name text and
     * loses its background, then the given view scales in with white text and the channel
     * background. Passing null only clears. Example: with tile 1 highlighted, selecting tile 3
     * animates tile 1 out and tile 3 in, and selectedView becomes tile 3.
     */
    private void updateSelection(View view) {
        if (selectedView != null) {
            Animation an = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_out_channels);
            selectedView.startAnimation(an);
            an.setFillAfter(true);

            // Guards views without the name label, such as the bare placeholder View returned for
            // empty data.
            if (selectedView.findViewById(R.id.text_channel_name) != null)
                ((TextView) selectedView.findViewById(R.id.text_channel_name)).setTextColor(ContextCompat.getColor(selectedView.getContext(), R.color.light_gray));

            selectedView.setBackground(null);
        }

        selectedView = view;

        if (view != null) {
            Animation an = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in_channels);
            view.startAnimation(an);
            an.setFillAfter(true);

            if (view.findViewById(R.id.text_channel_name) != null)
                ((TextView) view.findViewById(R.id.text_channel_name)).setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.channel_bg));
        }
    }

    public void setChannels(List<Channel> channels) {
        // Stores the given list without copying; a null or empty list makes getCount return zero.
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero for both a null and an empty list.
        return channels != null && channels.size() != 0 ? channels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Null when there is no data; for a non-empty list an out-of-range index still throws.
        return channels != null && channels.size() != 0 ? channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Bare placeholder for null or empty data.
        if (channels == null || channels.size() == 0) {
            return new View(activity);

        }

        // Reuses the recycled tile when one is given; logo, lock and name are all set again below,
        // so nothing from the previous channel stays visible.
        if (view == null) {
            view = inflater.inflate(R.layout.view_channel, viewGroup, false);
        }

        Glide.with(activity)
                .load(channels.get(i).logo)
                .into((ImageView) view.findViewById(co.dalnetro.iptv.R.id.image_channel));

        // Visibility is set in both cases because tiles are reused; GONE removes the icon from the
        // layout.
        view.findViewById(co.dalnetro.iptv.R.id.image_lock).setVisibility(isChannelLocked(channels.get(i)) ? View.VISIBLE : View.GONE);

        ((TextView) view.findViewById(R.id.text_channel_name)).setText(channels.get(i).getName());


        return view;
    }

    /**
     * Linear scan of the protected list; returns true at the first entry whose channel id equals
     * this channel's id, false when none match or the list is empty.
     */
    boolean isChannelLocked(Channel channel) {
        for (ProtectedChannel protectedChannel : protectedChannels) {
            if (protectedChannel.getChannelId() == channel.getId())
                return true;
        }
        return false;
    }
}
