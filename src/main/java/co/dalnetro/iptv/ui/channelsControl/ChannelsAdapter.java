/*
 * Drives the channel rows of a control dialog that either marks favorites or marks protected
 * channels, depending on the mode given at construction. In the full list, tapping a row toggles
 * that channel's persisted favorite or protected record, reloads the cached records and redraws
 * only that row. toggleFavoritesOnly switches to a list of just the favorites, sorted by their
 * stored order. There, two taps swap two rows. Switching back writes the new order out through
 * saveFavorites.
 */
package co.dalnetro.iptv.ui.channelsControl;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.events.FavChannelsChangedEvent;
import co.dalnetro.iptv.models.realm.FavChannel;
import co.dalnetro.iptv.models.realm.ProtectedChannel;
import co.dalnetro.iptv.utils.Helpers;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

/**
 * Channels adapter used in channels control dialog for favorites and protection modes and for reordering favorites
 */
public class ChannelsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    // if true then only favoriteChannels are shown, in their stored order
    private boolean favoritesOnly;
    /**
     * Built only by toggleFavoritesOnly, so it stays null until favorites-only mode is first
     * entered.
     */
    private List<Channel> favoriteChannels;
    // whether the dialog edits favorite or protected channels
    private DialogMode mode;
    /**
     * Cached copies of the persisted records, reloaded after each toggle so that isFavorite and
     * isProtected match storage. Only the list for the current mode is loaded.
     */
    private List<FavChannel> favChannels = new LinkedList<>();
    private List<ProtectedChannel> protectedChannels = new LinkedList<>();
    // complete list
    private List<Channel> channels = new LinkedList<>();
    /**
     * Starts at 0, so the first bind of row 0 takes focus. The value then drops to -1 and no later
     * bind takes focus.
     */
    private int focusedPosition;
    /**
     * Index of the first row tapped in a favorites-only swap, or -1 when no swap is pending.
     */
    private int moveSourcePosition = -1;

    public ChannelsAdapter(DialogMode mode, List<Channel> channels) {
        this.mode = mode;
        this.channels = channels;
        // Stable ids come from getItemId, which returns the channel id.
        setHasStableIds(true);
        if (mode == DialogMode.FAV)
            favChannels = FavChannel.getAll();
        else
            protectedChannels = ProtectedChannel.getAll();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    /**
     * Returning the channel id makes each channel its own view type. A holder is therefore only
     * reused for the same channel.
     */
    @Override
    public int getItemViewType(int position) {
        if (favoritesOnly)
            return favoriteChannels.get(position).getId();
        else
            return channels.get(position).getId();
    }

    @NonNull
    public ChannelViewHolder createChannelViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_row, parent, false);
        return new ChannelViewHolder(view);
    }

    public void bindChannelViewHolder(@NonNull final ChannelViewHolder holder,
                                      final int position) {
        Channel channel;
        if (favoritesOnly)
            channel = favoriteChannels.get(position);
        else
            channel = channels.get(position);
        Helpers.setFocusBackgroundListener(holder.itemView);
        // The tag carries the channel and its index to both click handlers, which read it back
        // from the clicked view.
        holder.rowView.setTag(new ChannelWarpper(channel, position));
        if (AppManager.getInstance().isRtl()) {
            holder.name.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        Glide.with(holder.rowView.getContext()).load(channel.logo).into(holder.image);
        // Only the bind of the row equal to focusedPosition requests focus. Resetting to -1 keeps
        // later rebinds from stealing focus.
        if (position==focusedPosition)
        {
            holder.itemView.requestFocus();
            focusedPosition=-1;
        }
        holder.rowView.setOnClickListener(this);
        // Favorites-only rows are numbered from 1 and swap on click. Full-list rows toggle the
        // mode's record on click.
        if (favoritesOnly) {
            holder.name.setText((position+1) + " - " + channel.getName());
            // handle click event for moving channels cross rows by clicking on channel rows
            holder.rowView.setOnClickListener(this::onRowClick);
            // The swap icon marks the pending source row, so the user can see which row the next
            // tap will exchange with.
            if (position == moveSourcePosition) {
                holder.imageModeIcon.setImageResource(R.drawable.ic_swap_horiz_black_24dp);
            } else {
                holder.imageModeIcon.setImageResource(R.drawable.ic_view_headline_black_24dp);
            }
        } else {
            holder.name.setText(channel.getName());
            holder.rowView.setOnClickListener(this);
            if (mode == DialogMode.FAV) {
                holder.imageModeIcon.setImageResource(isFavorite(channel) ?
                        R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
            } else {
                // In protection mode the lock shows only on protected rows. The explicit VISIBLE
                // is needed because a rebound holder may still be GONE from an earlier bind.
                if (isProtected(channel)) {
                    holder.imageModeIcon.setImageResource(R.drawable.ic_lock);
                    holder.imageModeIcon.setVisibility(View.VISIBLE);
                } else
                    holder.imageModeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first tap stores the source index and redraws all rows so the swap icon appears. The
     * second tap swaps. For example, tapping row 2 and then row 5 exchanges those two favorites.
     * Tapping the same row twice swaps it with itself, which just clears the selection.
     */
    private void onRowClick(View view) {
        ChannelWarpper tag = (ChannelWarpper) view.getTag();
        if (moveSourcePosition == -1) {
            moveSourcePosition = tag.position;
            notifyDataSetChanged();
        } else {
            swapChannels(tag.position, moveSourcePosition);
        }
    }

    boolean isProtected(Channel channel) {
        for (ProtectedChannel protectedChannel : protectedChannels)
            if (protectedChannel.getChannelId() == channel.getId())
                return true;
        return false;
    }

    /**
     * Besides answering, this copies the stored order onto the channel. toggleFavoritesOnly relies
     * on that value being set before it sorts.
     */
    boolean isFavorite(Channel channel) {
        for (FavChannel favChannel : favChannels)
            if (favChannel.getChannelId() == channel.getId()) {
                channel.setFavOrder(favChannel.getOrder());
                return true;
            }
        return false;
    }

    @Override
    public long getItemId(int position) {
        if (favoritesOnly)
            return favoriteChannels.get(position).getId();
        return channels.get(position).getId();
    }

    @Override
    public int getItemCount() {
        if (favoritesOnly)
            return favoriteChannels.size();
        // Guards a null list passed to the constructor. The favorites-only branch has no such
        // check because that list is built before the mode turns on.
        if (channels == null)
            return 0;
        return channels.size();
    }

    @Override
    public void onClick(View view)
    {
        // The toggle uses the channel id from the row's tag. The adapter position is then used to
        // redraw just that row.
        ChannelWarpper tag = (ChannelWarpper) view.getTag();
        if (mode == DialogMode.FAV) {
            FavChannel.toggle(tag.channel.getId());
            favChannels = FavChannel.getAll();
        } else {
            ProtectedChannel.toggle(tag.channel.getId());
            protectedChannels = ProtectedChannel.getAll();
        }
        notifyItemChanged(tag.position);

    }

    /**
     * Rewrites every favorite with its current list index as its order. For example, a list [C7,
     * C3] stores C7 at 0 and C3 at 1. It does nothing if favorites-only mode was never entered.
     */
    public void saveFavorites() {
        if (favoriteChannels == null)
            return;

        List<FavChannel> favorites = new LinkedList<>();
        int position = 0;
        for (Channel channel : favoriteChannels) {
            FavChannel favChannel = new FavChannel(channel.getId(), position);
            favorites.add(favChannel);
            position++;
        }

        FavChannel.saveAll(favorites);

        // notify subscribers that the favorites changed
        EventBus.getDefault().post(new FavChannelsChangedEvent());
    }

    private void swapChannels(int pos1, int pos2) {
        // Clearing the pending source first means the full redraw shows no swap icon.
        moveSourcePosition = -1;
        Collections.swap(favoriteChannels, pos1, pos2);
        notifyDataSetChanged();
    }

    /**
     * Call once to show only favorites and again to return to the full list, which saves the new
     * order.
     */
    public void toggleFavoritesOnly() {
        favoritesOnly = !favoritesOnly;
        // leaving favorites-only mode saves the new order
        if (!favoritesOnly) {
            notifyDataSetChanged();
            moveSourcePosition = -1;
            saveFavorites();
            return;
        }
        // get fresh favorites list
        favChannels = FavChannel.getAll();
        // reconstruct favorites using favChannels list
        favoriteChannels = new LinkedList<>();
        // Keeps the order of the full list while filtering. Each isFavorite call also stamps the
        // channel's stored order ahead of the sort below.
        for (Channel channel : channels) {
            if (isFavorite(channel))
                favoriteChannels.add(channel);
        }

        // sort favoriteChannels by the order taken from favChannels
        Collections.sort(favoriteChannels);

        notifyDataSetChanged();
        moveSourcePosition = -1;
    }

    public static class ChannelWarpper {
        public Channel channel;
        public int position;

        public ChannelWarpper(Channel channel, int position) {
            this.channel = channel;
            this.position = position;
        }
    }

    /**
     * ButterKnife fills the three annotated views from the row layout. rowView is the row root,
     * which carries the tag and the click listener.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        @BindView(co.dalnetro.iptv.R.id.image_mode_icon)
        ImageView imageModeIcon;
        @BindView(co.dalnetro.iptv.R.id.image_channel)
        ImageView image;
        @BindView(R.id.text_channel_name)
        TextView name;
        View rowView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rowView=itemView;
        }
    }
}
