/*
 * Renders the main VOD grid: a header slider of featured media at position 0, followed by the
 * entries of items as section titles, media tiles and more tiles. Because of the header, every
 * adapter position p maps to items.get(p - 1), and getItemCount adds one row to the list size.
 * getItemViewType picks 2 for the header, 0 for titles and 1 for tiles, and onCreateViewHolder and
 * onBindViewHolder switch on the same codes. Featured media flows in through setFeaturedMedia and
 * is handed to the header holder on bind. Clicks leave as EventBus posts: a VodFragmentEvent for a
 * media tile and a VODsGenerEvent for a more tile.
 */
package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.VodFeaturedMedia;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.viewHolders.VODsGridHeaderVH;
import co.dalnetro.iptv.vod.viewHolders.VODsItemWithMoreVH;
import co.dalnetro.iptv.vod.viewHolders.VODsListTitleItemVH;
import co.dalnetro.iptv.vod.viewModels.VodMainGridObjectModel;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

public class VODsGridRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<VodMainGridObjectModel> items;
    Context context;
    Constants.VodType vodType;
    /**
     * Starts as an empty list in the constructor, so the header can bind before any featured data
     * arrives.
     */
    List<VodFeaturedMedia> featuredMedia;

    /**
     * Width handed to the header holder when it is created; this adapter does not use it
     * otherwise.
     */
    int viewWidth;
    RecyclerView recyclerView;
    /**
     * Passed through unchanged to the header holder.
     */
    TabLayout.OnTabSelectedListener tabListener;
    OnVODsItemClickedListener itemClickListener = (vodMedia) -> postMediaEvent(vodMedia);


    OnVODsMoreItemClickListener moreItemClickListener = new OnVODsMoreItemClickListener() {
        @Override
        public void onMoreItemClicked() {

        }

        @Override
        public void onGenerClicked(VodMainListObjectModel vodGener, Constants.VodType vodType) {

            EventBus.getDefault().post(new VODsGenerEvent(vodGener, vodType));

        }
    };

    private static void postMediaEvent(VodMedia media) {
        EventBus.getDefault().post(new VodFragmentEvent(media));
    }

    /**
     * Stores every argument as given; only featuredMedia is created here.
     */
    public VODsGridRVAdapter(Context context, List<VodMainGridObjectModel> vodMainGridObjectModelList, int viewWidth,
                             RecyclerView recyclerView, TabLayout.OnTabSelectedListener tabListener) {
        this.context = context;
        this.items = vodMainGridObjectModelList;
        this.viewWidth = viewWidth;
        this.recyclerView = recyclerView;
        this.tabListener = tabListener;
        featuredMedia = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Codes 0 and 1 use the same title and tile layouts as the genre grid. Any other code,
        // which only position 0 produces, inflates the header slider.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate
                    (R.layout.item_vods_list_title, parent, false);
            return new VODsListTitleItemVH(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate
                    (R.layout.item_vod_media_with_more, parent, false);
            return new VODsItemWithMoreVH(view, recyclerView);

        } else {

            View view = LayoutInflater.from(context).inflate
                    (R.layout.header_grid_slider, parent, false);

            return new VODsGridHeaderVH(view, viewWidth, recyclerView, tabListener);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 0:
                // Title text at position p comes from items.get(p - 1), so position 1 shows the
                // first list entry's name.
                if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")) {
                    ((VODsListTitleItemVH) holder).vodGenerListTitleTV.setText(items.get(position - 1).getArabicName());
                } else {
                    ((VODsListTitleItemVH) holder).vodGenerListTitleTV.setText(items.get(position - 1).getName());
                }

                break;

            case 1:

                // Receives the raw adapter position, which counts the header row, unlike the list
                // lookups below.
                Helpers.setGridFocusScale(holder.itemView, recyclerView, position);

                VODsItemWithMoreVH viewHolder = (VODsItemWithMoreVH) holder;

                // More entries swap the frames and clear the image view, while media entries load
                // their image and title. Both kinds set a click listener bound to this position.
                if (items.get(position - 1).isMoreItem()) {
                    viewHolder.showMediaFL.setVisibility(View.GONE);
                    viewHolder.showMoreFL.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(view -> onMoreClicked(position, view));
                    Glide.with(context).clear(viewHolder.vodMediaImg);
                } else {
                    viewHolder.showMediaFL.setVisibility(View.VISIBLE);
                    viewHolder.showMoreFL.setVisibility(View.GONE);
                    Glide.with(context).load(items.get(position - 1).getMedia().getImageUrl()).into(viewHolder.vodMediaImg);
                    viewHolder.vodMediaTitleTV.setText(items.get(position - 1).getMedia().getTitle());
                    holder.itemView.setOnClickListener(view -> onMediaClicked(position, view));
                }
                break;
            case 2:
                ((VODsGridHeaderVH) holder).setFeaturedMedia(featuredMedia);
                break;
        }
    }

    /**
     * Both click handlers receive the adapter position and subtract one to reach the list entry.
     */
    private void onMoreClicked(int position, View view) {
        Log.d("ssss", "onBindViewHolder: " + (position - 1));
        // The model copies id and both names from the more entry, sets the flag true and carries
        // no media list. vodType is null unless setVodType ran first.
        moreItemClickListener.onGenerClicked(new VodMainListObjectModel(items.get(position - 1).getId(), items.get(position - 1).getName(), items.get(position - 1).getArabicName(), true, null), vodType);
    }

    private void onMediaClicked(int position, View view) {
        Log.d("ssss", "onBindViewHolder: " + (position - 1));
        if (itemClickListener != null) {
            itemClickListener.onClick(items.get(position - 1).getMedia());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only tile holders lose their focus-change listener before reuse; title and header
        // holders keep theirs.
        if (holder instanceof VODsItemWithMoreVH) {
            holder.itemView.setOnFocusChangeListener(null);
        }
        super.onViewRecycled(holder);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any animation still set on the row once it leaves the window.
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemCount() {
        // There is always at least one row, for the header. For example, three items give four
        // rows, and a null list gives one.
        return items != null ? 1 + items.size() : 1;
    }


    @Override
    public int getItemViewType(int position) {
        // position 0 is the header slider, so list items are shifted by one
        if (position == 0) {
            // items is indexed only for positions above zero, so a null list with its single
            // header row never reaches it.
            return 2;
        } else if (!items.get(position - 1).isTitle()) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setVodType(Constants.VodType vodType) {
        this.vodType = vodType;
    }

    /**
     * Replaces the list reference without notifying. A rebind of position 0 is needed before the
     * header shows it.
     */
    public void setFeaturedMedia(List<VodFeaturedMedia> featuredMedia) {
        this.featuredMedia = featuredMedia;
    }
}
