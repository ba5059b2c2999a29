/*
 * Shows radio channels as RecyclerView rows, each with a name and a Glide-loaded image.
 * setChannels swaps in the list and redraws everything, and onCreateViewHolder and
 * onBindViewHolder hand off to createChannelViewHolder and bindChannelViewHolder. Binding resets
 * the row to its unfocused look and installs the shared focus handler through
 * Helpers.setMainNavFocusListener. It also tags the row with a RadioChannelWarpper, so the one
 * shared click listener can tell which channel was clicked. Calling setFocusPosition before a bind
 * makes that row request focus once.
 */
package co.dalnetro.iptv.ui.radio;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.models.RadioChannel;
import co.dalnetro.iptv.utils.Helpers;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

import sy.zad.iptv.R;

public class RadioAdapter extends RecyclerView.Adapter {
    /**
     * setChannels keeps the caller's list itself.
     */
    private List<RadioChannel> channels = new LinkedList<>();
    /**
     * Position whose row requests focus at its next bind, then -1 so it fires once. It starts at
     * 0, so the first bind of position 0 takes focus unless another position is set.
     */
    private int focusPosition;
    /**
     * Both listeners are shared by every row.
     */
    private View.OnFocusChangeListener focusListener;
    private View.OnClickListener clickListener;


    public RadioAdapter(View.OnFocusChangeListener focusListener, View.OnClickListener clickListener) {
        this.focusListener = focusListener;
        this.clickListener = clickListener;
        // The stable ids come from getItemId, which is the channel id.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Each channel id is its own view type, so a holder is reused only for the same channel.
        // The viewType is ignored when rows are created.
        return channels.get(position).getId();
    }

    @NonNull
    public RadioChannelViewHolder createChannelViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_channel_row, parent, false);
        return new RadioChannelViewHolder(itemView);
    }

    public void bindChannelViewHolder(@NonNull RadioChannelViewHolder viewHolder, int position) {
        RadioChannel channel = channels.get(position);
        // Keeps this holder out of the recycled pool.
        viewHolder.setIsRecyclable(false);
        // Replaces any focus listener on the row with the main-nav animation handler, which also
        // forwards to focusListener.
        Helpers.setMainNavFocusListener(viewHolder.itemView, focusListener);
        viewHolder.name.setText(channel.getName());
        // The click listener reads this tag to get the channel and its position at bind time.
        viewHolder.rootView.setTag(new RadioChannelWarpper(channel,position));
        // The focus handler leaves a focus background and text color behind, so both are reset
        // here to the unfocused look.
        viewHolder.rootView.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item).setBackground(null);
        viewHolder.name.setTextColor(ContextCompat.getColor(viewHolder.name.getContext(), R.color.normal_main_nav_text_color));
        Glide.with(viewHolder.rootView.getContext()).load(channel.getImageUrl()).into(viewHolder.image);
        // For example, setFocusPosition(3) makes the bind of position 3 request focus and reset to
        // -1, so later binds of 3 leave focus alone.
        if (position == focusPosition) {
            viewHolder.itemView.requestFocus();
            focusPosition = -1;
        }

        viewHolder.rootView.setOnClickListener(clickListener);
    }

    @Override
    public long getItemId(int position) {
        // Widens the channel's int id to the long that stable ids need.
        return channels.get(position).getId().intValue();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChannelViewHolder((RadioChannelViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // Covers setChannels(null).
        if (channels == null)
            return 0;
        return channels.size();
    }

    public void setChannels(List<RadioChannel> channels) {
        this.channels = channels;
        // Full redraw with no item-level diff.
        notifyDataSetChanged();
    }

    /**
     * Takes effect only if called before that row is bound, for example before setChannels.
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    static class RadioChannelViewHolder extends RecyclerView.ViewHolder {
        @BindView(co.dalnetro.iptv.R.id.text_main_nav_item)
        TextView name;
        @BindView(co.dalnetro.iptv.R.id.image_main_nav_item)
        ImageView image;
        View rootView;


        public RadioChannelViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills name and image by id, so both ids must exist in radio_channel_row.
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }


    }

    /**
     * Click-tag payload pairing a channel with the adapter position it was bound at.
     */
    public static class RadioChannelWarpper {
        public RadioChannel channel;
        public int position;

        public RadioChannelWarpper(RadioChannel channel, int position) {
            this.channel = channel;
            this.position = position;
        }
    }

}
