/*
 * Lays out a list of VodMedia tiles followed by at most one trailing row, which is either a
 * loading spinner or a more item. getItemViewType gives 0 for positions inside medias. For the
 * position equal to medias.size(), it gives 2 when moreShown is set and 1 otherwise. getItemCount
 * adds that extra row only when loadingShown or moreShown is true. setLoading and setShowMore each
 * clear the other flag and redraw the whole list, so through them only one trailing row is ever
 * shown. Binding copies the attached RecyclerView's focus targets to every row, loads tile images
 * through one shared Glide RequestManager, and routes clicks to the listeners given at
 * construction.
 */
package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.viewHolders.VODsItemVH;
import co.dalnetro.iptv.vod.viewHolders.VODsProgressVH;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.OnVODsItemFocusedListener;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import sy.zad.iptv.R;

public class VODsRVAdapter extends RecyclerView.Adapter {

    /**
     * One RequestManager tied to the constructor's context, used both to load tile images and to
     * clear them on recycle.
     */
    private final RequestManager glideManager;
    private Context context;
    private LayoutInflater inflater;
    private List<VodMedia> medias;

    private OnVODsItemClickedListener itemClickListener;
    private boolean loadingShown = false;
    private boolean moreShown = false;
    /**
     * Null when the three-argument constructor is used; onMoreClicked then does nothing.
     */
    private OnVODsMoreItemClickListener moreItemClickListener = null;

    private RecyclerView recyclerView;

    /**
     * Besides focus handling, a non-null value turns on the purchase badges in bound tiles.
     */
    private OnVODsItemFocusedListener itemFocusListener = null;

    /**
     * Gates both focus helpers called in onBindViewHolder.
     */
    private boolean showFocusHelpers = true;


    public VODsRVAdapter(Context context, List<VodMedia> medias,
                         OnVODsItemClickedListener itemClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.medias = medias;
        this.itemClickListener = itemClickListener;
        this.glideManager = Glide.with(context);
    }


    public VODsRVAdapter(Context context, List<VodMedia> medias, OnVODsItemClickedListener itemClickListener,
                         OnVODsMoreItemClickListener moreItemClickListener) {
        this(context, medias, itemClickListener);
        this.moreItemClickListener = moreItemClickListener;
    }


    public void setItemFocusListener(OnVODsItemFocusedListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }


    /**
     * Keeps the RecyclerView the adapter is attached to. Binding reads its focus ids, and
     * RecyclerView attaches the adapter before it binds any row.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 is a media tile, 1 the loading row, and any other code the more row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_vod_media, parent, false);
            return new VODsItemVH(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_loading_vod, parent, false);
            return new VODsProgressVH(view);
        } else {
            View view = inflater.inflate(R.layout.item_vod_list_more, parent, false);
            return new MoreItemVH(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every row inherits the list's down, up and forward focus targets, so moving focus out of
        // any row goes where moving out of the list would.
        holder.itemView.setNextFocusDownId(recyclerView.getNextFocusDownId());
        holder.itemView.setNextFocusUpId(recyclerView.getNextFocusUpId());
        holder.itemView.setNextFocusForwardId(recyclerView.getNextFocusForwardId());

        VodMedia media = null;

        // Positions at or past medias.size() belong to the trailing row, and media stays null for it.
        if (position < medias.size()) {

            media = medias.get(position);

        } else {
            // Only the more row gets a click listener; the loading row is never given one here.
            if (moreShown) {
                holder.itemView.setOnClickListener(this::onMoreClicked);
            }
            if (showFocusHelpers) {
                Helpers.scrollOnFocus(holder.itemView, recyclerView, position);
            }
        }


        if (holder.getItemViewType() == 0) {

            // A type-0 row with no media is left unbound.
            if (media == null) {
                return;
            }

            VODsItemVH viewHolder = (VODsItemVH) holder;

            this.glideManager.load(media.getImageUrl()).into(viewHolder.vodMediaImg);

            viewHolder.vodMediaTitleTV.setText(media.getTitle());
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(position, view));

            if (itemFocusListener != null) {
                // A non-empty purchase list shows the purchased badge; a null or empty one shows
                // the need-to-purchase badge.
                if (media.getPurchase() != null && !media.getPurchase().isEmpty()) {
                    viewHolder.needToPurchaseMediaIV.setVisibility(View.GONE);
                    viewHolder.purchasedMediaIV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.needToPurchaseMediaIV.setVisibility(View.VISIBLE);
                    viewHolder.purchasedMediaIV.setVisibility(View.GONE);
                }
            }

            if (showFocusHelpers) {
                if (itemFocusListener != null) {
                    Helpers.setVodFocusListener(holder.itemView, recyclerView, position, itemFocusListener, media);
                } else {
                    Helpers.scrollOnFocus(holder.itemView, recyclerView, position);
                }
            }


            // Copied into a new local because media is assigned twice and a lambda may only
            // capture an effectively final variable. This listener replaces the position-based one
            // set above, so a click reports the media bound here.
            VodMedia mediaData = media;
            viewHolder.itemView.setOnClickListener(view -> onMediaClicked(mediaData, view));
        }

    }

    private void onMoreClicked(View view) {
        if (moreItemClickListener != null) {
            moreItemClickListener.onMoreItemClicked();
        }
    }

    private void onItemClicked(int position, View view) {

        itemClickListener.onClick(medias.get(position));
    }

    private void onMediaClicked(VodMedia media, View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(media);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // remove the focus listener unless this is the loading holder
        if (!(holder instanceof VODsProgressVH)) {
            // Progress rows are skipped; every other holder drops its focus-change listener before
            // reuse.
            holder.itemView.setOnFocusChangeListener(null);
        }

        // clear the image view if this is VodItem holder
        if (holder instanceof VODsItemVH) {
            // Cancels any pending load and frees the image, so a reused tile does not briefly show
            // the previous picture.
            glideManager.clear(((VODsItemVH) holder).vodMediaImg);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position equal to medias.size() can be the trailing row. For example, with 10
        // medias and loadingShown, position 10 is type 1 and getItemCount returns 11.
        if (medias.size() == position) {
            if (moreShown) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }


    @Override
    public int getItemCount() {
        int count = medias.size();
        // The else-if keeps the count at one extra row even if both flags were true.
        if (loadingShown) {
            count++;
        } else if (moreShown) {
            count++;
        }
        return count;
    }

    /**
     * Turning loading on or off always hides the more row and rebinds every row.
     */
    public void setLoading(boolean loading) {
        loadingShown = loading;
        moreShown = false;
        notifyDataSetChanged();
    }

    /**
     * Turning more on or off always hides the loading row and rebinds every row.
     */
    public void setShowMore(boolean moreShown) {
        this.moreShown = moreShown;
        loadingShown = false;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they follow the row rather than the media in it.
        return position;
    }


    public class MoreItemVH extends RecyclerView.ViewHolder {

        MoreItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
