/*
 * Binds main navigation items to rows with an icon, a title and an order handle, and lets rows be
 * reordered by two clicks while edit mode is on. In edit mode the first click on a row records its
 * position in pendingSwapPosition and redraws so that row shows a swap icon; the second click
 * swaps the two items in the list and clears the mark. Outside edit mode, and always for the row
 * whose target is "IconsOrder", clicks go to the listener passed to the constructor. A position
 * given to setPendingFocusPosition receives focus when that row is next bound.
 */
package co.dalnetro.iptv.adapters;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.utils.Helpers;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import sy.zad.iptv.R;

public class MainNavAdapter extends RecyclerView.Adapter {

    private List<MainNavItem> items = new LinkedList<>();
    /**
     * -1 means no row is waiting for a swap partner.
     */
    private int pendingSwapPosition = -1;
    /**
     * Defaults to 0, so until setPendingFocusPosition is called, the first bind of position 0
     * requests focus; binding the target resets this to -1.
     */
    private int pendingFocusPosition;
    private boolean editMode;
    private View.OnFocusChangeListener focusListener;
    private View.OnClickListener clickListener;
    /**
     * Holders keyed by view type, which is the item id, so each id maps to the latest holder
     * created for it.
     */
    HashMap<Integer, MainNavViewHolder> viewHolders = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MainNavViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return createItemViewHolder(parent, viewType);
    }

    /**
     * Pairs an item with the position it was bound at; stored as the row's tag so the click
     * handlers know which slot was clicked, and refreshed on every rebind after a swap.
     */
    public static class MainNavItemWarpper {
        public MainNavItem item;
        public int position;

        public MainNavItemWarpper(MainNavItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    static class MainNavViewHolder extends RecyclerView.ViewHolder {
        @BindView(co.dalnetro.iptv.R.id.image_main_nav_item)
        ImageView image;

        @BindView(co.dalnetro.iptv.R.id.text_main_nav_item)
        TextView name;

        @BindView(co.dalnetro.iptv.R.id.image_order)
        AppCompatImageView orderImage;

        View rowView;

        public MainNavViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rowView = itemView;
        }
    }

    public MainNavAdapter(View.OnFocusChangeListener focusListener, View.OnClickListener clickListener) {
        this.focusListener = focusListener;
        this.clickListener = clickListener;
        // Stable ids come from getItemId, which returns the item id, so ids must be unique
        // within the list.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Each item id becomes its own view type, so rows are never shared between items with
        // different ids.
        return items.get(position).getId();
    }

    @NonNull
    public MainNavViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_nav_row, parent, false);

        MainNavViewHolder viewHolder = new MainNavViewHolder(rowView);
        viewHolders.put(viewType, viewHolder);
        return viewHolder;
    }

    public void bindItem(@NonNull MainNavViewHolder holder, final int position) {
        final MainNavItem item = items.get(position);

        holder.setIsRecyclable(false);

        Helpers.setMainNavFocusListener(holder.itemView, focusListener);
        holder.name.setText(item.getTitle());
        holder.rowView.setTag(new MainNavItemWarpper(item, position));

        // Clears any background left on the icon view by an earlier bind.
        holder.rowView.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item)
                .setBackground(null);

        holder.name
                .setTextColor(ContextCompat.getColor(holder.name.getContext(),
                        R.color.normal_main_nav_text_color));

        Glide.with(holder.rowView.getContext())
                .load(item.getIconUrl())
                .into(holder.image);

        // The "IconsOrder" row keeps forwarding its clicks, so its second click saves the order.
        if (editMode && !item.getTarget().equals("IconsOrder")) {
            holder.rowView.setOnClickListener(view -> onItemClicked(view));
        } else {
            holder.rowView.setOnClickListener(view -> forwardClick(view));
        }

        holder.orderImage.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Only the row marked by the first edit-mode click shows the swap icon; the rest show the
        // reorder handle.
        if (position == pendingSwapPosition) {
            holder.orderImage.setImageResource(R.drawable.ic_swap_horiz_black_24dp);
        } else {
            holder.orderImage.setImageResource(R.drawable.ic_view_headline_black_24dp);
        }

        if (position == pendingFocusPosition) {
            holder.itemView.requestFocus();
            pendingFocusPosition = -1;
        }
    }

    private void onItemClicked(View view) {

        MainNavItemWarpper itemWrapper = (MainNavItemWarpper) view.getTag();

        // First click marks this row; a full refresh is needed so that the marked row rebinds with
        // the swap icon.
        if (pendingSwapPosition == -1) {
            pendingSwapPosition = itemWrapper.position;
            notifyDataSetChanged();
        } else {

            // Second click: clicking the marked row again swaps it with itself, which only clears
            // the mark. Example: clicking 2 then 5 exchanges the items at positions 5 and 2.
            swapItems(itemWrapper.position, pendingSwapPosition);
        }
    }

    private void forwardClick(View view) {
        clickListener.onClick(view);
    }

    private void swapItems(int srcPos, int dstPos) {
        pendingSwapPosition = -1;

        // Mutates the list given to setItems, so that list must be modifiable, or Collections.swap
        // throws UnsupportedOperationException.
        Collections.swap(items, srcPos, dstPos);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int indexOfItem(MainNavItem item) {
        // Matches by the item's equals; returns -1 when the item is absent.
        return items.indexOf(item);
    }

    public void setItems(List<MainNavItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // notifyDataSetChanged only schedules rebinding, so clearing pendingSwapPosition after it
        // still takes effect before the rows are bound.
        this.editMode = editMode;
        notifyDataSetChanged();
        pendingSwapPosition = -1;
    }

    /**
     * Returns the live list, including any swaps made in edit mode.
     */
    public List<MainNavItem> getItems() {
        return items;
    }

    public void setPendingFocusPosition(int position) {
        pendingFocusPosition = position;
    }
}
